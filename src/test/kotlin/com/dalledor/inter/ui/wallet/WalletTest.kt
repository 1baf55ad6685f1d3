/*
 * Walks the driver wallet through its screens: withdrawal to a card or Alipay, the amount rules,
 * picking a card, income and withdrawal records, Alipay binding, and adding and unbinding a bank
 * card. Each test starts WalletActivity and waits for its balance. It moves between screens by
 * taking the intent the current screen started from its Robolectric shadow and building the next
 * activity from it, and finds dialogs by fragment tag. Results that the app would pass between
 * activities are delivered by hand with receiveResult. backend.store is changed up front under its
 * lock and read afterwards to show what the server recorded.
 */
package com.dalledor.inter.ui.wallet

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.long
import backend.str
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.alipay.sdk.app.OpenAuthTask
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.ui.order.info.ChildOrderActivity
import com.dalledor.inter.ui.wallet.bank.BankInfoActivity
import com.dalledor.inter.ui.wallet.bank.BankListActivity
import com.dalledor.inter.ui.wallet.bank.BindBankActivity
import com.dalledor.inter.ui.wallet.bank.SelectBankActivity
import com.dalledor.inter.ui.wallet.fragment.IncomeFragment
import com.dalledor.inter.ui.wallet.fragment.SpendingFragment
import com.dalledor.inter.widget.InputItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** The wallet jobs, each from the wallet screen the main screen opens, against the backend stand-in. */
class WalletTest : AppTest() {

    /**
     * Runs before each test. It logs in, grants phone-state and storage permissions, and sets
     * OpenAuthTask.userAgrees to false, so an Alipay sign-in is declined unless a test turns it
     * on.
     */
    @Before
    fun login() {
        loggedIn()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        OpenAuthTask.userAgrees = false
    }

