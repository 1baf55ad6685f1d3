/*
 * Drives a withdrawal screen: on creation it fires three independent requests for the balance, the
 * withdrawal rules and the bound bank cards, and each is answered by its own RespSubscriber
 * subclass that writes back into this activity's fields and views. The card list and the chosen
 * card, held in bankList and selectBank, decide whether the card row shows a bind prompt or a
 * card. The amount watcher checks the typed amount and the card before enabling the submit button.
 * Submitting posts the amount with the chosen card's id and closes the screen on success. A
 * separate Alipay branch binds or unbinds an account and keeps the bound state under the MMKV key
 * isBindAlipay.
 */
package com.dalledor.inter.ui.wallet

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible

import com.alipay.sdk.app.OpenAuthTask
import com.dalledor.inter.R
import com.dalledor.inter.dialogs.UnbundlingZFBDialog
import com.dalledor.inter.models.BalanceInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.bank.BindBankActivity
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean
import com.dalledor.inter.ui.wallet.bank.dialog.SelectBankDialog
import com.dalledor.inter.utils.openAuth
import com.dalledor.inter.utils.toRequestBody
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_extract.*
import kotlinx.android.synthetic.main.item_withdraw_rule.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class ExtractBackActivity : TitleActivity() {


    /**
     * Request code for BindBankActivity; onActivityResult compares against it to learn that the
     * card list may have changed.
     */
    var START_ACTIVITY_BINDBACK = 1001
    /**
     * Null or empty means there is no card to show; each bank list response replaces it whole, and
     * a failed request sets it to null.
     */
    var bankList: List<BankInfoBean>? = null
    /**
     * Card shown in the row and sent on withdrawal; it stays null until a list arrives or the
     * dialog picks one, and a non-null choice survives list reloads.
     */
    var selectBank: BankInfoBean? = null
    /**
     * Last balance response, read by the withdraw-all action.
     */
    var mBalanceInfoBean: BalanceInfoBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extract)
        // Requests start before the views are set up; initView then shows the bind-card prompt
        // because bankList is still null, and BankListResponse replaces it once the list arrives.
        getData()
        initView()
        initClick()
    }

    private fun initClick() {
        immersionBar.statusBarColor(R.color.color_314).init()
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_314))

        // Re-validates after every edit, so the button state always follows the current text.
        tv_moneyET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isClick()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tv_next.onClick {
            next()
        }

        tv_all_money.onClick {
            // Fills the field with the withdrawable balance, which in turn runs the watcher;
            // before the balance has loaded, this clears the field.
            tv_moneyET.setText(mBalanceInfoBean?.canWithDraw ?: "")

        }
        activity_bank.onClick {

            // With no cards, tapping the row goes straight to binding; otherwise a picker dialog
            // offers adding a card (type 1) or choosing one (type 2).
            if (bankList.isNullOrEmpty()) {
                startActivityForResult<BindBankActivity>(START_ACTIVITY_BINDBACK)
            } else {

                var dialog = SelectBankDialog()
                dialog.setDialogListener() { type: Int, data: BankInfoBean? ->
                    //回调
                    when (type) {
                        1 -> {
                            //添加赋值卡号
                            startActivityForResult<BindBankActivity>(START_ACTIVITY_BINDBACK)
                        }
                        2 -> {
                            extract_bindbank.gone()
                            extract_bankicon.visible()
                            extract_bankname.visible()
                            // Setting selectBank before setBankView makes the picked card win over
                            // the default first card.
                            selectBank = data
                            setBankView()

                            //设置选那个卡
                        }

                    }
                }
                dialog.show(supportFragmentManager, "deletebank")
            }
        }
        extract_zfb.onClick {
            var isBindAlipay = MMKV.defaultMMKV().getString("isBindAlipay", "")
            // Only the stored value "0" counts as unbound and starts authorization; any other
            // value, including the empty default when nothing was stored, opens the unbind dialog.
            if (isBindAlipay == "0") {
                // 获取授权码
                openAuth(openAuthCallback)
            } else {
                //解绑弹窗
                unbundlingDialog()
            }

        }
    }

    fun unBindZFB() {
        // Posts with app_type 1; on success the handler records the unbound state and resets the
        // label.
        Api.get().post("driver/wallet/alipay/unbind", mapOf("app_type" to "1"))
            .defaultScheduler()
            .subscribe(UnBindZfbResponse(true, this, true, this, true, this))
    }


    /**
     * Same pattern as every handler here: the first flag drives showToast, superHelper and
     * superShowDialog go to RespSubscriber, and the activity reference lets the callbacks reach
     * its views and fields.
     */
    private class UnBindZfbResponse(
        errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper,
        superShowDialog: Boolean,
        private val activity: ExtractBackActivity
    ) :
        RespSubscriber<String>(superHelper, superShowDialog) {

        private val errorToast: Boolean

        override fun showToast(): Boolean = errorToast

        init {
            this.errorToast = errorToast
        }

        override fun onSuccess(resp: Resp<String>?, msg: String?) {
            // Stores "0" so the next tap on the Alipay row starts authorization again.
            MMKV.defaultMMKV().encode("isBindAlipay", "0")
            activity.extract_zfb.text = "绑定账号 > "
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            Log.e("utils", "code = $code , msg = $msg ")
        }


    }

    fun bindZFB(auth_code: String) {
        // Sends the authorization code delivered by openAuthCallback as a request body; success
        // stores "1", so the next tap opens the unbind dialog instead.
        Api.get().post(
            "driver/wallet/alipay/bind",
            mapOf("auth_code" to auth_code, "app_id" to "YOUR_ALIPAY_APP_ID").toRequestBody()
        )
            .defaultScheduler()
            .subscribe(BindZfbResponse(true, this, true, this, true, this))
    }


    private class BindZfbResponse(
        errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper?,
        superShowDialog: Boolean,
        private val activity: ExtractBackActivity
    ) :
        RespSubscriber<String>(superHelper, superShowDialog) {

        private val errorToast: Boolean

        override fun showToast(): Boolean = errorToast

        init {
            this.errorToast = errorToast
        }

        override fun onSuccess(resp: Resp<String>?, msg: String?) {
            Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show()
            MMKV.defaultMMKV().encode("isBindAlipay", "1")
            activity.extract_zfb.text = "解绑账号 > "
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            Log.e("utils", "code = $code , msg = $msg ")
        }


    }

    val openAuthCallback: OpenAuthTask.Callback = object : OpenAuthTask.Callback {
        override fun onResult(resultCode: Int, memo: String?, bundle: Bundle?) {
            // Binding runs only when the result carries a bundle; resultCode itself is not
            // checked.
            bundle?.let {
                val authCode = bundle.getString("auth_code")
                bindZFB(authCode.toString())
            }
        }
    }

    fun unbundlingDialog() {
        val dialog = UnbundlingZFBDialog()
        // Only type 1 from the dialog triggers the unbind request; other types do nothing.
        dialog.setDialogListener() { type: Int, message -> //回调
            when (type) {
                1 -> {
                    unBindZFB()
                }
            }
        }
        dialog.show(supportFragmentManager, "unbundlingDialog")
    }

    private fun initView() {
        immersionBar.statusBarColor(R.color.color_314).init()
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_314))
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.white))
        tv_title.text = "提现"

        // Runs while bankList is still null from the request just started, so the bind prompt
        // shows first.
        setIsBankView()
    }

    /**
     * Called once during setup and again after every bank list response, success or failure, so
     * the row matches the latest list.
     */
    fun setIsBankView() {
        if (bankList.isNullOrEmpty()) {
            extract_bindbank.visible()
            extract_bankicon.gone()
            extract_bankname.gone()
        } else {
            setBankView()
        }
    }

    fun setBankView() {
        extract_bankname.visible()
        extract_bankicon.visible()
        extract_bindbank.gone()
        if (!bankList.isNullOrEmpty()) {
            // Keeps an earlier choice, else defaults to the first card.
            selectBank = selectBank ?: bankList?.get(0)
            // In the label below, a cardNo of length 10 such as "6222001234" gives substring(6,
            // 10) = "1234"; a number shorter than four characters, such as "12", starts at index 0
            // and is shown whole.
            extract_bankicon.setImageURI(selectBank?.bankInfo?.bankLogo)
            // Show the bank name followed by the last four digits of the card number
            extract_bankname.text =
                "${selectBank?.bankInfo?.bankName}(${selectBank?.cardNo?.substring(
                    if ((selectBank?.cardNo?.length ?: 0) - 4 < 0) 0 else (selectBank?.cardNo?.length ?: 0) - 4,
                    selectBank?.cardNo?.length ?: 0
                )})"
        }
    }

    private fun isClick() {
        if (tv_moneyET.text.isNullOrEmpty()) {
            tv_next.isEnabled = false
        } else {
            try {
                var money = tv_moneyET.text.toString().toDouble()
                if (money < 1) {
                    tv_next.isEnabled = false
                    tv_walletHint.text = "最低提现额为1元"
                    tv_walletHint.visible()
                } else if (money > 10000) {
                    tv_next.isEnabled = false
                    tv_walletHint.text = "最高提现额为10000元"
                    tv_walletHint.visible()
                } else if (selectBank == null) {
                    tv_next.isEnabled = false
                    tv_walletHint.text = "请选择提现银行卡"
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
     * The three requests are independent and may finish in any order; each handler touches only
     * its own views and fields.
     */
    fun getData() {

        Api.get().post("driver/wallet/balance/info", emptyMap())
            .defaultScheduler()
            .subscribe(GetDataBalanceResponse(true, this, true, this, true, this))

        Api.get().post("driver/withdraw/rule", emptyMap())
            .defaultScheduler()
            .subscribe(GetDataRuleResponse(true, this, true, this, true, this))


        initBankList()
    }

    fun initBankList() {
        Api.get().post("driver/bankcard/bankCardList", emptyMap())
            .defaultScheduler()
            .subscribe(BankListResponse(true, this, true, this, true, this))

    }

    /**
     * Sends the field text as entered, without parsing it, and the selected card's id under the
     * key cardNo.
     */
    fun next() {
        Api.get().post(
            "driver/withdraw/bank",
            mapOf("withDrawMoney" to tv_moneyET.text.toString(), "cardNo" to selectBank?.id).toRequestBody()
        )
            .defaultScheduler()
            .subscribe(NextResponse(true, this, true, this, true, this))

    }


    private class GetDataBalanceResponse(
        errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper,
        superShowDialog: Boolean,
        private val activity: ExtractBackActivity
    ) :
        RespSubscriber<BalanceInfoBean>(superHelper, superShowDialog) {
        private val errorToast: Boolean

        override fun showToast(): Boolean = errorToast

        init {
            this.errorToast = errorToast
        }

        override fun onSuccess(resp: Resp<BalanceInfoBean>?, msg: String?) {
            val data = resp?.data
            // Stored for the withdraw-all action; the label shows 0.0 when data or canWithDraw is
            // missing.
            activity.mBalanceInfoBean = data
            activity.tv_walletmoney.text = "可提现金额 ${data?.canWithDraw ?: 0.0}"
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            Log.e("utils", "code = $code , msg = $msg ")
        }


    }

    private class GetDataRuleResponse(
        errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper,
        superShowDialog: Boolean,
        private val activity: ExtractBackActivity
    ) :
        RespSubscriber<String>(superHelper, superShowDialog) {

        private val errorToast: Boolean

        override fun showToast(): Boolean = errorToast

        init {
            this.errorToast = errorToast
        }

        override fun onSuccess(resp: Resp<String>?, msg: String?) {
            // The rules arrive as one string split on semicolons, so "a;b" becomes two rows
            // through setRule.
            val text = resp?.data?.split(";")
            text?.let {
                if (text.isNotEmpty()) {
                    activity.setRule(text)
                }
            }

        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            Log.e("utils", "code = $code , msg = $msg ")
        }


    }

    private class BankListResponse(
        errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper,
        superShowDialog: Boolean,
        private val activity: ExtractBackActivity
    ) :
        RespSubscriber<List<BankInfoBean>?>(superHelper, superShowDialog) {


        private val errorToast: Boolean

        override fun showToast(): Boolean = errorToast

        init {
            this.errorToast = errorToast
        }

        override fun onSuccess(resp: Resp<List<BankInfoBean>?>?, msg: String?) {
            // Number of cards the driver bound personally
            var selfBoundCount = 0
            resp?.data?.forEach {
                if (it?.addTypeName == "司机自绑") {
                    selfBoundCount++
                }
            }
            // The whole list replaces the old one and setIsBankView redraws the row; an empty list
            // shows the bind prompt.
            activity.bankList = resp?.data
            activity.setIsBankView()
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            Log.e("utils", "code = $code , msg = $msg ")

            // On failure the list is cleared so the row falls back to the bind prompt; selectBank
            // is left as it was.
            activity.bankList = null
            activity.setIsBankView()
        }


    }

    private class NextResponse(
        errorToast: Boolean,
        private val helper: RequestHelper,
        private val isShowDialog: Boolean,
        superHelper: RequestHelper,
        superShowDialog: Boolean,
        private val activity: ExtractBackActivity
    ) :
        RespSubscriber<String>(superHelper, superShowDialog) {

        private val errorToast: Boolean

        override fun showToast(): Boolean = errorToast

        init {
            this.errorToast = errorToast
        }

        override fun onSuccess(resp: Resp<String>?, msg: String?) {
            // Success closes the screen; on error it stays open with the entered amount still in
            // the field.
            Toast.makeText(activity, "提交成功,请稍后查看", Toast.LENGTH_SHORT).show()
            activity.finish()
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            Log.e("utils", "code = $code , msg = $msg ")
        }


    }


    fun setRule(list: List<String>) {
        // Appends one inflated row per string to ac_extract_rule without clearing rows that are
        // already there.
        list.forEach {
            val view = View.inflate(this, R.layout.item_withdraw_rule, null)
            view.item_rule_text.text = it
            ac_extract_rule.addView(view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the card list whatever resultCode is, so returning from binding without adding a
        // card still refetches.
        if (requestCode == START_ACTIVITY_BINDBACK) {
            initBankList()
        }
    }

}
