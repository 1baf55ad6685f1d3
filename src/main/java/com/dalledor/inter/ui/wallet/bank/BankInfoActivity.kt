/*
 * Shows the details of one bank card and lets the user unbind it. The card comes either from the
 * launching intent or, when absent, from a bankCardInfo request keyed by the card id. initView
 * copies whatever card is held into the views, so it runs once at startup and again after a fetch.
 * A confirmed delete posts an unbind request and, on success, returns RESULT_OK to the caller and
 * closes.
 */
package com.dalledor.inter.ui.wallet.bank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.net.Api
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean
import com.dalledor.inter.ui.wallet.bank.dialog.BankDeleteDialog
import com.dalledor.inter.utils.toRequestBody
import kotlinx.android.synthetic.main.activity_bankinfo.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class BankInfoActivity : TitleActivity() {
    /**
     * Lazy, so the extra is read on first use; it may be null if the caller passed only the card
     * object.
     */
    val bankId by lazy {
        intent.getStringExtra("bankId")
    }
    var bank: BankInfoBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bankinfo)
        initLeft()
        tv_title.text = "银行卡信息"
        // The full card object is optional. When the caller passes it, no network fetch is made,
        // and bankId is read only if that card has no id.
        bank = intent.getSerializableExtra("bank") as BankInfoBean?
        initView()
        // initView has already run, so with no passed card every field starts blank and is
        // refilled when the fetch completes.
        initData()
        initClick()
    }

    private fun initClick() {
        ac_bankinfo_delete.onClick {
            BankDeleteDialog().apply {
                // Only dialog position 1 starts the unbind; any other position does nothing here.
                setDialogListener { position, _ ->
                    if (position == 1) {
                        bankDelete()
                    }
                }
                show(supportFragmentManager, "deletebank")
            }
        }
    }

    fun bankDelete(){
        // The card's own id wins; bankId is the fallback, e.g. a passed card with id null sends
        // the intent's bankId instead.
        Api.get()
            .post("driver/bankcard/bankCardUnbind", mapOf("cardId" to (bank?.id ?: bankId)).toRequestBody())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<Any>(this, true) {
                override fun onSuccess(resp: Resp<Any>?, msg: String?) {
                    // An empty result intent with RESULT_OK is the only signal the caller gets
                    // that the card was removed.
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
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

    private fun initData() {
        // The fetched data replaces bank; if the response carries no data, bank becomes null and
        // the redraw blanks every field.
        if (bank == null) {
            Api.get()
                .post("driver/bankcard/bankCardInfo", mapOf("cardId" to bankId).toRequestBody())
                .defaultScheduler()
                .subscribe(object : RespSubscriber<BankInfoBean>(this, true) {
                    override fun onSuccess(resp: Resp<BankInfoBean>?, msg: String?) {
                        bank = resp?.data
                        initView()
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
    }

    /**
     * Every read is null-safe, so this can run before any card is loaded and simply writes nulls
     * into the views.
     */
    internal fun initView() {
        ac_bankinfo_name.text = bank?.accountName
        ac_bankinfo_type.text = bank?.accountTypeName
        ac_bankinfo_idCardNo.text = bank?.idCardNo
        item_banklist_icon.setImageURI(bank?.bankInfo?.bankLogo)
        ac_bankinfo_bank.text = bank?.bankInfo?.bankName
        ac_bankinfo_bankname.text = bank?.cardholder
        ac_bankinfo_bankid.text = bank?.cardNo
        ac_bankinfo_bankopen.text = bank?.createBank
        ac_bankinfo_bankhome.text = bank?.attributionName
    }
}
