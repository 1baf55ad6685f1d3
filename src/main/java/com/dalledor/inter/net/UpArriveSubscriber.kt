/*
 * Turns a TotalOrderBean request into a bare success flag: next(true) on success, and
 * onFailure(false) after base error handling and logging.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class UpArriveSubscriber(
    val errorToast: Boolean,
    baseHelper: RequestHelper,
    baseFlag: Boolean?,
    val next: (Boolean) -> Unit,
    val onFailure: (Boolean) -> Unit
) : RespSubscriber<TotalOrderBean>(baseHelper, baseFlag) {
    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {

        // The response body is ignored, so next fires even when resp or its data is null.
        next(true)
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils","code = $code , msg = $msg ")
        onFailure(false)
    }
}
