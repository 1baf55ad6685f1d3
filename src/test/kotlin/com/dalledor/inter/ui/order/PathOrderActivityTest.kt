/*
 * Checks PathOrderActivity, which reads its route from the RunOrderUtlis singleton rather than its
 * intent, so each test sets that data first. It also checks CarPointActivity, which takes a single
 * order under the "data" extra. The map tests wait until the MapView has a size before projecting
 * points or reading markers. The two closing tests destroy the screen, once right after setup and
 * once after a page has asked for its route again, and check that it ends destroyed.
 */
package com.dalledor.inter.ui.order

import android.content.Intent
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class PathOrderActivityTest : AppTest() {

    @Test
    fun tappingAPassengersPointShowsThatPassenger() {
        val route = backend.bean<TotalOrderBean>("R1001")
        RunOrderUtlis.get().setData(route)
        val screen = Robolectric.buildActivity(PathOrderActivity::class.java).setup().get()
        // Of the SendPathFragment pages, the test uses the one with type 0; its own mapView and
        // passenger card are read below.
        val page = screen.supportFragmentManager.fragments.filterIsInstance<SendPathFragment>().first { it.type == 0 }
        val map = page.requireView().findViewById<MapView>(R.id.mapView)
        waitUntil { map.width > 0 }

        val second = route.orders!![1]
        // Projects the second order's departure point to screen pixels, so the tap lands on that
        // passenger's point wherever the map is centred.
        val point = map.map.projection.toScreenLocation(LatLng(second.depLat!!, second.depLon!!))
        val time = SystemClock.uptimeMillis()
        // A down and then an up at the same point and time make a tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point.x.toFloat(), point.y.toFloat(), 0))
        }

        // The card shows "2", the one-based place of orders[1], together with that order's
        // departure address.
        assertEquals("2", page.requireView().findViewById<TextView>(R.id.item_path_index).text.toString())
        assertEquals(second.depAddress, page.requireView().findViewById<TextView>(R.id.item_path_startAdd).text.toString())
    }

    @Test
    fun leavingTheScreenClosesIt() {
        RunOrderUtlis.get().setData(backend.bean<TotalOrderBean>("R1001"))
        val run = Robolectric.buildActivity(PathOrderActivity::class.java).setup()
        run.pause().stop().destroy()
        assertTrue(run.get().isDestroyed)
    }

    @Test
    fun leavingBeforeTheRoutesArriveClosesTheScreen() {
        RunOrderUtlis.get().setData(backend.bean<TotalOrderBean>("R1001"))
        val run = Robolectric.buildActivity(PathOrderActivity::class.java).setup()
        // a page asks for its route again, as when it is first shown
        run.get().supportFragmentManager.fragments.filterIsInstance<SendPathFragment>().first().initView()
        run.pause().stop().destroy()
        waitUntil { true } // the route arrives
        assertTrue(run.get().isDestroyed)
    }

    @Test
    fun carPointRouteRunsFromThePassengersDepartureToTheDestination() {
        val order = backend.bean<TotalOrderBean>("R1001").orders!![0]
        val intent = Intent(RuntimeEnvironment.getApplication(), CarPointActivity::class.java).putExtra("data", order)
        // Only create() is run; layOut then gives the window 480x800 so the map gets a size and
        // can place its markers.
        val screen = Robolectric.buildActivity(CarPointActivity::class.java, intent).create().get()
        screen.layOut()
        val mapView = screen.findViewById<MapView>(R.id.mapView)
        // Markers appear asynchronously, so the test waits until the one titled "起点" exists.
        waitUntil { mapView.map.mapScreenMarkers.any { it.title == "起点" } }
        // Keys positions by marker title; if two markers shared a title, only the last position
        // would be kept.
        val shown = mapView.map.mapScreenMarkers.associate { it.title to it.position }
        assertEquals(LatLng(order.depLat!!, order.depLon!!), shown["起点"])
        assertEquals(LatLng(order.destLat!!, order.destLon!!), shown["终点"])
    }
}
