/*
 * Wraps a request that returns a DriverInfoBean, handing a non-null payload to next and only
 * logging failures after the base error handling.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp

class GetUserInfoLogSubscriber(
    val errorToast: Boolean,
    baseHelper: RequestHelper,
    baseFlag: Boolean?,
    val next: (DriverInfoBean) -> Unit
) : RespSubscriber<DriverInfoBean>(baseHelper, baseFlag) {
    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
        // A missing response or missing data skips next entirely, so the caller gets no callback
        // at all.
        resp?.data?.let {
            next(it)
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
