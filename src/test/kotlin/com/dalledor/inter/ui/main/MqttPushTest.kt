/*
 * Drives the main screen with MQTT pushes published by the test backend's broker and checks what
 * each push does. A dispatch shows a non-cancellable confirm dialog whose button reloads the
 * waiting routes, and a cancel reaches every open CancelOrderListening screen. A
 * logged-in-elsewhere push logs out to the password login screen, and unreadable or unknown
 * payloads are dropped. Each test logs in, starts the main screen through startMain and calls
 * waitSubscribed before pushing, because a push published before the subscriptions would be lost.
 */
package com.dalledor.inter.ui.main

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.kt.baselib.dialog.ConfirmDialog
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.application.logout
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean
import com.dalledor.inter.net.Api
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.inter.ui.main.adapter.WaitServiceOrderAdapter
import com.dalledor.inter.ui.main.fragment.TripFragment
import com.dalledor.inter.ui.main.fragment.WaitServiceFragment
import com.dalledor.inter.utils.MqttLinkUtils
import com.sysato.mqtt.lib.MqttManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

/** A screen that listens for cancelled orders, as the run-order screen does. */
class ListeningActivity : FragmentActivity(), CancelOrderListening {
    /**
     * Each cancelOrder call is recorded as its code and bean, in arrival order, so a test can
     * check that one push gave exactly one call per screen.
     */
    val cancelled = mutableListOf<Pair<Int, CancelTotalOrderBean>>()
    override fun cancelOrder(code: Int, orderBean: CancelTotalOrderBean) {
        cancelled.add(code to orderBean)
    }
}

class MqttPushTest : MainScreenTest() {

    /**
     * Runs before each test, ahead of startMain, so the main screen starts with fine, coarse and
     * background location already granted.
     */
    @Before
    fun grantLocation() = shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /**
     * Returns the ConfirmDialog tagged "cd" only once its view exists, so waiting for dialog() !=
     * null also waits until the dialog's TextViews can be read.
     */
    private fun FragmentActivity.dialog(): ConfirmDialog? =
        (supportFragmentManager.findFragmentByTag("cd") as? ConfirmDialog)?.takeIf { it.view != null }

    /**
     * The !! throws if no dialog is showing, so call this only after waiting for dialog().
     */
    private fun FragmentActivity.dialogText(id: Int) = dialog()!!.requireView().findViewById<TextView>(id)

    /** The waiting routes the main screen lists, once it lists them. */
    private fun MainActivity.waiting(): WaitServiceOrderAdapter {
        // Walks from TripFragment's child fragments to WaitServiceFragment and then to its list
        // adapter; a missing step gives null instead of throwing, because fragments and views
        // appear asynchronously.
        val find = {
            supportFragmentManager.fragments.filterIsInstance<TripFragment>().flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<WaitServiceFragment>().firstOrNull()?.view?.findViewById<SwipeRefreshRecyclerLayout>(R.id.mRecyclerView)
                ?.adapter as? WaitServiceOrderAdapter
        }
        // Waits for the adapter to exist and hold at least one route, so the first load from the
        // backend has arrived before callers read mData.
        waitUntil { find()?.mData?.isNotEmpty() == true }
        return find()!!
    }

