/*
 * Handles the logout request's result: success is ignored, and errors get the base handling plus a
 * log line, with toasts controlled by errorToast.
 */
package com.dalledor.inter.ui.main

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class LogoutRespSubscriber(private val errorToast: Boolean,private val helper: RequestHelper, private val isShowDialog: Boolean, superHelper: RequestHelper, superIsShowDialog: Boolean)
    : RespSubscriber<String>(superHelper, superIsShowDialog) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {}

    override fun showToast() = errorToast

    /**
     * Base error handling runs before the log line.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
