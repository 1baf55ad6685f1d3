/*
 * Signals a String-typed request's outcome without data. successCallback runs on every onSuccess
 * call, ignoring resp. Errors pass through base handling and logging, then errorCallback runs with
 * no arguments.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp

class StringCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: () -> Unit,
    private val errorCallback: () -> Unit
) : RespSubscriber<String>(helper, isShowDialog) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        successCallback.invoke()
    }

    override fun showToast(): Boolean = errorToast

    /**
     * The code and msg are logged but not passed to errorCallback.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        errorCallback.invoke()
    }
}
