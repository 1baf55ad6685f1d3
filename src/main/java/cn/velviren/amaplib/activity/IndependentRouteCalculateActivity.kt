/*
 * Shows a driving route between two coordinates passed as intent extras by the companion
 * startActivity. onCreate sets up the MapView and starts an asynchronous drive route search. Its
 * callback clears the map, draws the first returned path with DrivingRouteOverlay, fits the camera
 * to it and writes distance and time text. The remaining lifecycle methods forward to the MapView,
 * which expects each of them.
 */
package cn.velviren.amaplib.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.velviren.amaplib.R
import cn.velviren.amaplib.mapViewUtlis.DrivingRouteOverlay
import cn.velviren.amaplib.mapViewUtlis.util.AMapUtil
import cn.velviren.amaplib.mapViewUtlis.util.ToastUtil
import com.amap.api.maps.MapView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult

/**
 * 独立算路：只按起终点算出驾车路线并画在地图上，显示全程距离和时间，不开始导航
 */
class IndependentRouteCalculateActivity : AppCompatActivity() {

    companion object {
        private const val START_LAT = "startLat"
        private const val START_LON = "startLon"
        private const val END_LAT = "endLat"
        private const val END_LON = "endLon"

        /**
         * Puts the four coordinates as double extras under the keys that onCreate reads back.
         */
        fun startActivity(context: Context, startLat: Double, startLon: Double, endLat: Double, endLon: Double) {
            val intent = Intent(context, IndependentRouteCalculateActivity::class.java)
            intent.putExtra(START_LAT, startLat)
            intent.putExtra(START_LON, startLon)
            intent.putExtra(END_LAT, endLat)
            intent.putExtra(END_LON, endLon)
            context.startActivity(intent)
        }
    }

    /**
     * Resolved on first access, which must come after setContentView; onCreate first touches it
     * right after that call.
     */
    private val mapView: MapView by lazy { findViewById<MapView>(R.id.route_map) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maplib_activity_route)
        // Restores any map state saved by onSaveInstanceState and must run before the map is used.
        mapView.onCreate(savedInstanceState)
        mapView.map.uiSettings.isZoomControlsEnabled = false
        // Missing extras read as 0.0, so a launch that bypasses startActivity searches from and to
        // latitude 0, longitude 0.
        calculateRoute(
            LatLonPoint(intent.getDoubleExtra(START_LAT, 0.0), intent.getDoubleExtra(START_LON, 0.0)),
            LatLonPoint(intent.getDoubleExtra(END_LAT, 0.0), intent.getDoubleExtra(END_LON, 0.0))
        )
    }

    private fun calculateRoute(start: LatLonPoint, end: LatLonPoint) {
        val routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            // Only a driving search is started below, so the other route callbacks are left empty.
            override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {}
            override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {}
            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {}

            override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
                // Only the first proposed path is drawn; a null result, a null path list or an
                // empty one all give null here and end in the failure toast.
                val path = result?.paths?.firstOrNull()
                if (errorCode != AMapException.CODE_AMAP_SUCCESS || path == null) {
                    ToastUtil.show(this@IndependentRouteCalculateActivity, "对不起，没有搜索到相关数据！")
                    return
                }
                // Removes anything drawn before, so a repeated result does not stack a second
                // route on the first.
                mapView.map.clear()
                // Start and end come from the result rather than the requested points, and a null
                // through-point list adds no waypoint markers.
                val overlay = DrivingRouteOverlay(this@IndependentRouteCalculateActivity, mapView.map, path, result.startPos, result.targetPos, null)
                overlay.setNodeIconVisibility(false)
                overlay.addToMap()
                // Must follow addToMap, because it fits the camera to the polylines that addToMap
                // recorded.
                overlay.zoomToSpan()
                // Values are truncated to whole meters and seconds; for example, 12345 meters and
                // 1500 seconds show as 全程 12.3公里，约 25分钟.
                findViewById<TextView>(R.id.route_info).text =
                    "全程 ${AMapUtil.getFriendlyLength(path.distance.toInt())}，约 ${AMapUtil.getFriendlyTime(path.duration.toInt())}"
            }
        })
        // The call returns at once, and the result arrives in onDriveRouteSearched above.
        routeSearch.calculateDriveRouteAsyn(RouteSearch.DriveRouteQuery(RouteSearch.FromAndTo(start, end), 5, null, null, ""))
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }
}
