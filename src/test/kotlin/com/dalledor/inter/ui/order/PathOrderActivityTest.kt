package com.dalledor.inter.ui.order

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.utils.RunOrderUtlis
import com.i.SendPathFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class PathOrderActivityTest : AppTest() {

    @Test
    fun tappingAPassengersPointShowsThatPassenger() {
        val route = backend.bean<TotalOrderBean>("R1001")
        RunOrderUtlis.get().setData(route)
        val screen = Robolectric.buildActivity(PathOrderActivity::class.java).setup().get()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<SendPathFragment>().first { it.type == 0 }
        val map = page.requireView().findViewById<MapView>(R.id.mapView)
        waitUntil { map.width > 0 }

        val second = route.orders!![1]
        val point = map.map.projection.toScreenLocation(LatLng(second.depLat!!, second.depLon!!))
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point.x.toFloat(), point.y.toFloat(), 0))
        }

        assertEquals("2", page.requireView().findViewById<TextView>(R.id.item_path_index).text.toString())
        assertEquals(second.depAddress, page.requireView().findViewById<TextView>(R.id.item_path_startAdd).text.toString())
    }
}
