package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

internal class TotalOrderDataSubscriber(private val errorToast: Boolean, private val helper: RequestHelper,
                           private val isShowDialog: Boolean, requestHelper: RequestHelper, showDialog: Boolean?,
                           private val next: (Boolean, TotalOrderBean) -> Unit, private val onFailure: (Boolean, TotalOrderBean?) -> Unit) :
    RespSubscriber<TotalOrderBean>(requestHelper, showDialog) {

    /**
     * next takes a non-null bean, so a success without data invokes nothing; neither next nor
     * onFailure runs.
     */
    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        resp?.let {
            it.data?.let {
                next.invoke(true, it)
            }
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        // Failure always reports (false, null) through onFailure, after base handling and logging.
        onFailure.invoke(false, null)

    }
}
