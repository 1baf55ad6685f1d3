/*
 * Reports a TotalOrderBean request as a success flag plus bean. Success passes true and
 * resp?.data, which may be null, to successCallback. Error handling in the base class is followed
 * by logging and errorCallback(false, null).
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class StartOrderCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: (Boolean, TotalOrderBean?) -> Unit,
    private val errorCallback: (Boolean, TotalOrderBean?) -> Unit
) : RespSubscriber<TotalOrderBean>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        // successCallback runs even when resp is null, so the caller must handle a null bean with
        // true.
        successCallback.invoke(true, resp?.data)
    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        errorCallback.invoke(false, null)
    }
}
