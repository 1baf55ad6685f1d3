package com.dalledor.inter.ui.wallet

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_extract.*

class UnBindZFBResponseSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    private val activity: ExtractZFBActivity
) : RespSubscriber<String>(helper, isShowDialog) {

    // "0" is the only value treated as unbound. The next tap on extract_zfb starts authorisation,
    // and tv_next refuses withdrawal until the account is bound again.
    override fun onSuccess(t: Resp<String>?, msg: String?) {
        MMKV.defaultMMKV().encode("isBindAlipay", "0")
        activity.extract_zfb.text = "绑定账号 > "
    }

    override fun showToast(): Boolean {
        return errorToast ?: false
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        super.onError(errorCode, errorMsg)
        Log.e("utils", "code = $errorCode , msg = $errorMsg ")
    }
}
