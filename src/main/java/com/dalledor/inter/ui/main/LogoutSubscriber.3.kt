package com.dalledor.inter.ui.main

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class LogoutSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper,
    showDialog: Boolean
) : RespSubscriber<String>(requestHelper, showDialog) {
    /**
     * Returns the errorToast flag given by the caller, so the caller decides whether failures are
     * toasted.
     */
    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onSuccess(resp: Resp<String>?, msg: String?) {

    }

    /**
     * The base handling runs first, then the failure is logged under the "utils" tag.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }

}
