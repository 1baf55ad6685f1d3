/*
 * Checks the route detail screen against the backend: its header and passenger rows, the
 * slide-to-start flow into RunOrderActivity, and each step of the RunOrderUtlis singleton until
 * the route ends. It also checks phone calls to passengers and two cases where the server refuses
 * a step. open() builds the screen with a "data" extra read from the backend and lays it out so
 * the list rows exist. start() slides, confirms and waits for the screen to finish; after that the
 * tests drive RunOrderUtlis directly with a bare RequestHelper.
 */
package com.dalledor.inter.ui.order

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.dialogs.TotalOrderRunHintDialog
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.ui.order.run.RunOrderActivity
import com.dalledor.inter.utils.RunOrderUtlis
import kotlinx.android.synthetic.main.activity_totalorder.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class TotalOrderDetailsActyivityTest : AppTest() {

    /** Opened as the waiting-service list does: with the route's detail. */
    private fun open(routerId: String): TotalOrderDetailsActyivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TotalOrderDetailsActyivity::class.java)
            .putExtra("data", backend.bean<TotalOrderBean>(routerId))
        return Robolectric.buildActivity(TotalOrderDetailsActyivity::class.java, intent).setup().get().apply { layOut() }
    }

    /**
     * Row 0 is the list header, so the passenger at position p is drawn in row p + 1.
     */
    private fun TotalOrderDetailsActyivity.paid(position: Int) =
        mSwipeRefreshLayout.recyclerView.row(position + 1).findViewById<TextView>(R.id.item_total_paly).text.toString()

    /** Slides the start button and confirms in the hint dialog. */
    private fun TotalOrderDetailsActyivity.start() {
        // Fine location is granted first; the slide then leads to the hint dialog tagged "nowork".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ac_total_slidingButton.swipeRight()
        waitUntil { supportFragmentManager.findFragmentByTag("nowork")?.view != null }
        (supportFragmentManager.findFragmentByTag("nowork") as TotalOrderRunHintDialog).requireView()
            .findViewById<View>(R.id.dialog_tatal_right).performClick()
        // Returns only once the screen is finishing, which the refused-start test expects as well.
        waitUntil { isFinishing }
    }

    /**
     * Reads each order's state as the backend stores it, under the store's lock, to see what the
     * app's requests changed.
     */
    private fun ordersOf(routerId: String) = synchronized(backend.store) { backend.store.router(routerId).orders.map { it.get("state").asInt } }

    @Test
    fun routeMovesThroughItsStates() {
        loggedIn()
        val ac = open("R1001")
        assertEquals("太原市" to "朔州市", ac.tv_title_l.text.toString() to ac.tv_title_r.text.toString())
        assertEquals("最晚 15:30 出发", ac.head_totalorder_time.text.toString())
        assertEquals("已支付" to "已支付", ac.paid(0) to ac.paid(1))
        assertEquals(View.VISIBLE, ac.ac_total_slidingLL.visibility)

        ac.start()
        assertEquals(RunOrderActivity::class.java.name, shadowOf(ac).nextStartedActivity.component!!.className)
        val run = RunOrderUtlis.get()
        // After the start, the singleton holds state 2 and both of the route's orders are at 4 on
        // the backend.
        assertEquals(2, run.state)
        assertEquals(listOf(4, 4), ordersOf("R1001"))

        // the run screen's slide button, pressed until the route ends
        val codes = mutableListOf<Int>()
        run.setListening { codes.add(it) }
        val host = object : RequestHelper {}
        // Each slidingButton call sends one step and the listener gets one code; waiting for i + 1
        // codes keeps the steps strictly in sequence, six in all for this two-passenger route.
        repeat(6) { i ->
            run.slidingButton(host)
            waitUntil { codes.size == i + 1 }
        }
        // The six steps give these codes, after which the route is at state 5 and both orders are
        // at 7.
        assertEquals(listOf(0, 1, 0, 2, 3, 4), codes)
        assertEquals(5, run.state)
        assertEquals(listOf(7, 7), ordersOf("R1001"))

        // opened again, the finished route shows its delivered passengers and no start button
        val done = open("R1001")
        assertEquals("已完成" to "已完成", done.paid(0) to done.paid(1))
        assertEquals(View.GONE, done.ac_total_slidingLL.visibility)
    }

    @Test
    fun callsOnlyPaidPassengers() {
        loggedIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        // In R1003 the passenger in row 1 has paid and the one in row 2 has not, as the expected
        // call and toast show.
        val ac = open("R1003")
        val rows = ac.mSwipeRefreshLayout.recyclerView
        rows.row(1).findViewById<View>(R.id.ac_more_phone).performClick()
        waitUntil { shadowOf(ac).peekNextStartedActivity() != null }
        val call = shadowOf(ac).nextStartedActivity
        // With CALL_PHONE granted, the call goes out directly as ACTION_CALL to the passenger's
        // number.
        assertEquals(Intent.ACTION_CALL to "tel:13100001111", call.action to call.dataString)
        rows.row(2).findViewById<View>(R.id.ac_more_phone).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("乘客未支付,无法联系乘客", ShadowToast.getTextOfLatestToast())
        // The first call was already taken off the queue, so null here means the unpaid row
        // started nothing.
        assertNull(shadowOf(ac).nextStartedActivity)
    }

    @Test
    fun refusedStartShowsTheServersMessage() {
        loggedIn()
        val ac = open("R1001")
        // The route is cancelled on the backend before the slide, so the start request is refused
        // and the server's message shows as a toast.
        backend.pushCancel("R1001")
        ac.start()
        assertEquals("该行程已取消", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(ac).nextStartedActivity)
    }

    @Test
    fun refusedStepReloadsTheRoute() {
        loggedIn()
        open("R1001").start()
        val run = RunOrderUtlis.get()
        val codes = mutableListOf<Int>()
        run.setListening { codes.add(it) }
        val toasts = mutableListOf<String?>()
        // This host records errorToast messages instead of showing them, so the refusal text can
        // be checked.
        val host = object : RequestHelper { override fun errorToast(msg: String?) { toasts.add(msg) } }
        // the passenger being driven to cancels; the arrival is refused and the route is reloaded
        backend.pushCancel("R1001", run.getRunOrder()!!.id)
        run.slidingButton(host)
        waitUntil { codes.isNotEmpty() }
        assertEquals(listOf<String?>("请先前往乘客上车点"), toasts)
        // The refusal is followed by a reload that yields code 21; afterwards some of the orders
        // are at state 20, but not all.
        assertEquals(listOf(21), codes)
        assertTrue(run.orders!!.any { it.state == 20 })
        assertFalse(run.orders!!.all { it.state == 20 })
    }
}