    @Test
    fun dispatchShowsItsDialogAndConfirmingRefreshesTheRoutes() {
        loggedIn()
        val main = startMain()
        // R1001's passenger count before the push; the later wait passes only once the reloaded
        // list shows a count above this one.
        val before = main.waiting().mData.first { it.id == "R1001" }.passengers
        // The list is loaded first, then the test waits for all three topic subscriptions before
        // anything is pushed.
        waitSubscribed()
        // the main screen shows the push is connected
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.view_statistical_mqttShow).visibility)
        backend.pushDispatch("R1001")
        waitUntil { main.dialog() != null }
        assertEquals("订单提醒", main.dialogText(R.id.tv_titleName).text)
        assertEquals("有订单被调度", main.dialogText(R.id.tv_content).text)
        assertEquals(View.GONE, main.dialogText(R.id.tv_left).visibility)
        // Back cannot dismiss the dialog, and with tv_left hidden, tv_right is the only way to
        // close it.
        assertFalse(shadowOf(main.dialog()!!.dialog).isCancelable)

        main.dialogText(R.id.tv_right).performClick()
        waitUntil { main.waiting().mData.first { it.id == "R1001" }.passengers > before }
    }

    @Test
    fun dispatchThatCancelsTheTripSaysSoAndTheTripLeavesTheList() {
        loggedIn()
        val main = startMain()
        main.waiting()
        waitSubscribed()
        // Code 161 replaces the default, which gives the other message and, on confirm, removes
        // R1001 from the waiting list.
        backend.pushDispatch("R1001", code = 161)
        waitUntil { main.dialog() != null }
        assertEquals("有订单被调度，并取消了行程", main.dialogText(R.id.tv_content).text)
        main.dialogText(R.id.tv_right).performClick()
        waitUntil { main.waiting().mData.none { it.id == "R1001" } }
    }

    @Test
    fun cancelReachesEveryOpenListeningScreen() {
        loggedIn()
        startMain()
        waitSubscribed()
        // Two listening screens are opened above the main one, and both stay open, so the single
        // push must reach each of them and not just the top one.
        val first = open(ListeningActivity::class.java)
        val second = open(ListeningActivity::class.java)
        backend.pushCancel("R1001", "O100101")
        waitUntil { first.cancelled.isNotEmpty() && second.cancelled.isNotEmpty() }
        for (screen in listOf(first, second)) {
            val (code, bean) = screen.cancelled.single()
            // single() also fails if a screen received the cancel twice.
            assertEquals(410, code)
            assertEquals("O100101", bean.orderId)
            assertEquals("R1001", bean.routerId)
        }
    }

    @Test
    fun loggedInElsewhereReturnsToLoginWithTheTokenCleared() {
        loggedIn()
        val main = startMain()
        waitSubscribed()
        backend.pushLoggedInElsewhere("您的账号已在另一台设备登录")
        // The push makes main start the login screen; the wait ends as soon as that start is
        // queued.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        // the logout request's reply (3004: that session is over) comes while this screen closes
        logout(MyApplication.instance, "登录已失效，请重新登录")
        // Runs the queued main-looper work so that the explicit logout's effects, including any
        // second start, happen before the started activities are counted.
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every activity main started; single() checks that the push and the explicit
        // logout together opened login only once.
        val login = generateSequence { shadowOf(main).nextStartedActivity }.toList().single()
        assertEquals(PwdLoginActivity::class.java.name, login.component!!.className)
        assertEquals("您的账号已在另一台设备登录", login.getStringExtra("logoutMsg"))
        // The token is cleared asynchronously, so the test waits for it instead of asserting at
        // once.
        waitUntil { MMKV.defaultMMKV().decodeString("TOKEN") == null }
        assertEquals(true, main.isFinishing)
        assertFalse(MqttLinkUtils.get().connect)
        assertFalse(MqttManager.instance.isConnected())
    }

    @Test
    fun loggedInElsewhereIsIgnoredOnTheLoginScreen() {
        loggedIn()
        val main = startMain()
        waitSubscribed()
        // The login screen is on top when the push arrives; the token and the main screen must
        // stay as they are.
        val login = open(PwdLoginActivity::class.java)
        backend.pushLoggedInElsewhere()
        backend.pushDispatch("R1001")
        // pushes arrive in order: once the dispatch shows, the other one was handled
        waitUntil { login.dialog() != null }
        assertNotNull(MMKV.defaultMMKV().decodeString("TOKEN"))
        assertNull(shadowOf(main).peekNextStartedActivity())
        assertFalse(main.isFinishing)
    }

    @Test
    fun unreadableAndUnknownPushesChangeNothing() {
        loggedIn()
        val main = startMain()
        waitSubscribed()
        // Four payloads that must change nothing: text that is not JSON, an unknown code, code 410
        // with a plain string as content, and a status message with no code.
        backend.broker.publish(backend.orderTopic, "订单")
        backend.broker.publish(backend.orderTopic, "{\"code\":999}")
        backend.broker.publish(backend.orderTopic, "{\"code\":410,\"content\":\"x\"}")
        backend.broker.publish(backend.statusTopic, "{\"msg\":\"x\"}")
        backend.pushDispatch("R1001")
        waitUntil { main.dialog() != null }
        // Exactly one ConfirmDialog means the earlier payloads added none; the dispatch was
        // published last, so it arrives after them.
        assertEquals(1, main.supportFragmentManager.fragments.count { it is ConfirmDialog })
        assertFalse(main.isFinishing)
    }

    @Test
    fun unreachablePushServerFailsWithinSeconds() {
        // a server with a full backlog: a connection to it is neither taken nor refused
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { full ->
            val queued = generateSequence { runCatching { Socket().apply { connect(full.localSocketAddress, 300) } }.getOrNull() }.toList()
            // The backlog is full once a connect times out after 300 ms; the sequence stops at
            // that first failure, so queued holds every socket that got in, and the app is then
            // pointed at this port.
            Api.MQTT_PORT = full.localPort
            loggedIn()
            startMain()
            waitUntil { ShadowLog.getLogsForTag("MQTT").any { "连接失败 connect -> onFailure" in it.msg } }
            // The queued sockets are closed only after the failure is logged, which keeps the
            // backlog full for the whole connect attempt.
            queued.forEach { it.close() }
        }
    }

    @Test
    fun aStaleTokenAtStartReturnsToLogin() {
        // Logs in with the token "stale", which the main screen's start is expected to reject and
        // return to login.
        loggedIn("stale")
        val main = startMain()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val login = shadowOf(main).nextStartedActivity
        assertEquals(PwdLoginActivity::class.java.name, login.component!!.className)
        assertEquals("登录已失效，请重新登录", login.getStringExtra("logoutMsg"))
        waitUntil { MMKV.defaultMMKV().decodeString("TOKEN") == null }
        // nothing else of the main screen's start went out
        assertEquals(0, backend.store.device.size())
        // The push client was never switched on.
        assertFalse(MqttLinkUtils.get().connect)
    }
}
