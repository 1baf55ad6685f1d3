/*
 * Subscriber for the logout request. It ignores success, and on error it logs the code and message
 * after RespSubscriber's handling. Toasts follow errorToast. superShowDialog defaults to
 * isShowDialog, so four-argument callers get one dialog setting.
 */
package com.dalledor.inter.ui.main

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class LogoutSubscriber constructor(private var errorToast: Boolean, private var helper: RequestHelper, private var isShowDialog:Boolean,
                                 superHelper: RequestHelper, superShowDialog: Boolean = isShowDialog): RespSubscriber<String>(superHelper, superShowDialog) {
    override fun onSuccess(t: Resp<String>?, msg: String?) {

    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
    override fun showToast(): Boolean {
        return this.errorToast
    }
}
