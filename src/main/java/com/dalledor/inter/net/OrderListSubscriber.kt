/*
 * Delivers the current order state to next and records in MyApplication.startOrder whether a new
 * order may start; an error calls the error callback instead.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.ThisOrderBean

class OrderListSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper?,
    isShowLog: Boolean?,
    private val next: (ThisOrderBean?) -> Unit,
    private val error: () -> Unit,
) : RespSubscriber<ThisOrderBean>(requestHelper, isShowLog) {

    /**
     * startOrder becomes true when the response, its data or ordering is null, and it is set
     * before next runs, so the callback already sees the new value.
     */
    override fun onSuccess(resp: Resp<ThisOrderBean>?, msg: String?) {
        // a new order may only be started while no order is in progress
        MyApplication.startOrder = resp?.data?.ordering == null

        next(if (resp != null) resp.data else null)
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        error()
    }

}
