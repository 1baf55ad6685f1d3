package com.dalledor.inter.ui.main

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class LogoutSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: RequestHelper,
    superShowDialog: Boolean
) : RespSubscriber<String>(superHelper, superShowDialog) {

    /**
     * Error toasts follow the first constructor flag, not the superclass arguments.
     */
    override fun showToast(): Boolean {
        return errorToast
    }

    /**
     * Keeps the base error handling, then also logs code and message under the tag utils.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }

    override fun onSuccess(resp: Resp<String>?, msg: String?) {

    }
}
