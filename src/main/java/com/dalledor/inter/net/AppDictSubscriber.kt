/*
 * Passes the AppBasicData of a successful response to next. The base class receives requestHelper
 * and the nullable showDialog. An error gets the base handling plus a log line, and the caller is
 * not notified.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp

class AppDictSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper,
    showDialog: Boolean?,
    private val next: (AppBasicData) -> Unit
) : RespSubscriber<AppBasicData>(requestHelper, showDialog) {

    override fun onSuccess(t: Resp<AppBasicData>?, msg: String?) {
        // Only non-null data reaches next; a null resp or null data invokes nothing.
        t?.data?.let {
            next(it)
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
