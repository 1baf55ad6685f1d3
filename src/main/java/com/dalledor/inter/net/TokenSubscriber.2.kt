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
    isShowLog: Boolean?,
    private val tokenHelper: RequestHelper?,
    private val next: (Boolean, String) -> Unit,
    private val onFail: (Boolean, String?) -> Unit,
) : RespSubscriber<String>(requestHelper, isShowLog) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        // A missing or empty token reports false with an empty string, and nothing is stored.
        if (resp?.data.isNullOrEmpty()) {
            next(false, "")
        } else
            resp?.data?.let {
                // persist the token for later requests
                MMKV.defaultMMKV().encode("TOKEN", it)
                // The token is stored before next runs, so next can already read it back.
                next(true, it)
            }
    }

    override fun showToast(): Boolean {
        return errorToast;
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        // Only failures pass the server message on.
        onFail(false, msg)
    }

}
