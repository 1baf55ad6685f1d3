/*
 * Passes the DriverInfoBean of a successful response to successCallback. Every error, after the
 * base class's onError and logging, goes to errorCallback with its code and message.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp

class LoginCodeCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: (DriverInfoBean) -> Unit,
    private val errorCallback: (Int, String) -> Unit
) : RespSubscriber<DriverInfoBean>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
        // If resp or data is null, neither successCallback nor errorCallback runs, so the caller
        // gets no result.
        resp?.let {
            it.data?.let { bean ->
                successCallback.invoke(bean)
            }
        }
    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        // Receives the same code and msg as the base handler and the log.
        errorCallback.invoke(code, msg)
    }

}
