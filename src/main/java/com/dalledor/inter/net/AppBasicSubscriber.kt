/*
 * Hands the data of a successful response to next and drops the callback when the response or its
 * data is null. errorToast decides whether the base class shows a toast on errors, and each error
 * is logged after the base handling.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp

/**
 * The base class gets superHelper and superFlag, so callers pick what the base class receives
 * separately from the fields stored here.
 */
class AppBasicSubscriber(
        private val errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper,
        superFlag: Boolean,
        private val next: (AppBasicData) -> Unit
) : RespSubscriber<AppBasicData>(superHelper, superFlag) {
    override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
        resp?.data?.let(next)
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
