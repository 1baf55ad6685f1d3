/*
 * Subscribes to String responses from the API and ignores successful results. showToast returns
 * the errorToast flag to RespSubscriber. Each error goes to the base handling first and is then
 * logged with its code and message.
 */
package com.dalledor.inter.ui.main

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

/**
 * @see com.dalledor.inter.net.RespSubscriber
 */
class ToastRespSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: RequestHelper,
    superFlag: Boolean
) :
    RespSubscriber<String>(superHelper, superFlag) {

    /**
     * A successful result is discarded, since callers only need the request to have been made.
     */
    override fun onSuccess(resp: Resp<String>?, msg: String?) {}

    override fun showToast(): Boolean {
        return errorToast
    }

    /**
     * The base error handling runs before the extra log line.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
