/*
 * Runs successCallback on every onSuccess call, ignoring the String payload. Errors get only the
 * base handling and a log line, so the caller receives no failure signal.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp

class SuccessCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: () -> Unit
) : RespSubscriber<String>(helper, isShowDialog) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        successCallback.invoke()
    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
