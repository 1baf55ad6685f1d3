/*
 * Checks that the finished-route detail screen fills its header and passenger rows from the route
 * bean it is opened with, and that tapping a row opens the right follow-up screen. The test builds
 * the intent by hand and waits for the activity's overRouterBean to load. It then reads rows from
 * the recycler view. Row clicks launch nothing: Robolectric's shadow records each started intent,
 * and the test reads them in order.
 */
package com.dalledor.inter.ui.order.info

import android.content.Intent
import android.widget.TextView
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.OverRouterBean
import com.dalledor.inter.ui.order.bean
import com.dalledor.inter.ui.order.layOut
import com.dalledor.inter.ui.order.row
import kotlinx.android.synthetic.main.activity_routerdetail.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class RouterDetailActivityTest : AppTest() {

    @Test
    fun childOrdersOpenTheirOwnForm() {
        loggedIn()
        // RouterListActivity opens a finished route with its list bean
        val router = backend.bean<OverRouterBean>("R0911", over = true)
        val intent = Intent(RuntimeEnvironment.getApplication(), RouterDetailActivity::class.java).putExtra("router", router)
        val ac = Robolectric.buildActivity(RouterDetailActivity::class.java, intent).setup().get()
        // The detail loads asynchronously, so header and row checks made before overRouterBean is
        // set would read empty views.
        waitUntil { ac.overRouterBean != null }
        ac.layOut()
        assertEquals("朔州市", ac.findViewById<TextView>(R.id.item_orderlist_end).text)
        val rows = ac.mRecyclerView.recyclerView
        // row 1: the delivered passenger shows the fare; row 2: the cancelled one shows 已取消
        assertEquals("170.0", rows.row(1).findViewById<TextView>(R.id.item_routerdetail_size).text)
        assertEquals("已取消", rows.row(2).findViewById<TextView>(R.id.item_routerdetail_size).text)

        // Both rows are clicked before either intent is read. nextStartedActivity returns intents
        // oldest first, so child gets row 1's intent and cancelled gets row 2's.
        rows.row(1).performClick()
        val child = shadowOf(ac).nextStartedActivity
        rows.row(2).performClick()
        val cancelled = shadowOf(ac).nextStartedActivity
        assertEquals(ChildOrderActivity::class.java.name, child.component!!.className)
        assertEquals("O091101", (child.getSerializableExtra("order") as OrderInfoBean).id)
        // Along with the order, the child form receives the route's departure area as a separate
        // string extra.
        assertEquals("太原市", child.getStringExtra("depAreaName"))
        assertEquals(CancelOrderActivity1::class.java.name, cancelled.component!!.className)
        assertEquals("O091102", (cancelled.getSerializableExtra("order") as OrderInfoBean).id)
    }
}
