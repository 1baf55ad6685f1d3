/*
 * Checks UpdateAddressActivity, which searches places by keyword and returns the coordinates of
 * the picked place as its result. open() passes a fixed order under the "order" extra. search()
 * only sets the input text, so the tests rely on the screen searching as the text changes and wait
 * until mList fills.
 */
package com.dalledor.inter.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.tap
import com.dalledor.inter.models.OrderInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class UpdateAddressActivityTest : AppTest() {

    private fun open(): UpdateAddressActivity {
        // A destination alone is enough for the screen, which reads it from the "order" extra.
        val order = OrderInfoBean().apply { destLat = 39.3318; destLon = 112.4329; destAddress = "朔州市朔城区开发南路8号" }
        val intent = Intent(RuntimeEnvironment.getApplication(), UpdateAddressActivity::class.java).putExtra("order", order)
        return Robolectric.buildActivity(UpdateAddressActivity::class.java, intent).setup().get()
    }

    private fun UpdateAddressActivity.search(keyword: String) =
        findViewById<EditText>(R.id.view_addressinput_editText).setText(keyword)

    @Test
    fun placeSearchedAndPickedIsReturned() {
        loggedIn()
        val screen = open()
        screen.search("火车站")
        waitUntil { screen.mList.isNotEmpty() }
        // The first result's point is kept before tapping, to compare with what comes back.
        val picked = screen.mList[0].latLonPoint
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<View>(R.id.ac_updateAddress_button).tap()

        // The result holds latitude and longitude as Double extras under the screen's LAT and LNG
        // keys, compared within 1e-9.
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(picked.latitude, result.getSerializableExtra(UpdateAddressActivity.LAT) as Double, 1e-9)
        assertEquals(picked.longitude, result.getSerializableExtra(UpdateAddressActivity.LNG) as Double, 1e-9)
    }

    @Test
    fun searchWithoutResultKeepsThePlacesFoundBefore() {
        loggedIn()
        val screen = open()
        screen.search("火车站")
        waitUntil { screen.mList.isNotEmpty() }
        val found = screen.mList.map { it.title }
        screen.search("没有这个地方")
        // Idling the main looper lets the second search finish, after which mList and mAdapter
        // should still hold the first results.
        shadowOf(Looper.getMainLooper()).idle()
        // Every earlier title contains the first keyword, so an unchanged adapter shows that the
        // empty search did not replace the list.
        assertTrue(found.all { it.contains("火车站") })
        assertEquals(found, screen.mAdapter.mData.map { it.title })
    }
}
