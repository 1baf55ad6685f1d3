/*
 * Delivers a DriverInfoBean to next on success and passes the server's code and message to
 * onFailure after base error handling and logging, so callers can branch on the error code.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp

class LoginCodeErrorSubscriber (
    val errorToast: Boolean,
    baseHelper: RequestHelper,
    baseFlag: Boolean?,
    val next: (DriverInfoBean) -> Unit,
    val onFailure: (code:Int,msg:String) -> Unit
) : RespSubscriber<DriverInfoBean>(baseHelper, baseFlag) {
    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
        // A null response or null data calls neither callback.
        resp?.data?.let {
            next(it)
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils","code = $code , msg = $msg ")
        onFailure(code,msg)
    }
}
