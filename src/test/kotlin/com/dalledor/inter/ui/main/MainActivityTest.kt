/*
 * Tests the main screen that startMain from MainScreenTest opens after loggedIn, checked against
 * the backend store's routes. page finds the first shown fragment of a type, waiting until it
 * exists, and list finds that fragment's RecyclerView. The tests cover the waiting-route list, the
 * token refresh and device report, the toolbar, and the work calendar. They also cover the
 * location permission paths, where amap.* properties hold the position expected on MyApplication.
 */
package com.dalledor.inter.ui.main

import android.Manifest
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.format
import backend.str
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.ui.main.fragment.MessageFragment
import com.dalledor.inter.ui.main.fragment.SortWorkFragment
import com.dalledor.inter.ui.main.fragment.TripFragment
import com.dalledor.inter.ui.main.fragment.WaitServiceFragment
import com.dalledor.inter.tap
import com.dalledor.inter.ui.order.RouterListActivity
import com.dalledor.inter.ui.order.TotalOrderDetailsActyivity
import com.dalledor.inter.ui.setting.SettingActivity
import com.dalledor.inter.ui.wallet.WalletActivity
import com.flyco.tablayout.CommonTabLayout
import com.haibin.calendarview.CalendarView
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

class MainActivityTest : MainScreenTest() {

    /** The main screen's page of type T, once it shows. */
    private inline fun <reified T : Fragment> MainActivity.page(): T {
        // Fragments in TripFragment's child manager come before the top-level ones. Only a
        // fragment whose view exists counts, so waitUntil keeps polling until the page is created.
        val find = {
            (supportFragmentManager.fragments.filterIsInstance<TripFragment>().flatMap { it.childFragmentManager.fragments }
                    + supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.view != null }
        }
        waitUntil { find() != null }
        return find()!!
    }

    /**
     * The list is the one inside a SwipeRefreshRecyclerLayout when mRecyclerView is present, and
     * the plain recyclerView otherwise.
     */
    private fun Fragment.list(): RecyclerView = requireView().findViewById<View>(R.id.mRecyclerView)
        ?.let { (it as SwipeRefreshRecyclerLayout).recyclerView } ?: requireView().findViewById(R.id.recyclerView)

