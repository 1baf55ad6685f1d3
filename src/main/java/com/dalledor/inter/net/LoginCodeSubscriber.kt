/*
 * Handles a request returning DriverInfoBean: a non-null payload goes to next, while errors get
 * only the base handling plus a log line, with no callback to the caller.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp

class LoginCodeSubscriber(
    val errorToast: Boolean,
    baseHelper: RequestHelper,
    baseFlag: Boolean?,
    val next: (DriverInfoBean) -> Unit
) : RespSubscriber<DriverInfoBean>(baseHelper, baseFlag) {
    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
        // A null resp or null data ends the call silently.
        resp?.data?.let {
            next(it)
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils","code = $code , msg = $msg ")
    }
}
