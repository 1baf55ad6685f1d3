/*
 * Shows the driver's wallet: balance figures at the top and an income/spending pager below, with a
 * button that leads into a withdrawal flow. On creation the screen fires two network requests. One
 * fills the three balance labels and saves the Alipay-binding flag to MMKV. The other fills
 * `extractType`, the list of withdrawal methods, which the extract button, the bank view and the
 * method-picker dialog all read later. Returning from either withdrawal screen re-runs both
 * requests, so the figures and the method list reload after each attempt.
 */
package com.dalledor.inter.ui.wallet

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.dialog.ConfirmDialog
import cn.kt.baselib.dialog.ConfirmNoTitleDialog
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.dialogs.ExtractHintDialog
import com.dalledor.inter.dialogs.WithdrawalSelectDialog
import com.dalledor.inter.models.BalanceInfoBean
import com.dalledor.inter.models.ExtractTypeBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean
import com.dalledor.inter.ui.wallet.fragment.IncomeFragment
import com.dalledor.inter.ui.wallet.fragment.SpendingFragment
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_wallet.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.withArguments

class WalletActivity : BaseActivity() {


    val START_EXTRACT_ZFB = 1001
    val START_EXTRACT_YHK = 1001
    val START_BANDBACK = 1002

    /**
     * Drives both the number of pages and their tab labels, since `getCount` and `getPageTitle`
     * read this array directly.
     */
    private val titles by lazy {
        resources.getStringArray(R.array.wallet_type)
    }

    /**
     * Position 0 is always the income page and every other position gets a spending page, so with
     * two titles position 1 is spending.
     */
    private val pageAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        IncomeFragment()
                    }
                    else -> {
                        SpendingFragment()
                    }
                }
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

        }

    }
    /**
     * Stays null until the payType request succeeds, and the extract click treats null the same as
     * an empty list.
     */
    var extractType: ArrayList<ExtractTypeBean>? = null //提现方式
    var bankList: List<BankInfoBean>? = null//绑定银行卡

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        initBar()
        getData()
        initView()
        initClick()


    }

    /**
     * Sends the two requests independently with no order between them, so either callback may run
     * first; neither waits for the other.
     */
    private fun getData() {

        Api.get().post(
            "driver/wallet/balance/info",
            emptyMap()
        )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<BalanceInfoBean>(this, true) {
                override fun onSuccess(resp: Resp<BalanceInfoBean>?, msg: String?) {
                    val data = resp?.data

                    // Each missing field falls back to 0.0, so a null response shows "0.0" in all
                    // three labels.
                    ac_wallet_moneysize.text = (data?.balance ?: 0.0).toString()

                    ac_wallet_awaitsize.text = (data?.withDrawing ?: 0.0).toString()

                    ac_wallet_cansize.text = (data?.canWithDraw ?: 0.0).toString()

                    // Saved as a string, so a missing flag is stored as "0" and a value of 1 as
                    // "1".
                    MMKV.defaultMMKV().encode("isBindAlipay", (data?.isBindAlipay ?: 0).toString())//是否绑定支付宝
                }

                override fun showToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
        Api.get().post(
            "driver/withdraw/payType",
            emptyMap()
        )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<ArrayList<ExtractTypeBean>>(this, true) {
                override fun onSuccess(resp: Resp<ArrayList<ExtractTypeBean>>?, msg: String?) {
                    extractType = resp?.data
                }

                override fun showToast(): Boolean {
                    return false
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
    }

    /**
     * Wires the extract button, both hint labels and the bank view; the extract button reads state
     * that `getData` fills asynchronously.
     */
    private fun initClick() {

        wallet_extractTV.onClick {
            // Defaults to an empty string, so only a stored value of exactly "1" blocks withdrawal
            // with the notice below.
            val withDrawType = MMKV.defaultMMKV().getString("WITHDRAWTYPE", "") ?: ""

            if (withDrawType == "1") {
                ConfirmNoTitleDialog().withArguments(
                    "msg" to "您是自营司机,不能进行提现操作",
                    "right" to "我知道了",
                    "hideLeft" to true
                ).show(supportFragmentManager, "cd")
                return@onClick
            } else {
                // Also taken when the user taps before the payType response arrives or after it
                // failed, since `extractType` is then still null.
                if (extractType.isNullOrEmpty()){
                    ConfirmDialog().withArguments(
                        "cancelable" to false
                        ,"gravity" to 1
                        ,"title" to "提现方式"
                        ,"msg" to "暂停提现服务,请联系客服"
                        ,"showLeft" to false
                        ,"right" to "我知道了"
                    ).show(supportFragmentManager,"cd")

                }else{
                    showWayDialog()
                }

            }
        }
        tv_awaitName.onClick {
            ExtractHintDialog().show(supportFragmentManager, "hint")
        }
        tv_awaitNameHint.onClick {
            ExtractHintDialog().show(supportFragmentManager, "hint")
        }
        // Passes the current method list, which may still be null at this point.
        view_bank.onClick {
            startActivity<WalletSettingActivity>(
                "data" to extractType
            )
        }
    }

    /**
     * 选择提现方式
     */
    fun showWayDialog() {
        // The dialog receives the same list that the extract click checked was non-empty; the
        // choice index maps 0 to the Alipay screen and 1 to the bank-card screen, and any other
        // index does nothing.
        WithdrawalSelectDialog().withArguments(
            "data" to extractType
        ).apply { setDialogListener { which, _ ->
            when (which) {
                0 -> {
                    startActivityForResult<ExtractZFBActivity>(START_EXTRACT_ZFB)
                }
                1 -> {
                    startActivityForResult<ExtractBackActivity>(START_EXTRACT_YHK)
                }
            }
        } }.show(supportFragmentManager, "way")
    }

    private fun initBar() {
        immersionBar.statusBarColor(R.color.color_314)
            .init()
        //初始化Toolbar，去掉默认标题
        toolbar.title = ""
        //设置导航图标
        toolbar.setNavigationIcon(R.mipmap.ic_back)
//将Activity中ActionBar替换成Toolbar
        setSupportActionBar(toolbar)
        // Closing through the navigation icon finishes the activity without returning any result.
        toolbar.setNavigationOnClickListener {
            finish()
        }


    }

    private fun initView() {
        // Keeps every page alive, so switching tabs never recreates the income or spending
        // fragment.
        mViewPager.offscreenPageLimit = titles.size
        mViewPager.adapter = pageAdapter
        // Must follow the adapter assignment because the tab strip builds its tabs from the
        // pager's adapter.
        mTabLayout.setViewPager(mViewPager)
        mViewPager.currentItem = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads on any matching request code whatever `resultCode` is, so backing out of a
        // withdrawal screen refreshes too.
        when (requestCode) {
            START_EXTRACT_YHK, START_EXTRACT_ZFB -> {
                getData()
            }
            START_BANDBACK -> {
                getData()
            }
        }

    }
}
