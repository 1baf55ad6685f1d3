package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class TotalOrderRespCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: (Resp<TotalOrderBean>?) -> Unit,
) : RespSubscriber<TotalOrderBean>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        // The response goes to the caller as is, possibly null, so the caller must check data
        // itself.
        successCallback.invoke(resp)
    }

    override fun showToast(): Boolean = errorToast

    /**
     * There is no error callback; a failure only runs base handling and the log.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
