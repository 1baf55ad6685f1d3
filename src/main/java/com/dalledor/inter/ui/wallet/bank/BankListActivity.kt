/*
 * Shows the driver's bound bank cards in a list and lets them add a card or open one. onCreate
 * sets up the list, then initData sends two requests. The card-list request fills the shared mData
 * behind the adapter and decides whether the add button shows. The rule request fills the hint
 * text. Tapping a card opens BankInfoActivity for a result, and an OK result or onRefresh runs
 * initData again.
 */
package com.dalledor.inter.ui.wallet.bank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import com.dalledor.inter.R
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.bank.adapter.BankListAdapter
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean
import kotlinx.android.synthetic.main.activty_banklist.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk27.coroutines.onClick

class BankListActivity : TitleActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backing list shared with the adapter; both card-list callbacks clear and refill this same
     * instance before notifying the adapter.
     */
    val mData: ArrayList<BankInfoBean> by lazy { arrayListOf<BankInfoBean>() }
    val adapter: BankListAdapter by lazy { BankListAdapter(mData) }
    /**
     * Request code passed to BankInfoActivity and matched in onActivityResult, so only that
     * screen's result triggers a reload.
     */
    val START_BANKINFO = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_banklist)
        initView()
        initData()
        initClick()
    }

    private fun initClick() {
        // Started without a result, so returning from BindBankActivity does not reload the list by
        // itself.
        ac_banklist_bottom.onClick { startActivity<BindBankActivity>() }

        adapter.setOnItemClickListener { view, position ->
            val data = adapter.getItemData(position)
            // Passes the tapped card's id under the key "bankId"; if getItemData yields null, the
            // extra is null too.
            startActivityForResult<BankInfoActivity>(START_BANKINFO, "bankId" to data?.id);

        }
    }

    private fun initData() {
        Api.get()
            .post("driver/bankcard/bankCardList", emptyMap())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<List<BankInfoBean>>(this, true) {
                override fun onSuccess(resp: Resp<List<BankInfoBean>>?, msg: String?) {

                    // The add button stays visible while the driver has bound fewer than three cards
                    val selfBoundCount = resp?.data?.filter {
                        // Only cards whose addTypeName equals this exact literal count toward the
                        // limit. Other cards are listed but never hide the button. For example, 2
                        // matching cards plus 1 other card gives selfBoundCount 2, so the button
                        // stays visible.
                        it?.addTypeName == "司机自绑"
                    }?.count() ?: 0

                    // Cleared before refilling so a reload replaces the previous cards instead of
                    // appending them; a null data field leaves the list empty.
                    mData.clear()
                    resp?.data?.let { mData.addAll(it) }
                    if (selfBoundCount < 3) {
                        ac_banklist_bottom.visible()
                    } else {
                        ac_banklist_bottom.gone()
                    }
                    adapter.setMData(mData)
                    adapter.notifyDataSetChanged()
                }

                override fun showToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    // With the count fixed at zero the else branch never runs, so a failed load
                    // always shows the add button next to an emptied list.
                    val selfBoundCount = 0

                    mData.clear()
                    if (selfBoundCount < 3) {
                        ac_banklist_bottom.visible()
                    } else {
                        ac_banklist_bottom.gone()
                    }
                    adapter.setMData(mData)
                    adapter.notifyDataSetChanged()
                }
            })

        // Independent second request; the two responses may arrive in either order, since each
        // callback only touches its own views.
        Api.get()
            .post("driver/bankcard/rule", emptyMap())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<String>(this, true) {
                override fun onSuccess(resp: Resp<String>?, msg: String?) {
                    ac_banklist_hint.text = (resp?.data ?: "") ?: ""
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
        tv_title.text = "银行卡"
        initLeft()
        ac_banklist_ecyclerView.layoutManager = LinearLayoutManager(this)
        ac_banklist_ecyclerView.adapter = adapter
    }

    /**
     * A refresh re-runs both the card-list request and the rule request.
     */
    override fun onRefresh() {
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored; only an OK result for START_BANKINFO reloads
        // the data.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            START_BANKINFO -> {
                initData()
            }
        }
    }
}
