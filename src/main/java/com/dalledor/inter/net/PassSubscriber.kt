package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

/**
 * Turns a TotalOrderBean response into calls on two callbacks: next(true, data) when data arrives,
 * and onFail(false, null) after an error, once the base class has handled it.
 */
class PassSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper?,
    isShowLog: Boolean?,
    private val next: (Boolean, TotalOrderBean?) -> Unit,
    private val onFail: (Boolean, TotalOrderBean?) -> Unit,
) : RespSubscriber<TotalOrderBean>(requestHelper, isShowLog) {

    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        // A null response or null data calls neither next nor onFail, so in that case the caller
        // hears nothing back.
        resp?.data?.let {
            next(true, it)
        }
    }

    override fun showToast(): Boolean {
        return errorToast;
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        onFail(false, null)
    }

}
