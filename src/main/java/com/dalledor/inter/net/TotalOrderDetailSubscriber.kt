/*
 * Passes the full Resp of TotalOrderBean, even null, to next and leaves data checks to the caller.
 * The base class gets requestHelper and showDialog, and errors are handled there and logged
 * without reaching next.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class TotalOrderDetailSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper,
    showDialog: Boolean?,
    private val next: (Resp<TotalOrderBean>?) -> Unit
) : RespSubscriber<TotalOrderBean>(requestHelper, showDialog) {

    override fun onSuccess(t: Resp<TotalOrderBean>?, msg: String?) {
        // Neither resp nor its data is checked before next runs.
        next(t)
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
