/*
 * Runs the withdrawal screen: onCreate requests the balance and the rules, sets up the title bar
 * and account label, then wires the listeners. The MMKV key "isBindAlipay" is shared state. A
 * value of "0" makes the account entry start Alipay authorisation and then bindZFB, other values
 * open the unbind dialog, and only "1" lets the next button submit. Each request is answered by
 * its own subscriber in this package, which writes back into this activity's views and fields.
 */
package com.dalledor.inter.ui.wallet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible

import com.alipay.sdk.app.OpenAuthTask
import com.dalledor.inter.R
import com.dalledor.inter.dialogs.UnbundlingZFBDialog
import com.dalledor.inter.models.BalanceInfoBean
import com.dalledor.inter.net.Api
import com.dalledor.inter.utils.openAuth
import com.dalledor.inter.utils.toRequestBody
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_extract.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ExtractZFBActivity : TitleActivity() {

    /**
     * This stays null until GetDataBalanceResponseSubscriber fills it. A reply without data sets
     * it back to null.
     */
    var mBalanceInfoBean:BalanceInfoBean? = null
    /**
     * Passed to openAuth when the stored flag is "0". Only a non-null result bundle continues, and
     * its auth_code is handed to bindZFB.
     */
    val openAuthCallback: OpenAuthTask.Callback = object : OpenAuthTask.Callback {
        override fun onResult(resultCode: Int, memo: String, bundle: Bundle?) {
            if (bundle != null) {
                val authCode = bundle.getString("auth_code")
                bindZFB(authCode.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extract)
        getData()
        initView()
        initClick()
    }

    private fun initView() {
        immersionBar.statusBarColor(R.color.color_314).init()
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_314))
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.white))
        tv_title.text = "提现"
        activity_bank.gone()
        activity_titleLL.visible()
        activity_titleLL.visible()
        activity_bank.gone()
        // Only the exact value "0" selects the bind label, and any other stored value shows the
        // unbind label.
        val isBindAlipay = MMKV.defaultMMKV().getString("isBindAlipay", "")
        if (isBindAlipay == "0") {
            extract_zfb.text = "绑定提现账号 >"
        } else {
            extract_zfb.text = "解绑账号 >"
        }

    }

    private fun initClick() {
        immersionBar.statusBarColor(R.color.color_314).init()
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_314))
        tv_moneyET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                isClick()
            }
        })
        tv_next.onClick {
            val isBindAlipay = MMKV.defaultMMKV().getString("isBindAlipay", "")
            if (isBindAlipay == "1") {
                next()
            } else {
                Toast.makeText(this@ExtractZFBActivity, "请先绑定支付宝账号", Toast.LENGTH_SHORT).show()
            }

        }
        tv_all_money.onClick {
            // Copies the whole withdrawable amount into the field, which fires the TextWatcher so
            // isClick checks its range. Before the balance reply arrives this sets an empty field,
            // and the next button is disabled.
            tv_moneyET.setText(mBalanceInfoBean?.canWithDraw ?: "")
        }

        extract_zfb.onClick {
            val isBindAlipay = MMKV.defaultMMKV().getString("isBindAlipay", "")
            if (isBindAlipay == "0") {
                openAuth(openAuthCallback)
            } else {
                unbundlingDialog()
            }
        }

    }

    /**
     * UnBindZFBResponseSubscriber handles the result: it stores "0" and relabels the entry back to
     * binding.
     */
    fun unBindZFB() {
        Api.get()
            .post("driver/wallet/alipay/unbind", mapOf("app_type" to "1"))
            .defaultScheduler()
            .subscribe(UnBindZFBResponseSubscriber(true, this, true,this))
    }

    fun bindZFB(auth_code: String) {
        Api.get()
            .post("driver/wallet/alipay/bind", mapOf(
                "auth_code" to auth_code,
                "app_id" to "YOUR_ALIPAY_APP_ID"
            ).toRequestBody())
            .defaultScheduler()
            .subscribe(BindZFBResponseSubscriber(true, this, true,this))
    }

    public fun unbundlingDialog() {

        val dialog = UnbundlingZFBDialog()
        // Only listener type 1 triggers the unbind request.
        dialog.setDialogListener { type, _ ->
            when (type) {
                1 -> {
                    unBindZFB()
                }
            }
        }
        dialog.show(supportFragmentManager, "unbundlingDialog")
    }


    /**
     * Enables next only for amounts from 1 to 10000 inclusive. For example, "0.5" disables it with
     * the minimum hint, "10000" enables it and hides the hint, and "10000.01" disables it with the
     * maximum hint. Text that does not parse, such as ".", throws and is caught, which leaves the
     * button and hint as they were.
     */
    private fun isClick() {

        if (tv_moneyET.text.isNullOrEmpty()) {
            tv_next.isEnabled = false
        } else {
            try {
                val money = tv_moneyET.text.toString().toDouble()

                if (money < 1) {
                    tv_next.isEnabled = false
                    tv_walletHint.text = "最低提现额为1元"
                    tv_walletHint.visible()
                } else if (money > 10000) {
                    tv_next.isEnabled = false
                    tv_walletHint.text = "最高提现额为10000元"
                    tv_walletHint.visible()
                } else {
                    tv_next.isEnabled = true
                    tv_walletHint.gone()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The two requests run independently, so balance and rules may arrive in either order. Each
     * subscriber fills its own part of the screen.
     */
    fun getData() {
        Api.get()
            .post("driver/wallet/balance/info", emptyMap())
            .defaultScheduler()
            .subscribe(GetDataBalanceResponseSubscriber(true, this, true,this))

        Api.get()
            .post("driver/withdraw/rule", emptyMap())
            .defaultScheduler()
            .subscribe(GetDataRuleResponseSubscriber(true, this, true,this))
    }

    /**
     * ExtractZFBResponseSubscriber closes this screen on success.
     */
    fun next() {
        Api.get()
            .post("/driver/withdraw/alipay", mapOf("withDrawMoney" to tv_moneyET.text.toString()).toRequestBody())
            .defaultScheduler()
            .subscribe(ExtractZFBResponseSubscriber(true, this, true,this))
    }

    /**
     * Appends one inflated row per rule to ac_extract_rule without clearing earlier rows, so every
     * call adds to what is already shown.
     */
    internal fun setRule(list: List<String>) {
        for (rule in list) {
            val view = View.inflate(this, R.layout.item_withdraw_rule, null)
            val rule_text = view.findViewById<TextView>(R.id.item_rule_text)
            rule_text.text = rule
            ac_extract_rule.addView(view)
        }
    }
}
