package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class UpArriveCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: (Boolean) -> Unit,
    private val errorCallback: (Boolean) -> Unit
) : RespSubscriber<TotalOrderBean>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        // The body is ignored; every success reports only true.
        successCallback.invoke(true)
    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
        // A failure reports false after base handling and the log, with no code or message.
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        errorCallback.invoke(false)
    }
}
