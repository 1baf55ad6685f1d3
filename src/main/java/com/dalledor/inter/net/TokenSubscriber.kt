/*
 * Handles a token response. A non-empty token is saved in the default MMKV under the key TOKEN and
 * passed to next with true. Errors are logged and sent to onFailure with false and the message.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.tencent.mmkv.MMKV

class TokenSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper?,
    showDialog: Boolean?,
    private val tokenHelper: RequestHelper?,
    private val next: (isOk: Boolean, token: String) -> Unit,
    private val onFailure: (isOk: Boolean, msg: String) -> Unit
) : RespSubscriber<String>(requestHelper, showDialog) {

    override fun onSuccess(t: Resp<String>?, msg: String?) {
        // A null response, null data and an empty string all end up here as next(false, "").
        if (t?.data.isNullOrEmpty()) {
            next(false, "")
        } else {
            t?.data?.let {
                // Persist the received token
                MMKV.defaultMMKV().encode("TOKEN", it)
                // The token is encoded first, so code in next that reads TOKEN from MMKV sees the
                // new value.
                next(true, it)
            }
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        onFailure(false, msg)
    }
}
