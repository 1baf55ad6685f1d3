/*
 * Handles the reply to an Alipay unbind request. On success it stores "0" under "isBindAlipay" and
 * relabels the account entry to offer binding. After that, ExtractZFBActivity starts authorisation
 * on the next tap and refuses withdrawals until the account is bound again.
 */
package com.dalledor.inter.ui.wallet

import android.app.Activity
import android.util.Log
import android.widget.TextView

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.R
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_extract.*

class UnBindZFBResponseSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    superHelper: RequestHelper?,
    superFlag: Boolean,
    private val activity: Activity
) : RespSubscriber<String>(superHelper, superFlag) {

    // Used by ExtractZFBActivity.unBindZFB. It forwards the same helper and dialog flag to the
    // base class.
    constructor(
        errorToast: Boolean,
        helper: RequestHelper?,
        isShowDialog: Boolean,
        activity: ExtractZFBActivity
    ) : this(errorToast, helper, isShowDialog, helper, isShowDialog, activity)

    override fun onSuccess(t: Resp<String>?, msg: String?) {
        MMKV.defaultMMKV().encode("isBindAlipay", "0")
        // Activities of other types keep their label, and only the stored flag changes.
        when (activity) {
            is ExtractZFBActivity -> activity.extract_zfb.text = "绑定账号 > "
            is WalletSettingActivity -> activity.findViewById<TextView>(R.id.activity_walletway_zfb_text).text = "绑定账号   >"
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
