package cn.velviren.amaplib

import android.widget.TextView
import cn.velviren.amaplib.activity.IndependentRouteCalculateActivity
import com.dalledor.inter.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MapMainActivityTest : AppTest() {

    @Test
    fun mapScreenOpensTheRouteBetweenItsTwoPoints() {
        val main = Robolectric.buildActivity(MapMainActivity::class.java).setup().get()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(IndependentRouteCalculateActivity::class.java.name, open.component!!.className)

        val route = Robolectric.buildActivity(IndependentRouteCalculateActivity::class.java, open).setup().get()
        val info = route.findViewById<TextView>(R.id.route_info)
        waitUntil { info.text.isNotEmpty() }
        // about 5.2 km between the two points in Taiyuan
        assertTrue(info.text.toString(), info.text.startsWith("全程 5.2公里"))
    }
}
