/*
 * Reports an SMS check: success calls next(true, "") without reading the response, and an error
 * calls onFail(false, msg) with the server message after the base handling.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp

class CheckSmsSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper?,
    isShowLog: Boolean?,
    private val next: (Boolean, String) -> Unit,
    private val onFail: (Boolean, String?) -> Unit,
) : RespSubscriber<String>(requestHelper, isShowLog) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        // Runs even when resp or its data is null, since the payload is never read.
        next(true, "")
    }

    override fun showToast(): Boolean {
        return errorToast;
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        onFail(false, msg)
    }

}
