/*
 * Reports only whether the request succeeded; the String payload is never read. Success calls
 * successCallback with true and an empty string. Errors, after base handling and logging, call
 * errorCallback with false and the message.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp

class CheckSmsCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: (Boolean, String?) -> Unit,
    private val errorCallback: (Boolean, String) -> Unit
) : RespSubscriber<String>(helper, isShowDialog) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        successCallback.invoke(true, "")
    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
        // The same msg that is logged below is forwarded to errorCallback.
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        errorCallback.invoke(false, msg)
    }
}
