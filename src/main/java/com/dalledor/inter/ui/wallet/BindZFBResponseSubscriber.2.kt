package com.dalledor.inter.ui.wallet

import android.util.Log
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.R
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV

class BindZFBResponseSubscriber(
        private val errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper,
        superFlag: Boolean,
        private val activity: WalletSettingActivity
) : RespSubscriber<String>(superHelper, superFlag) {
    /**
     * Setting the flag to "1" makes the next tap open the unbind dialog. The label is updated here
     * because initView runs only from onCreate.
     */
    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show()
        MMKV.defaultMMKV().encode("isBindAlipay", "1")
        activity.findViewById<TextView>(R.id.activity_walletway_zfb_text).text = "解绑账号   >"
    }

    override fun showToast() = errorToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
