/*
 * Handles requests whose String payload is ignored. Any success calls next; any error is logged
 * after the base handling and then calls onFailure.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp

class StringSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper,
    showDialog: Boolean?,
    private val next: () -> Unit,
    private val onFailure: () -> Unit
) : RespSubscriber<String>(requestHelper, showDialog) {

    override fun onSuccess(t: Resp<String>?, msg: String?) {
        // Runs even when t or its data is null, because the payload is never read.
        next()
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        onFailure()
    }
}