    /**
     * The default intent carries no extras; screens that need extras get the intent another screen
     * started.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the screen [from] asked for last, with the intent it built. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the oldest unread started intent, so calls must follow the
        // order screens were started. The assert fails early if a different screen comes next.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return start(cls, intent)
    }

    /**
     * Every tap in this class goes through here, so each click is followed by a waitUntil call
     * whose condition is already true.
     */
    private fun tap(v: View) {
        v.performClick()
        waitUntil { true }
    }

    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * A dialog fragment's view may not exist right after the tap that shows it, so this waits
     * until the tagged fragment has one.
     */
    private fun dialog(a: FragmentActivity, tag: String): View {
        waitUntil { a.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return a.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /**
     * First waits until the adapter holds enough items. It then scrolls so the position gets bound
     * and waits for its view holder; an off-screen position has none.
     */
    private fun row(list: RecyclerView, position: Int): View {
        waitUntil { list.adapter!!.itemCount > position }
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The wait covers both the seeded total of 1268.50 and extractType, so later withdraw taps
     * find both loaded.
     */
    private fun wallet(): WalletActivity = start(WalletActivity::class.java).also { w ->
        waitUntil { text(w, R.id.ac_wallet_moneysize) == "1268.50" && w.extractType != null }
    }

    /** The wallet's withdraw button, a way picked in WithdrawalSelectDialog, and the screen it opens. */
    private fun <T : Activity> withdrawBy(w: WalletActivity, row: Int, cls: Class<T>): T {
        // Opens the withdrawal-way dialog tagged "way", picks the row with the given id, confirms,
        // and returns the screen the wallet started.
        tap(w, R.id.wallet_extractTV)
        val d = dialog(w, "way")
        tap(d.findViewById(row))
        tap(d.findViewById(R.id.tv_next))
        return next(w, cls)
    }

    /**
     * The card screen is ready once a bank is selected and its rule list has four lines.
     */
    private fun card(w: WalletActivity = wallet()): ExtractBackActivity = withdrawBy(w, R.id.dialog_withdrawal_yhk, ExtractBackActivity::class.java).also { e ->
        waitUntil { e.selectBank != null && e.findViewById<LinearLayout>(R.id.ac_extract_rule).childCount == 4 }
    }

    /**
     * Setting the text lets the screen react, enabling or disabling tv_next and updating the hint,
     * as the amount tests check.
     */
    private fun amount(a: Activity, money: String) {
        a.findViewById<EditText>(R.id.tv_moneyET).setText(money)
        waitUntil { true }
    }

    @Test
    fun cardWithdrawalLowersTheBalanceTheWalletShows() {
        val w = wallet()
        // Available 1068.50 is 200.00 below the 1268.50 total.
        assertEquals("1068.50", text(w, R.id.ac_wallet_cansize))
        val e = card(w)
        assertEquals("招商银行(5678)", text(e, R.id.extract_bankname))
        amount(e, "100")
        assertTrue(e.findViewById<View>(R.id.tv_next).isEnabled)
        tap(e, R.id.tv_next)
        waitUntil { e.isFinishing }
        assertEquals("提交成功,请稍后查看", ShadowToast.getTextOfLatestToast())
        // The wallet started the withdrawal screen for a result. Returning RESULT_CANCELED with no
        // data still triggers the reload seen below.
        shadowOf(w).receiveResult(shadowOf(w).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // After withdrawing 100: total 1268.50 − 100 = 1168.50, available 1068.50 − 100 = 968.50,
        // and pending goes from 200.00 to 300.00.
        waitUntil { text(w, R.id.ac_wallet_moneysize) == "1168.50" }
        assertEquals("968.50", text(w, R.id.ac_wallet_cansize))
        assertEquals("300.00", text(w, R.id.ac_wallet_awaitsize))
    }

    @Test
    fun amountsOutsideTheRulesAreStopped() {
        val e = card()
        val hint = e.findViewById<TextView>(R.id.tv_walletHint)
        amount(e, "100")
        assertTrue(e.findViewById<View>(R.id.tv_next).isEnabled)
        // The screen itself rejects 0.5, below its 1 yuan minimum, and 10000.01, above its 10000
        // yuan maximum. It disables the button and shows the hint.
        amount(e, "0.5")
        assertFalse(e.findViewById<View>(R.id.tv_next).isEnabled)
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals("最低提现额为1元", hint.text.toString())
        amount(e, "10000.01")
        assertEquals("最高提现额为10000元", hint.text.toString())
        // within the screen's range, refused by the server's rule and by the balance
        for ((money, refusal) in listOf("5" to "单笔最低提现10.00元", "2000" to "提现金额超出可提现余额")) {
            amount(e, money)
            tap(e, R.id.tv_next)
            waitUntil { ShadowToast.getTextOfLatestToast() == refusal }
            assertFalse(e.isFinishing)
        }
        // toPlainString avoids exponent notation. An unchanged balance shows neither refused
        // amount was withdrawn.
        assertEquals("1068.50", backend.store.canWithDraw.toPlainString())
    }

    @Test
    fun theCardPickedInTheDialogIsTheOneWithdrawnTo() {
        // The store is locked while a second card is bound, so the change cannot interleave with
        // requests the backend is serving.
        synchronized(backend.store) { backend.store.bindBankCard("B01", "6222020200112233445", "工商银行太原分行", "140100") }
        val e = card()
        tap(e, R.id.activity_bank)
        val d = dialog(e, "deletebank")
        // Row 1 is the card just bound. The label shows the bank and the last four digits, 3445.
        tap(row(d.findViewById(R.id.dialog_selectbank_recyclerView), 1))
        tap(d.findViewById(R.id.dialog_selectbank_next))
        assertEquals("中国工商银行(3445)", text(e, R.id.extract_bankname))
        amount(e, "100")
        tap(e, R.id.tv_next)
        waitUntil { e.isFinishing }
        // The recorded withdrawal carries the full number of the card picked in the dialog, not
        // the default card.
        assertEquals("6222020200112233445", backend.store.withdrawals.last().str("bankCardNo"))
    }

    @Test
    fun alipayWithdrawalIsListedWithItsProgress() {
        val w = wallet()
        val z = withdrawBy(w, R.id.dialog_withdrawal_zfb, ExtractZFBActivity::class.java)
        // The Alipay screen shows the same 1068.50 available as the card screen.
        waitUntil { text(z, R.id.tv_walletmoney) == "可提现金额 1068.50" }
        assertEquals("解绑账号 >", text(z, R.id.extract_zfb))
        amount(z, "50")
        tap(z, R.id.tv_next)
        waitUntil { z.isFinishing }
        // the withdrawal records tab lists it first under this month, and opens its progress
        w.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        waitUntil { true }
        val records = w.supportFragmentManager.fragments.first { it is SpendingFragment }
        val list = records.requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.mRecyclerView).recyclerView
        val first = row(list, 1)
        assertEquals("至支付宝", first.findViewById<TextView>(R.id.view_titleHintTv).text.toString())
        assertEquals("50.00", first.findViewById<TextView>(R.id.view_moneyTv).text.toString())
        tap(first)
        val p = next(w, ExtractDetailActivity::class.java)
        waitUntil { text(p, R.id.ac_extract_bankname) == "支付宝" }
        // The progress screen shows four steps for this withdrawal.
        assertEquals(4, p.findViewById<LinearLayout>(R.id.activity_es_steps).childCount)
    }

    @Test
    fun alipayIsAuthorisedOnlyWithBothPermissions() {
        synchronized(backend.store) { backend.store.alipayBound = false }
        val z = withdrawBy(wallet(), R.id.dialog_withdrawal_zfb, ExtractZFBActivity::class.java)
        assertEquals("绑定提现账号 >", text(z, R.id.extract_zfb))
        OpenAuthTask.userAgrees = true
        // Storage is denied after login granted it. Even with the user agreeing, binding must not
        // happen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(z, R.id.extract_zfb)
        // nothing is bound while the storage permission is refused
        assertFalse(runCatching { waitUntil(1_000) { backend.store.alipayBound } }.isSuccess)
        assertEquals("无法获取支付宝 SDK 所需的权限, 请到系统设置开启", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun incomeOfAMonthOpensItsDetailAndOrder() {
        val w = wallet()
        // The newest income by createTime is the one expected at the top of its month's list.
        val newest = backend.store.incomes.maxByOrNull { it.long("createTime") }!!
        val income = w.supportFragmentManager.fragments.first { it is IncomeFragment }
        // the seed's last income may fall in last month: the bottom label pages back to it
        if (newest.str("month") != SimpleDateFormat("yyyyMM").format(Date())) {
            tap(income.requireView().findViewById(R.id.fragment_orderlist_bottom))
        }
        val list = income.requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.mRecyclerView).recyclerView
        tap(row(list, 1))
        val d = next(w, IncomeDetailActivity::class.java)
        waitUntil { d.orderId != null }
        assertEquals(newest.str("orderId"), d.orderId)
        // The amount is shown after parsing as a Double, so "12.50" is expected as "￥ 12.5".
        assertEquals("￥ " + newest.str("money")!!.toDouble(), text(d, R.id.ac_incomedetail_moneyIT))
        tap(d, R.id.ac_income_detail)
        waitUntil { shadowOf(d).peekNextStartedActivity() != null }
        assertEquals(ChildOrderActivity::class.java.name, shadowOf(d).nextStartedActivity.component?.className)
    }

    @Test
    fun incomeWithoutATimeStillShowsItsAmountAndOrder() {
        val income = backend.store.incomes.first()
        // With createTime removed, the detail must still load its money and order.
        synchronized(backend.store) { income.remove("createTime") }
        // The detail screen is opened straight from an intent carrying the income id as the "data"
        // string extra.
        val d = start(IncomeDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity::class.java).putExtra("data", income.str("id")))
        waitUntil { d.orderId != null }
        assertEquals("￥ " + income.str("money")!!.toDouble(), text(d, R.id.ac_incomedetail_moneyIT))
    }

    @Test
    fun walletSettingUnbindsAndBindsAlipay() {
        val w = wallet()
        tap(w, R.id.view_bank)
        val s = next(w, WalletSettingActivity::class.java)
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.activity_walletway_zfb).visibility)
        assertEquals("解绑账号   >", text(s, R.id.activity_walletway_zfb_text))
        tap(s, R.id.activity_walletway_zfb)
        // Confirming in the dialog tagged unbundlingDialog unbinds Alipay, and the row text
        // switches to the bind label.
        tap(dialog(s, "unbundlingDialog").findViewById(R.id.dialog_unbundzfb_but))
        waitUntil { text(s, R.id.activity_walletway_zfb_text) == "绑定账号   >" }
        assertFalse(backend.store.alipayBound)
        // backing out of the Alipay sign-in binds nothing; agreeing binds once
        tap(s, R.id.activity_walletway_zfb)
        assertFalse(backend.store.alipayBound)
        OpenAuthTask.userAgrees = true
        tap(s, R.id.activity_walletway_zfb)
        waitUntil { text(s, R.id.activity_walletway_zfb_text) == "解绑账号   >" }
        assertTrue(backend.store.alipayBound)
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun boundCardIsListedAndGoneAfterUnbind() {
        val w = wallet()
        tap(w, R.id.view_bank)
        val s = next(w, WalletSettingActivity::class.java)
        tap(s, R.id.activity_walletway_back)
        val l = next(s, BankListActivity::class.java)
        val cards = l.findViewById<RecyclerView>(R.id.ac_banklist_ecyclerView)
        // Only the seeded card is listed at first.
        waitUntil { cards.adapter!!.itemCount == 1 }
        tap(l, R.id.ac_banklist_bottom)
        val b = next(l, BindBankActivity::class.java)
        // The bind screen is ready once its city list has loaded and the ac_bindbank_card field is
        // filled.
        waitUntil { b.cityList.isNotEmpty() && b.findViewById<InputItemView>(R.id.ac_bindbank_card).getText().isNotEmpty() }
        // bank from SelectBankActivity, area from SelectAreaDialog (province, then city)
        tap(b, R.id.ac_bindbank_bank)
        // Peeking keeps the intent queued for next(), and the kept request intent routes the bank
        // choice back to the bind screen.
        val pick = shadowOf(b).peekNextStartedActivityForResult()
        val sb = next(b, SelectBankActivity::class.java)
        tap(row(sb.findViewById(R.id.ac_sekectbank_recycle), 0))
        shadowOf(b).receiveResult(pick.intent, shadowOf(sb).resultCode, shadowOf(sb).resultIntent)
        tap(b, R.id.ac_bindbank_home)
        val area = dialog(b, "sad").findViewById<RecyclerView>(R.id.mRecyclerView)
        // The area dialog tagged "sad" lists provinces first. The first tap picks a province and
        // the second picks the first city.
        tap(row(area, 0))
        tap(row(area, 0))
        assertEquals("山西省 太原市", b.findViewById<InputItemView>(R.id.ac_bindbank_home).getText())
        b.findViewById<View>(R.id.ac_bindbank_num).findViewById<EditText>(R.id.view_input_edit).setText("6222020200112233445")
        b.findViewById<View>(R.id.ac_bindbank_open).findViewById<EditText>(R.id.view_input_edit).setText("工商银行太原分行")
        assertTrue(b.findViewById<View>(R.id.ac_bindbank_next).isEnabled)
        tap(b, R.id.ac_bindbank_next)
        waitUntil { b.isFinishing }
        // After binding, the bind screen starts a new BankListActivity, which must now load two
        // cards.
        val l2 = next(b, BankListActivity::class.java)
        val cards2 = l2.findViewById<RecyclerView>(R.id.ac_banklist_ecyclerView)
        waitUntil { cards2.adapter!!.itemCount == 2 }
        assertEquals("6222020200112233445", row(cards2, 1).findViewById<TextView>(R.id.item_banklist_cardId).text.toString())
        // card info, unbind, and the list reloads without it
        tap(row(cards2, 1))
        val open = shadowOf(l2).peekNextStartedActivityForResult()
        val info = next(l2, BankInfoActivity::class.java)
        waitUntil { text(info, R.id.ac_bankinfo_bankid) == "6222020200112233445" }
        assertEquals("山西省 太原市", text(info, R.id.ac_bankinfo_bankhome))
        tap(info, R.id.ac_bankinfo_delete)
        tap(dialog(info, "deletebank").findViewById(R.id.dialog_bankdelete_confirm))
        waitUntil { info.isFinishing }
        // Delivering the info screen's result to the list makes it reload without the unbound
        // card.
        shadowOf(l2).receiveResult(open.intent, shadowOf(info).resultCode, shadowOf(info).resultIntent)
        waitUntil { cards2.adapter!!.itemCount == 1 }
        // Only the seeded card remains, now at row 0.
        assertEquals("6214830112345678", row(cards2, 0).findViewById<TextView>(R.id.item_banklist_cardId).text.toString())
    }
}
