/*
 * Passes the DriverInfoBean from a successful response to next. On error it runs the base
 * handling, logs the code and message, then passes them to the error callback.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp

class DriverInfoSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper,
    showDialog: Boolean?,
    private val next: (DriverInfoBean) -> Unit,
    private val error: (code: Int, msg: String) -> Unit
) : RespSubscriber<DriverInfoBean>(requestHelper, showDialog) {

    override fun onSuccess(t: Resp<DriverInfoBean>?, msg: String?) {
        // If the response or its data is null, neither next nor error is called.
        t?.data?.let {
            next(it)
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        error(code, msg)
    }
}
