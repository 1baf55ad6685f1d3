/*
 * Runs the map module's screens under Robolectric with AppTest's per-test backend. One test
 * follows MapMainActivity into the route screen and waits for the route summary. The other starts
 * a location client, stops it after the first fix, and then runs the looper to show that no later
 * fix arrives.
 */
package cn.velviren.amaplib

import android.os.Looper
import android.widget.TextView
import cn.velviren.amaplib.activity.IndependentRouteCalculateActivity
import cn.velviren.amaplib.util.startLocationClient
import cn.velviren.amaplib.util.stopLocationClient
import com.dalledor.inter.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MapMainActivityTest : AppTest() {

    @Test
    fun mapScreenOpensTheRouteBetweenItsTwoPoints() {
        val main = Robolectric.buildActivity(MapMainActivity::class.java).setup().get()
        // MapMainActivity forwards at once, so the intent it started can be read right after setup
        // and passed unchanged to build the route screen.
        val open = shadowOf(main).nextStartedActivity
        assertEquals(IndependentRouteCalculateActivity::class.java.name, open.component!!.className)

        val route = Robolectric.buildActivity(IndependentRouteCalculateActivity::class.java, open).setup().get()
        val info = route.findViewById<TextView>(R.id.route_info)
        waitUntil { info.text.isNotEmpty() }
        // about 5.2 km between the two points in Taiyuan
        assertTrue(info.text.toString(), info.text.startsWith("全程 5.2公里"))
    }

    @Test
    fun stoppedLocationClientSendsNoMoreFixes() {
        val app = RuntimeEnvironment.getApplication()
        var fixes = 0
        val client = app.startLocationClient { fixes++ }
        waitUntil { fixes == 1 }
        app.stopLocationClient(client)
        // Ten seconds of main-looper time gives any queued fix the chance to arrive, yet the count
        // must stay at one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, fixes)
    }
}
