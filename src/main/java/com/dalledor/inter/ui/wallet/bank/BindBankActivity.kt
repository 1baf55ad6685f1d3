/*
 * Runs a form that binds a bank card to the signed-in driver. onCreate sets the layout, sets the
 * title, wires the listeners and then starts two independent requests: one prefills the holder
 * name and ID-card fields, the other fills cityList for the region dialog. The bank comes back
 * from SelectBankActivity through onActivityResult, and the region comes from SelectAreaDialog.
 * Typing and picking a region re-run isNext, which gates the next button. next() posts the chosen
 * bank id, card number, opening branch and region id, and on success moves to the card list.
 */
package com.dalledor.inter.ui.wallet.bank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.net.Api
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.bank.bean.BankDropdownBean
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean
import com.dalledor.inter.ui.wallet.bank.bean.SelectBean
import com.dalledor.inter.ui.wallet.bank.dialog.SelectAreaDialog
import com.dalledor.inter.utils.toRequestBody
import com.dalledor.inter.widget.InputItemView
import java.util.ArrayList
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.withArguments

class BindBankActivity : TitleActivity() {
    /**
     * Set only in onActivityResult; its id is sent as bankId, and it stays null until a bank is
     * returned.
     */
    var bankInfo: BankDropdownBean? = null
    /**
     * Set by the region dialog; isNext requires it to be non-null, and its id is sent as
     * attribution.
     */
    var selectAddrBean: SelectBean? = null
    /**
     * Request code used to launch SelectBankActivity; onActivityResult matches the result against
     * this same value.
     */
    var START_SELECT_BANK = 1001
    /**
     * Filled only by the allCity response and never cleared, so it holds nothing until that
     * request succeeds.
     */
    var cityList: ArrayList<SelectBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bindbank)
        // The requests in initData start only after the listeners are attached.
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // Posts an empty body; the response supplies the holder name and ID number to prefill.
        Api.get().post("driver/bankcard/driverIdCard", mapOf())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<BankInfoBean>(this, true) {
                override fun onSuccess(result: Resp<BankInfoBean>?, msg: String?) {
                    // A missing field or failed data yields an empty string, so the field is left
                    // blank rather than showing null.
                    findViewById<InputItemView>(R.id.ac_bindbank_name).setText(result?.data?.cardholder ?: "")
                    findViewById<InputItemView>(R.id.ac_bindbank_card).setText(result?.data?.idCardNo ?: "")
                }

                override fun showToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
        // Runs alongside the ID request with no ordering between the two responses.
        Api.get().post("driver/bankcard/city/allCity", mapOf())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<ArrayList<SelectBean>>(this, true) {
                override fun onSuccess(result: Resp<ArrayList<SelectBean>>?, msg: String?) {
                    // A null data payload leaves cityList as it was.
                    result?.data?.let {
                        cityList.addAll(it)
                    }
                }

                override fun showToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
    }

    private fun initView() {
        initLeft()
        tv_title.text = "绑定银行卡"
    }

    private fun initClick() {
        // Each typed field re-checks the button on every change; the bank and region fields are
        // filled by selection instead.
        findViewById<InputItemView>(R.id.ac_bindbank_name)
            .addTextChangedListener {
                isNext()
            }
        findViewById<InputItemView>(R.id.ac_bindbank_card)
            .addTextChangedListener {
                isNext()
            }
        findViewById<InputItemView>(R.id.ac_bindbank_num)
            .addTextChangedListener {
                isNext()
            }
        findViewById<InputItemView>(R.id.ac_bindbank_open)
            .addTextChangedListener {
                isNext()
            }
        findViewById<InputItemView>(R.id.ac_bindbank_bank).onClick {
            // The chosen bank is read back in onActivityResult under START_SELECT_BANK.
            startActivityForResult<SelectBankActivity>(START_SELECT_BANK)
        }
        findViewById<InputItemView>(R.id.ac_bindbank_home).onClick {
            // A new dialog is built on each click, taking the title and the current cityList as
            // arguments.
            var addrDialog =
                SelectAreaDialog().withArguments(
                    "title" to "请选择开户行归属地",
                    "data" to cityList
                )
            addrDialog.setDialogListener { v, data ->
                findViewById<InputItemView>(R.id.ac_bindbank_home).setText(
                    "${data?.provincesName.toString()} ${data?.citiesName.toString()}"
                )
                // Stored before isNext runs, so the region check sees the new choice.
                selectAddrBean = data
                isNext()
            }
            addrDialog.show(supportFragmentManager, "sad")
        }
        findViewById<TextView>(R.id.ac_bindbank_next).onClick {
            next()
        }
    }

    private fun next() {
        // The map is turned into a request body; bankId comes from bankInfo and attribution from
        // the chosen region.
        Api.get().post(
            "driver/bankcard/bankCardBind",
            mapOf(
                "bankId" to bankInfo?.id,
                "bankcard" to findViewById<InputItemView>(R.id.ac_bindbank_num).getText(),
                "createBank" to findViewById<InputItemView>(R.id.ac_bindbank_open).getText(),
                "attribution" to selectAddrBean?.id

            ).toRequestBody()
        )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<Any>(this, true) {
                override fun onSuccess(result: Resp<Any>?, msg: String?) {
                    // CLEAR_TOP closes a card list below this form and opens it afresh, rather than
                    // a second list over a stale one; finish removes this form, so going back does
                    // not return to it.
                    startActivity(
                        Intent(this@BindBankActivity, BankListActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                    finish()
                }

                override fun showToast(): Boolean {
                    return true
                }

                // The base handler runs first and then the code and message are logged.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
    }

    // The next button is enabled only when every field is filled, the ID card has at least 18
    // characters, the bank card at least 16, and a region has been chosen.
    internal fun isNext() {
        // For example, an 18-character ID number passes its length check while 17 fails; a
        // 15-digit card number keeps the button disabled and 16 passes.
        findViewById<TextView>(R.id.ac_bindbank_next).isEnabled = !(findViewById<InputItemView>(R.id.ac_bindbank_name).getText()
            .isNullOrEmpty() ||
                findViewById<InputItemView>(R.id.ac_bindbank_open).getText().isNullOrEmpty() ||
                findViewById<InputItemView>(R.id.ac_bindbank_card).getText().isNullOrEmpty() ||
                findViewById<InputItemView>(R.id.ac_bindbank_card).getText().length < 18 ||
                findViewById<InputItemView>(R.id.ac_bindbank_bank).getText().isNullOrEmpty() ||
                findViewById<InputItemView>(R.id.ac_bindbank_num).getText().isNullOrEmpty() ||
                findViewById<InputItemView>(R.id.ac_bindbank_num).getText().length < 16 ||
                selectAddrBean == null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so any earlier bank choice stays in place.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                START_SELECT_BANK -> {
                    // Reads the extra under the key "banck"; a missing extra gives null, which
                    // replaces any earlier bank.
                    bankInfo = data?.getSerializableExtra("banck") as BankDropdownBean?
                    bankInfo?.bankName?.let {
                        findViewById<InputItemView>(R.id.ac_bindbank_bank).setText(
                            it
                        )
                    }
                }
            }
        }
    }
}
