/*
 * Runs a DriverInfoBean request with callbacks for both outcomes: a non-null payload goes to next,
 * while onError runs the base handling, logs code and message, then calls onFailure with no
 * arguments.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp

class GetUserInfoSubscriber(
    val errorToast: Boolean,
    baseHelper: RequestHelper,
    baseFlag: Boolean?,
    val next: (DriverInfoBean) -> Unit,
    val onFailure: () -> Unit
) : RespSubscriber<DriverInfoBean>(baseHelper, baseFlag) {
    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
        // If resp or its data is null, neither next nor onFailure runs.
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
        onFailure()
    }
}
