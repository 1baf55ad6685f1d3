/*
 * Handles the server's reply to an Alipay bind request. On success it shows a toast, stores "1"
 * under the MMKV key "isBindAlipay" and relabels the account entry so it offers unbinding.
 * ExtractZFBActivity reads that key to allow withdrawals and to choose between authorising and
 * unbinding, so this flag moves the screen into the bound state.
 */
package com.dalledor.inter.ui.wallet

import android.app.Activity
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.R
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_extract.*

class BindZFBResponseSubscriber(
        private val errorToast: Boolean,
        private val helper: RequestHelper?,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper?,
        superFlag: Boolean,
        private val activity: Activity
) : RespSubscriber<String>(superHelper, superFlag) {

    // Used by ExtractZFBActivity.bindZFB. It forwards the same helper and dialog flag to the base
    // class.
    constructor(
        errorToast: Boolean,
        helper: RequestHelper?,
        isShowDialog: Boolean,
        activity: ExtractZFBActivity
    ) : this(errorToast, helper, isShowDialog, helper, isShowDialog, activity)

    override fun onSuccess(t: Resp<String>?, msg: String?) {
        Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show()
        MMKV.defaultMMKV().encode("isBindAlipay", "1")
        // Activities of other types keep their label, and only the stored flag changes.
        when (activity) {
            is ExtractZFBActivity -> activity.extract_zfb.text = "解绑账号 > "
            is WalletSettingActivity -> activity.findViewById<TextView>(R.id.activity_walletway_zfb_text).text = "解绑账号   >"
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        super.onError(errorCode, errorMsg)
        Log.e("utils", "code = $errorCode , msg = $errorMsg ")
    }
}
