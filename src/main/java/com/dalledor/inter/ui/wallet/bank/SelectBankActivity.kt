/*
 * Lists the banks a driver can choose from and returns the chosen one to the caller. onCreate sets
 * up the list and attaches the click handler, then sends the dropdown request, whose callback
 * fills mData shared with selectAdapter. Tapping a row puts that item into the result Intent under
 * the key "banck", sets RESULT_OK and finishes. The launching screen must therefore start this
 * activity for a result and read that key.
 */
package com.dalledor.inter.ui.wallet.bank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.bank.adapter.SelectBankAdapter
import com.dalledor.inter.ui.wallet.bank.bean.BankDropdownBean
import kotlinx.android.synthetic.main.activity_selectbank.*

class SelectBankActivity : TitleActivity() {
    val mData: ArrayList<BankDropdownBean> by lazy { arrayListOf<BankDropdownBean>() }
    val selectAdapter: SelectBankAdapter by lazy { SelectBankAdapter(mData) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selectbank)
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        Api.get()
            .post("driver/bankcard/bankDropdown", emptyMap())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<List<BankDropdownBean>>(this, true) {
                override fun onSuccess(resp: Resp<List<BankDropdownBean>>?, msg: String?) {
                    mData.clear()
                    // An empty list returns here before the adapter is notified. A null data field
                    // makes this comparison false, so the code falls through and refreshes the
                    // adapter with the cleared list.
                    if (resp?.data?.isNullOrEmpty() == true) return
                    resp?.data?.let {
                        mData.addAll(it)
                    }

                    selectAdapter.setMData(mData)
                    selectAdapter.notifyDataSetChanged()
                }

                override fun showToast(): Boolean {
                    return true
                }

                // Failures are only logged; the adapter is not notified after this callback.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
    }

    private fun initView() {
        tv_title.text = "选择银行"
        initLeft()
        ac_sekectbank_recycle.layoutManager = LinearLayoutManager(this)
        ac_sekectbank_recycle.adapter = selectAdapter
    }

    private fun initClick() {
        selectAdapter.setOnItemClickListener { view, position ->
            val itemData = selectAdapter.getItemData(position)
            // Carries whatever getItemData returns for the tapped row; finishing right after
            // setResult hands it back to the caller's onActivityResult.
            val data = Intent()
            data.putExtra("banck", itemData)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
