/*
 * Passes the AppBasicData of a successful response to successCallback. On errors, the base class
 * handles them first, then the code and message are logged, and the caller is not called back.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp

class AppBasicDataCallbackSubscriber(
    private val errorToast: Boolean,
    helper: RequestHelper,
    isShowDialog: Boolean,
    private val successCallback: (AppBasicData) -> Unit
) : RespSubscriber<AppBasicData>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
        // If resp or its data is null, successCallback is skipped entirely.
        resp?.data?.let {
            successCallback.invoke(it)
        }
    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }

}
