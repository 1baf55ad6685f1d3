package com.dalledor.inter.ui.wallet

import android.util.Log
import android.widget.TextView

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.R
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV

class UnbindZFBResponseSubscriber(
        private val errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper,
        superFlag: Boolean,
        private val activity: WalletSettingActivity
) : RespSubscriber<String>(superHelper, superFlag) {
    /**
     * Resetting the flag to "0" makes the next tap start authorization again. The label is set
     * here since initView does not rerun.
     */
    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        MMKV.defaultMMKV().encode("isBindAlipay", "0")
        activity.findViewById<TextView>(R.id.activity_walletway_zfb_text).text = "绑定账号   >"
    }

    override fun showToast() = errorToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
