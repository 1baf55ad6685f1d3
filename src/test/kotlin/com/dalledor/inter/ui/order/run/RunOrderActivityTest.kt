package com.dalledor.inter.ui.order.run

import android.Manifest
import android.app.Activity
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import cn.velviren.amaplib.mapViewUtlis.util.AMapUtil
import cn.velviren.amaplib.naviUtils.TTSController
import com.amap.api.location.LocationSetting
import com.amap.api.navi.AMapNavi
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.net.getTotalOrder
import com.dalledor.inter.tap
import com.dalledor.inter.ui.order.bean
import com.dalledor.inter.ui.order.layOut
import com.dalledor.inter.ui.order.row
import com.dalledor.inter.utils.RunOrderUtlis
import com.dalledor.inter.utils.startRunActivity
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowTextToSpeech

/** A request host that shows nothing. */
object QuietHost : RequestHelper {
    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {}
    override fun onRequestFinish(isShowLog: Boolean) {}
    override fun errorToast(msg: String?) {}
}

/**
 * Opens RunOrderActivity for routerId as the total order screen does: the route's detail goes into
 * RunOrderUtlis, then startRunActivity (a route not yet started is sent to its departure first).
 * Location, microphone and storage are granted, save the [denied] ones.
 */
fun AppTest.startRunOrder(routerId: String, vararg denied: String): ActivityController<RunOrderActivity> {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*denied)
    var route: TotalOrderBean? = null
    QuietHost.getTotalOrder(routerId) { route = it.data }
    waitUntil { route != null }
    RunOrderUtlis.get().setData(route)
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    caller.startRunActivity(QuietHost) { _, _ -> }
    waitUntil { shadowOf(caller).peekNextStartedActivity() != null }
    return Robolectric.buildActivity(RunOrderActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
}

class RunOrderActivityTest : AppTest() {

    /** The speech controller is one per process; each test starts as a fresh app does. */
    @Before
    fun freshSpeech() = TTSController::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }

    @Test
    fun routeToThePassengerIsPlannedAndItsRemainingDistanceShows() {
        loggedIn()
        val run = startRunOrder("R1001")
        val screen = run.get()
        val km = screen.findViewById<TextView>(R.id.ac_runorder_numberkmTV)
        waitUntil { km.text.isNotEmpty() }

        // from where the driver is to the first passenger's departure (seed.json: O100101)
        val path = AMapNavi.getInstance(screen).naviPath
        val from = path.coordList.first()
        val to = path.coordList.last()
        assertEquals(LocationSetting.latitude(), from.latitude, 1e-9)
        assertEquals(LocationSetting.longitude(), from.longitude, 1e-9)
        assertEquals(37.8236, to.latitude, 1e-9)
        assertEquals(112.5627, to.longitude, 1e-9)
        assertEquals(AMapUtil.getFriendlyLength(path.allLength), km.text.toString())
        assertEquals(AMapUtil.getFriendlyTime(path.allTime), screen.findViewById<TextView>(R.id.ac_runorder_numbertimeTV).text.toString())

        // the call button dials the passenger's whole number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        screen.findViewById<View>(R.id.fr_noguest_phone).tap()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("tel:13912345678", shadowOf(screen).nextStartedActivity.dataString)
        run.pause().stop().destroy()
    }

    @Test
    fun passengerPickedInTheRunOrderListIsTheNewDestination() {
        loggedIn()
        val run = startRunOrder("R1001")
        val screen = run.get()
        // the speech engine is ready
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        screen.findViewById<View>(R.id.ac_noguest_moreTv).tap()
        val open = shadowOf(screen).nextStartedActivityForResult
        val list = Robolectric.buildActivity(RunOrderListActivity::class.java, open.intent).setup().get()
        list.layOut()
        // row 0 is the header telling the driver the pick-up order can be changed
        list.findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout).recyclerView.row(2).findViewById<View>(R.id.item_total_start).tap()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)

        shadowOf(screen).receiveResult(open.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        waitUntil { AMapNavi.getInstance(screen).naviPath.coordList.last().latitude == 37.8601 }
        assertEquals(112.5801, AMapNavi.getInstance(screen).naviPath.coordList.last().longitude, 1e-9)
        assertEquals("3333", screen.findViewById<TextView>(R.id.fr_noguest_phoneText).text.toString())
        assertEquals("切换成功，现在去接尾号3333的乘客", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        run.pause().stop().destroy()
    }

    /** The run order list's button in the in-progress row once the list reuses that row for the order at [other]. */
    private fun buttonOfReusedRow(route: TotalOrderBean, other: Int): Int {
        RunOrderUtlis.get().setData(route)
        val list = Robolectric.buildActivity(RunOrderListActivity::class.java).setup().get()
        list.layOut()
        val rows = list.findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout).recyclerView
        // row 0 is the header
        val row = rows.findViewHolderForAdapterPosition(RunOrderUtlis.get().orderPos + 1)!!
        rows.adapter!!.bindViewHolder(row, other + 1)
        return row.itemView.findViewById<View>(R.id.item_total_start).visibility
    }

    @Test
    fun aReusedRowStillOffersItsPassenger() {
        // pick-up: both waiting, then the second one at its pick-up point
        assertEquals(View.VISIBLE, buttonOfReusedRow(backend.bean("R1001"), 1))
        assertEquals(View.VISIBLE, buttonOfReusedRow(backend.bean<TotalOrderBean>("R1001").apply { orders!![1].state = 5 }, 1))
        // drop-off: both on board
        assertEquals(View.VISIBLE, buttonOfReusedRow(backend.bean("R1002"), 1))
    }
}
