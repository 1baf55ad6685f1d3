/*
 * Checks RouterListActivity's month-by-month list of routes against the backend's own routers.
 * done(offset) recomputes the expected ids for the month that is offset months from now: routers
 * with state 5 whose riding time falls in that month, newest first. The test reads the header row,
 * steps back with the bottom button and forward with a pull to refresh, then opens a route's
 * detail.
 */
package com.dalledor.inter.ui.order

import android.widget.TextView
import backend.format
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.models.OverRouterBean
import com.dalledor.inter.ui.order.info.RouterDetailActivity
import kotlinx.android.synthetic.main.activty_orderlist.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

class RouterListActivityTest : AppTest() {

    /**
     * Offset 0 is the current month and -1 the one before; Calendar rolls over the year, so -1
     * taken in January gives December of the previous year.
     */
    private fun month(offset: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, offset) }

    /** The stand-in's completed routes of that month, newest first. */
    private fun done(offset: Int) = synchronized(backend.store) {
        val m = format("yyyyMM", month(offset).timeInMillis)
        // Comparing yyyyMM strings matches both year and month, so a route from the same month a
        // year earlier does not count.
        backend.store.routers.filter { it.state == 5 && format("yyyyMM", it.ridingTime) == m }.sortedByDescending { it.ridingTime }.map { it.id }
    }

    private fun RouterListActivity.shown(): Pair<String, String> {
        layOut()
        // Row 0 is the header holding the month and the route count; routes start at row 1, which
        // is why tapping row(1) below opens mData[0].
        val head = mRecyclerView.recyclerView.row(0)
        return head.findViewById<TextView>(R.id.ac_orderlist_dateTV).text.toString() to head.findViewById<TextView>(R.id.ac_orderlist_sizeTV).text.toString()
    }

    @Test
    fun completedRoutesByMonthAndOpenOne() {
        loggedIn()
        val ac = Robolectric.buildActivity(RouterListActivity::class.java).setup().get()
        waitUntil { ac.fragment_orderlist_bottom.text.isNotEmpty() }
        val now = month(0)
        assertEquals("${now.get(Calendar.YEAR)}年 ${now.get(Calendar.MONTH) + 1}月" to "行程单量: ${done(0).size}单", ac.shown())
        assertEquals("轻触查看${month(-1).get(Calendar.MONTH) + 1}月订单", ac.fragment_orderlist_bottom.text)

        // two taps go two months back; a pull to refresh steps one month forward again
        ac.fragment_orderlist_bottom.performClick()
        // ac.time tracks the month offset being shown: each tap lowers it by one, and a refresh
        // raises it by one.
        waitUntil { ac.time == -1 && ac.adapter!!.mData.map { it.id } == done(-1) }
        ac.fragment_orderlist_bottom.performClick()
        waitUntil { ac.adapter!!.mData.map { it.id } == done(-2) }
        ac.onRefresh()
        // After the refresh the bottom button offers the month before the one shown, here the
        // month at offset -2.
        waitUntil { ac.time == -1 && ac.fragment_orderlist_bottom.text == "轻触查看${month(-2).get(Calendar.MONTH) + 1}月订单" }
        assertEquals("行程单量: ${done(-1).size}单", ac.shown().second)

        // this month or the one before always holds a seed route finished a day or two ago
        if (done(-1).isEmpty()) { ac.onRefresh(); waitUntil { ac.time == 0 && ac.adapter!!.mData.map { it.id } == done(0) } }
        ac.layOut()
        ac.mRecyclerView.recyclerView.row(1).performClick()
        waitUntil { shadowOf(ac).peekNextStartedActivity() != null }
        val next = shadowOf(ac).nextStartedActivity
        assertEquals(RouterDetailActivity::class.java.name, next.component!!.className)
        assertEquals(ac.adapter!!.mData[0].id, (next.getSerializableExtra("router") as OverRouterBean).id)
    }
}
