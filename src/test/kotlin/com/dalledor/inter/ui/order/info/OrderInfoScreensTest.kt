/*
 * Checks three kinds of order screen against orders read from the backend store:
 * ChildOrderActivity with its price-rule link, the two cancelled-order screens, and
 * OrderDetailActivity's fees. order() turns a stored order into the app's OrderInfoBean in the
 * form the backend sends it. open() starts a screen with that bean under "order" plus optional
 * area names, and value and title read the two text views inside a row.
 */
package com.dalledor.inter.ui.order.info

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.format
import backend.str
import cn.kt.baselib.activity.WebViewActivity
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.models.OrderInfoBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cancelorder.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class OrderInfoScreensTest : AppTest() {

    /**
     * Holds the store's lock while reading, as the other tests do, because the backend may touch
     * the store while it serves the app.
     */
    private fun order(id: String) = synchronized(backend.store) {
        Gson().fromJson(backend.store.orderBean(backend.store.findOrder(id).second), OrderInfoBean::class.java)
    }

    /**
     * Null area names are still put as extras, so a screen opened without them reads null for
     * depAreaName and destAreaName.
     */
    private inline fun <reified A : Activity> open(order: OrderInfoBean, from: String? = null, to: String? = null): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)
            .putExtra("order", order).putExtra("depAreaName", from).putExtra("destAreaName", to)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** The value of an IItemTextRightView row. */
    private fun Activity.value(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.view_item_text).text.toString()
    private fun Activity.title(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.view_item_title).text.toString()

    @Test
    fun childOrderAndItsPriceRule() {
        // A fresh token from the store is kept because the expected price-rule URL ends with it.
        val token = backend.store.newToken()
        loggedIn(token)
        val o = order("O091101")
        val ac = open<ChildOrderActivity>(o, "太原市", "朔州市")
        // The detail view becomes visible only after the order loads, so the test waits for it.
        waitUntil { ac.findViewById<View>(R.id.ac_childorder_view).visibility == View.VISIBLE }
        assertEquals("太原市 ·  太原市小店区学府街", ac.findViewById<TextView>(R.id.ac_childorder_start).text.toString())
        assertEquals(format("yyyy-MM-dd HH:mm", o.ridingTime!!), ac.value(R.id.ac_childorder_time))
        assertEquals("170.00", ac.value(R.id.ac_childorder_totalMoney))

        ac.findViewById<View>(R.id.ac_orderdetail_next).performClick()
        waitUntil { shadowOf(ac).peekNextStartedActivity() != null }
        val web = shadowOf(ac).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The expected URL is the dict's interPriceRule with {base} replaced by the backend's base
        // URL, followed by the token and an empty cityCode.
        val rule = backend.store.dict.str("interPriceRule")!!.replace("{base}", backend.baseUrl)
        assertEquals("$rule&token=$token&cityCode=", web.getStringExtra("url"))
    }

    @Test
    fun cancelledOrderForms() {
        loggedIn()
        val o = order("O091102")
        // from a route's orders: reloaded; a fixed-price order (isCharge 1) hides the fee rows
        val fromRoute = open<CancelOrderActivity1>(o, "太原市", "朔州市")
        waitUntil { fromRoute.value(R.id.ac_cancelorder_time).isNotEmpty() }
        assertEquals(format("yyyy-MM-dd HH:mm", o.cancelTime!!), fromRoute.value(R.id.ac_cancelorder_time))
        assertEquals("朔州市 ·  朔州市朔城区鄯阳街", fromRoute.ac_cancelorder_end.text.toString())
        assertEquals(View.GONE, fromRoute.ac_cancelorder_money.visibility)
        // from the income list: who cancelled, and what it earned
        val fromIncome = open<CancelOrderActivity>(o)
        assertEquals("用户已取消", fromIncome.ac_cancelorder_cancel.text.toString())
        // The trailing spaces in the title are part of the expected text.
        assertEquals("5.00" to "实际收入   ", fromIncome.value(R.id.ac_cancelorder_money) to fromIncome.title(R.id.ac_cancelorder_money))
    }

    @Test
    fun orderDetailFees() {
        loggedIn()
        val ac = open<OrderDetailActivity>(order("O100201"))
        // Mileage and income appear as a Double's toString, hence "85.0" and "0.0".
        assertEquals("85.0", ac.findViewById<TextView>(R.id.ac_orderdetail_mileage).text.toString())
        assertEquals("预计收入" to "0.0", ac.title(R.id.ac_orderdetail_income) to ac.value(R.id.ac_orderdetail_income))
    }
}
