/*
 * Delivers a non-null TotalOrderBean through successCallback(true, bean). Errors, after the base
 * class's onError and logging, call errorCallback(false, null). The success callback's bean
 * parameter is non-nullable, which is why data is checked first.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class TotalOrderCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: (Boolean, TotalOrderBean) -> Unit,
    private val errorCallback: (Boolean, TotalOrderBean?) -> Unit
) : RespSubscriber<TotalOrderBean>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        // A success without data invokes neither callback, so the caller is left without a result.
        resp?.data?.let {
            successCallback.invoke(
                true, it
            )
        }
    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        errorCallback.invoke(false, null)
    }
}
