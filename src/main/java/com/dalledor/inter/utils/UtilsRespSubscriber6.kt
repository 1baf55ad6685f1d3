/*
 * Subscribes to a String response and ignores its data; errors pass through RespSubscriber's own
 * handling before being logged under "utils". errorToast controls the toast, and the base class is
 * built from superHelper and superShowDialog.
 */
package com.dalledor.inter.utils

import android.util.Log

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class UtilsRespSubscriber6(
    private val errorToast: Boolean,
    private val helper: cn.kt.baselib.net.RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: cn.kt.baselib.net.RequestHelper,
    superShowDialog: Boolean
) : RespSubscriber<String>(superHelper, superShowDialog) {

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
    }

}
