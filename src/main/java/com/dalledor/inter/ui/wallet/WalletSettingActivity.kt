/*
 * Manages withdrawal methods on an Android screen. It shows the bank-card and Alipay rows listed
 * in the launching intent. The Alipay row switches between binding and unbinding based on the
 * "isBindAlipay" value stored in MMKV. Binding runs Alipay authorization through openAuth, and the
 * callback forwards the returned auth code to the bind request. Unbinding must be confirmed in a
 * dialog before the unbind request is posted. onCreate calls the init methods after setContentView
 * because each one looks up views in that layout.
 */
package com.dalledor.inter.ui.wallet

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.visible

import com.alipay.sdk.app.OpenAuthTask
import com.dalledor.inter.R
import com.dalledor.inter.dialogs.UnbundlingZFBDialog
import com.dalledor.inter.models.ExtractTypeBean
import com.dalledor.inter.net.Api
import com.dalledor.inter.ui.wallet.bank.BankListActivity
import com.dalledor.inter.utils.openAuth
import com.dalledor.inter.utils.toRequestBody
import com.tencent.mmkv.MMKV

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class WalletSettingActivity : TitleActivity() {

    /**
     * Acts only when Alipay returns a bundle and ignores resultCode and resultMsg; the "auth_code"
     * entry is passed on to bindZFB.
     */
    val openAuthCallback = OpenAuthTask.Callback { resultCode, resultMsg, bundle ->
        if (bundle != null) {
            val authCode = bundle.getString("auth_code")
            bindZFB(authCode.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_walletway)
        initView()
        initClick()
        initData()
    }

    // Show only the withdrawal ways listed in the intent: code "1" is the bank card, "2" is Alipay
    private fun initData() {
        val data: List<ExtractTypeBean>? = intent.getParcelableArrayListExtra<ExtractTypeBean>("data")
        // Each code is compared as a string with "1" and "2", so any other code, or a null list,
        // leaves both rows hidden; a duplicate code only calls visible() again.
        for ( i in 1..2) {
            data?.forEach {
                if(i.toString() == it.code) {
                    when(i) {
                        1 -> { findViewById<LinearLayout>(R.id.activity_walletway_back).visible() }
                        2 -> { findViewById<LinearLayout>(R.id.activity_walletway_zfb).visible() }
                    }
                }
            }
        }
    }

    private fun initClick() {
        findViewById<LinearLayout>(R.id.activity_walletway_back).onClick {
            startActivity<BankListActivity>()
        }
        findViewById<LinearLayout>(R.id.activity_walletway_zfb).onClick {
            // "0" means no Alipay account is bound yet, so start authorization; otherwise offer unbinding
            val isBindAlipay = (MMKV.defaultMMKV().getString("isBindAlipay", "") ?: "")
            if (isBindAlipay == "0") {
                openAuth(openAuthCallback)
            } else {
                unbundlingDialog()
            }
        }
    }

    private fun initView() {
        tv_title.text = "提现管理"
        // Only exactly "0" counts as unbound, so a missing or empty value shows the unbind label.
        val isBindAlipay = (MMKV.defaultMMKV().getString("isBindAlipay", "") ?: "")
        if (isBindAlipay == "0") {
            findViewById<TextView>(R.id.activity_walletway_zfb_text).text = "绑定账号   >"
        } else {
            findViewById<TextView>(R.id.activity_walletway_zfb_text).text = "解绑账号   >"
        }
    }

    fun unBindZFB( ) {
        // Unbinding posts a plain map, while binding converts its map with toRequestBody; both
        // requests subscribe on defaultScheduler.
        val args = mapOf("app_type" to "1")
        Api.get().post("driver/wallet/alipay/unbind", args)
                .defaultScheduler()
                .subscribe(UnBindZFBResponseSubscriber(true, this, true, this, true, this))
    }

    fun bindZFB(auth_code: String) {
        val args = mapOf("auth_code" to auth_code, "app_id" to "YOUR_ALIPAY_APP_ID")
        Api.get().post("driver/wallet/alipay/bind", args.toRequestBody())
                .defaultScheduler()
                .subscribe(BindZFBResponseSubscriber(true, this, true, this, true, this))
    }

    fun unbundlingDialog() {
        val unbundlingZFBDialog = UnbundlingZFBDialog()
        // Only listener type 1 sends the unbind request; other types are ignored.
        unbundlingZFBDialog.setDialogListener { type, _ ->
            if (type == 1) {
                unBindZFB()
            }
        }
        unbundlingZFBDialog.show(supportFragmentManager, "unbundlingDialog")
    }
}