    private fun grantLocation(vararg extra: String) = shadowOf(MyApplication.instance).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, *extra)

    @Test
    fun mainScreenListsWaitingRoutesAndOpensOne() {
        grantLocation(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        loggedIn()
        val old = MMKV.defaultMMKV().decodeString("TOKEN")
        val main = startMain()
        // Waiting routes are those with state 1 to 3, sorted by riding time, and the first row is
        // compared with routes[0].
        val routes = backend.store.routers.filter { it.state in 1..3 }.sortedBy { it.ridingTime }
        val list = main.page<WaitServiceFragment>().list()
        waitUntil { list.adapter?.itemCount == routes.size && list.childCount > 0 }
        // the token was refreshed before anything else went out, the device reported
        assertFalse(old in backend.store.tokens)
        assertTrue(MMKV.defaultMMKV().decodeString("TOKEN") in backend.store.tokens)
        assertEquals(backend.driverId, backend.store.device.get("deviceToken").asString)
        assertEquals(backend.store.dashboard().str("todayEarn") + "\n今日赚了",
            main.findViewById<TextView>(R.id.view_statistical_TodayMoney).text.toString())
        assertEquals("${routes[0].passengers()}人", list.getChildAt(0).findViewById<View>(R.id.item_waitservice_pas)
            .findViewById<TextView>(R.id.view_item_text).text.toString())

        list.getChildAt(0).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TotalOrderDetailsActyivity::class.java.name, intent.component!!.className)
        assertEquals(routes[0].id, (intent.getSerializableExtra("data") as TotalOrderBean).id)

        // the message tab
        val tabs = main.findViewById<CommonTabLayout>(R.id.main_tab)
        // The tab's title view may not take clicks itself, so the walk climbs its parents to the
        // first view that has a click listener.
        generateSequence(tabs.getTitleView(1) as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        waitUntil { main.page<MessageFragment>().requireView().findViewById<TextView>(R.id.tv_title).text == "服务提醒" }
        assertEquals(View.VISIBLE, main.page<MessageFragment>().requireView().findViewById<View>(R.id.fragment_message_null).visibility)
    }

    @Test
    fun toolbarOpensWalletOrdersAndSettings() {
        loggedIn()
        val main = startMain()
        waitUntil { main.findViewById<ViewPager>(R.id.main_viewpager).adapter != null }
        for ((id, screen) in listOf(R.id.view_tool_wallet to WalletActivity::class.java,
                R.id.view_tool_order to RouterListActivity::class.java, R.id.view_tool_setting to SettingActivity::class.java)) {
            main.findViewById<View>(id).tap()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun workCalendarMarksDaysWithRoutesAndListsTheChosenDay() {
        loggedIn()
        val main = startMain()
        // Moving TripFragment's pager to item 1 brings up SortWorkFragment with its calendar.
        main.page<TripFragment>().requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        val sort = main.page<SortWorkFragment>()
        val calendar = sort.requireView().findViewById<CalendarView>(R.id.calendarView)
        val today = format("yyyyMMdd", System.currentTimeMillis())
        // Day cells are found by their yyyyMMdd tag. A cell's background colour becomes non-zero
        // once it is marked, and today's cell must use colorAccent.
        waitUntil { (calendar.findViewWithTag<View>(today).background as GradientDrawable).color?.defaultColor != 0 }
        assertEquals(ContextCompat.getColor(main, R.color.colorAccent),
            (calendar.findViewWithTag<View>(today).background as GradientDrawable).color!!.defaultColor)

        calendar.findViewWithTag<View>(today).performClick()
        val todays = backend.store.routers.filter { format("yyyyMMdd", it.ridingTime) == today }
        waitUntil { sort.list().adapter?.itemCount == todays.size }
        assertEquals(View.GONE, sort.requireView().findViewById<View>(R.id.data_null).visibility)

        val c = Calendar.getInstance()
        // Every day of the current month is formatted as yyyyMMdd, so day 5 becomes c's year and
        // month followed by 05. The first day without a route is tapped, and first() throws if
        // every day has one.
        val free = (1..c.getActualMaximum(Calendar.DAY_OF_MONTH)).map { "%tY%<tm%02d".format(c, it) }
            .first { day -> backend.store.routers.none { format("yyyyMMdd", it.ridingTime) == day } }
        calendar.findViewWithTag<View>(free).performClick()
        waitUntil { sort.list().adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, sort.requireView().findViewById<View>(R.id.data_null).visibility)

        // a reload asked without the loading dialog shows none
        val showing = { ShadowDialog.getShownDialogs().count { it.isShowing } }
        val before = showing()
        sort.initListData(isShowDialog = false)
        assertEquals(before, showing())
    }

    @Test
    fun grantedLocationStartsLocating() {
        // These properties hold the fix that the location client is expected to report. finally
        // clears them, so later tests run without them.
        System.setProperty("amap.lat", "37.87")
        System.setProperty("amap.lng", "112.55")
        System.setProperty("amap.city", "太原市")
        System.setProperty("amap.cityCode", "0351")
        try {
            grantLocation(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            loggedIn()
            startMain()
            // With background location granted, the whole fix must reach MyApplication exactly,
            // and no permission dialog may appear.
            waitUntil { MyApplication.cityCode == "0351" }
            assertEquals(37.87, MyApplication.lat, 0.0)
            assertEquals(112.55, MyApplication.lng, 0.0)
            assertEquals("太原市", MyApplication.city)
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
        } finally {
            listOf("amap.lat", "amap.lng", "amap.city", "amap.cityCode").forEach { System.clearProperty(it) }
        }
    }

    @Test
    fun withoutBackgroundLocationTheDriverIsAskedForIt() {
        // Only fine and coarse location are granted, so the background-location dialog must
        // appear, and its positive button leads to the warning toast.
        grantLocation()
        loggedIn()
        startMain()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("定位后台权限请求", shadowOf(dialog).title)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "未获取到后台定位权限,应用切换到后台时可能接收不到订单信息" }
    }

    @Test
    fun refusedLocationOpensTheAppSettingsAndSaysWhy() {
        // cityCode is static and may still hold a value from an earlier test, so it is cleared
        // before starting without any permission.
        MyApplication.cityCode = ""
        loggedIn()
        val main = startMain()
        waitUntil { ShadowToast.getTextOfLatestToast() == "由于拒绝访问定位权限,无法获取当前位置信息" }
        val settings = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull()
        assertNotNull(settings)
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings!!.action)
        assertEquals("package:" + main.packageName, settings.dataString)
        // location is started all the same: without the permission it has no position, with it the next report has one
        assertEquals("", MyApplication.cityCode)
        grantLocation()
        // Once the permission is granted, five seconds of looper time let the next report arrive
        // with a position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(MyApplication.cityCode.isNotEmpty())
    }
}
