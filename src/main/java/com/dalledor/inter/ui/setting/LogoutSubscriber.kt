/*
 * Handles the reply to the logout request: success needs no action, and errors go to the base
 * subscriber first and are then written to the log.
 */
package com.dalledor.inter.ui.setting

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class LogoutSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: RequestHelper,
    superFlag: Boolean
) : RespSubscriber<String>(superHelper, superFlag) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {

    }

    /**
     * Whether errors toast comes from the constructor flag rather than being fixed.
     */
    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
