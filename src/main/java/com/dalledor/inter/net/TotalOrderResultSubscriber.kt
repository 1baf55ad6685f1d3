package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class TotalOrderResultSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper,
    showDialog: Boolean?,
    private val next: (isOk: Boolean, totalOrderBean: TotalOrderBean?) -> Unit,
    private val onFailure: (isOk: Boolean, bean: TotalOrderBean?) -> Unit
) : RespSubscriber<TotalOrderBean>(requestHelper, showDialog) {

    /**
     * isOk is true for every success, even when the data is null.
     */
    override fun onSuccess(t: Resp<TotalOrderBean>?, msg: String?) {
        next(true, t?.data)
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        // The bean is always null on failure, and the message and code are dropped.
        onFailure(false, null)
    }
}
