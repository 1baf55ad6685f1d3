/*
 * Delivers a DriverInfoBean from a successful response to successCallback. Errors receive the base
 * class's handling and are then logged, and no callback reaches the caller on failure.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp

class DriverInfoCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: (DriverInfoBean) -> Unit
) : RespSubscriber<DriverInfoBean>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
        // Both resp and data must be non-null for successCallback to run; otherwise nothing
        // happens.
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
    }
}
