/*
 * Shows the driving route for an order between its departure and destination coordinates on an
 * AMap view. onCreate sets up the map, then initData reads the order from the launching intent
 * before initView fills the labels and starts the route search in initMap. The search runs
 * asynchronously, and its driving callback clears the map, draws the first returned path, and adds
 * labelled start and end markers. Tapping a marker plays a bounce animation driven by a Handler
 * loop, and the lifecycle overrides forward their callbacks to the map view.
 */
package com.dalledor.inter.ui.order

import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.TextView

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.log
import cn.velviren.amaplib.mapViewUtlis.DrivingRouteOverlay
import cn.velviren.amaplib.mapViewUtlis.util.ToastUtil
import cn.velviren.amaplib.util.convertViewToBitmap

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.dalledor.inter.R
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.utils.callPassPhone

import kotlinx.android.synthetic.main.activity_carpoin.*

class CarPointActivity : TitleActivity() {
    // Stays null until initData runs; initView and initMap read it through safe calls.
    var order: OrderInfoBean? = null

    // mapView.onCreate must receive the saved state before the map object is configured below.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carpoin)
        //获取地图控件引用
        mapView?.onCreate(savedInstanceState)
        mapView.map.mapType = AMap.MAP_TYPE_NORMAL
        with(mapView.map.uiSettings) {
            this.isZoomControlsEnabled = false
        }
        // zoomBy changes the zoom relative to the current level; once a route arrives, zoomToSpan
        // reframes the camera again.
        mapView.map.moveCamera(CameraUpdateFactory.zoomBy(6f))


        // initData must run before initView, because initView and initMap read the order it sets.
        initData()
        initView()

    }

    private fun initData() {
        // The non-null cast throws if the intent has no serializable OrderInfoBean under "data",
        // so every launcher of this screen must supply one.
        order = intent.getSerializableExtra("data") as OrderInfoBean
        tv_title.text = "路线规划"
    }

    private fun initView() {
        initMap()
        gone(item_path_index)
        // The string template turns a null order or seatStr into the text "null".
        item_path_seatIds.setText("${order?.seatStr}")
        item_path_startAdd.text = "${order?.depAddress}"

        //乘客电话
        item_path_pass.setOnClickListener {
            // The whole order, possibly null, is handed to the shared phone helper.
            callPassPhone(order)
        }
    }

    /**
     * 路径规划
     */
    fun initMap() {
        // Missing coordinates fall back to 0.0, so the query is still sent with those values.
        val startLatLng = LatLonPoint(order?.depLat ?: 0.0, order?.depLon ?: 0.0)
        val endLatLng = LatLonPoint(order?.destLat ?: 0.0, order?.destLon ?: 0.0)
        val wayList: List<LatLonPoint>? = null
        // Passed unchanged as the drive-mode argument of the query below.
        val strategies = 5
        val routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
            }

            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
            }

            override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
            }

            // Only the driving callback has a body, since this class only calls
            // calculateDriveRouteAsyn.
            override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
                // On any non-success code nothing is cleared, drawn or shown.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    val mapView = mapView!!
                    val mContext = act
                    // Clearing first keeps a repeated search from stacking overlays and markers.
                    mapView.map.clear()// 清理地图上的所有覆盖物
                    // If paths is null, route drawing is skipped but both markers are still added;
                    // an empty list shows the toast instead.
                    if (result?.paths != null) {
                        if (result.paths.size > 0) {
                            // Only the first path returned is drawn; any others are ignored.
                            val drivePath = result.paths[0]
                            if (drivePath != null) {
                                val drivingRouteOverlay = DrivingRouteOverlay(
                                    mContext, mapView.map, drivePath, result.startPos,
                                    result.targetPos, null
                                )
                                drivingRouteOverlay.setNodeIconVisibility(false)//设置不显示结点标记
                                drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                                drivingRouteOverlay.addToMap()
                                // zoomToSpan runs after addToMap, so the view fits the overlay
                                // just added.
                                drivingRouteOverlay.zoomToSpan()//缩放地图，使所有Overlay都在合适的视野内
                            }

                        } else {
                            ToastUtil.show(mContext, "对不起，没有搜索到相关数据！")
                        }
                    }

                    // The start marker uses the query's own coordinates, not result.startPos.
                    run {
                        val mapView = mapView!!
                        val mContext = act
                        val myLatLng = LatLng(
                            startLatLng.latitude,
                            startLatLng.longitude
                        )
                        val address = "起点"
                        val mMarkerOption = "0"

                        // The view is inflated without a parent, hence the InflateParams
                        // suppression; it is only used to render a bitmap.
                        @SuppressLint("InflateParams") val markerView = View.inflate(
                            mapView.context,
                            cn.velviren.amaplib.R.layout.view_marker, null
                        )

                        val markerTitle = markerView.findViewById<TextView>(cn.velviren.amaplib.R.id.marker_title)
                        val markerImage = markerView.findViewById<TextView>(cn.velviren.amaplib.R.id.marker_image)


                        markerTitle.text = address

                        //转化为bitmap
                        val bitmap = markerView.convertViewToBitmap()

                        //生成一个MarkerOptions对象并传参
                        val markerOption = MarkerOptions().position(myLatLng)
                            .draggable(true).icon(
                                BitmapDescriptorFactory
                                    .fromBitmap(bitmap)
                            ).title(mMarkerOption)
                        mapView.map.addMarker(markerOption)
                        //在地图上添加marker
                    }
                    // Same steps as the start marker, placed at the destination with the "终点"
                    // label.
                    run {
                        val mapView = mapView!!
                        val mContext = act
                        val myLatLng = LatLng(
                            endLatLng.latitude,
                            endLatLng.longitude
                        )
                        val address = "终点"
                        val mMarkerOption = "0"

                        @SuppressLint("InflateParams") val markerView = View.inflate(
                            mapView.context,
                            cn.velviren.amaplib.R.layout.view_marker, null
                        )

                        val markerTitle = markerView.findViewById<TextView>(cn.velviren.amaplib.R.id.marker_title)
                        val markerImage = markerView.findViewById<TextView>(cn.velviren.amaplib.R.id.marker_image)


                        markerTitle.text = address

                        //转化为bitmap
                        val bitmap = markerView.convertViewToBitmap()

                        //生成一个MarkerOptions对象并传参
                        val markerOption = MarkerOptions().position(myLatLng)
                            .draggable(true).icon(
                                BitmapDescriptorFactory
                                    .fromBitmap(bitmap)
                            ).title(mMarkerOption)
                        mapView.map.addMarker(markerOption)
                        //在地图上添加marker
                    }
                }
            }
        })
        val fromAndTo = RouteSearch.FromAndTo(startLatLng, endLatLng)
        log("算路 $startLatLng  $endLatLng $wayList")
        val query =  RouteSearch.DriveRouteQuery(
            fromAndTo, strategies,
            wayList, null, ""
        )// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // Returns at once; the result arrives later in onDriveRouteSearched above.
        routeSearch.calculateDriveRouteAsyn(query)//异步路线规划驾车模式查询

        // Set right after the query is sent, so it applies to every marker on the map, including
        // the route overlay's.
        mapView.map.setOnMarkerClickListener {
            with(mapView) {
                val handler = Handler()
                val start = SystemClock.uptimeMillis()
                val proj = map.projection
                val markerLatlng = it.position
                val markerPoint: Point = proj.toScreenLocation(markerLatlng)
                // Moves the point 100 pixels up on screen; converting it back gives the latitude
                // and longitude the marker drops from.
                markerPoint.offset(0, -100)
                val startLatLng: LatLng = proj.fromScreenLocation(markerPoint) //将图标屏幕位置转为经纬度
                val duration: Long = 1500
                val interpolator = BounceInterpolator()
                handler.post(object : Runnable {
                    override fun run() {
                        val elapsed = SystemClock.uptimeMillis() - start
                        // The input is the elapsed fraction of 1500 ms; for example, 750 ms gives
                        // 0.5 before the bounce curve is applied. At 0 ms t is 0, so the marker
                        // starts at the raised point.
                        val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
                        // Linear blend: t = 0 gives the raised point and t = 1 gives the marker's
                        // original position, so the marker settles where it began.
                        val lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude
                        val lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude
                        it.setPosition(LatLng(lat, lng))

                        //循环16ms执行一次，非阻塞
                        if (t < 1.0) {
                            // Reposting on the main looper every 16 ms updates the marker about 60
                            // times a second without blocking; the loop ends once t reaches 1.
                            handler.postDelayed(this, 16)
                        }
                    }
                })
                // Returning true consumes the tap, so the map's default marker-click handling is
                // skipped.
                return@setOnMarkerClickListener true
            }
        }

        val lng = LatLng(startLatLng.latitude, startLatLng.longitude)
        // Straight-line distance in meters between departure and destination, not a distance along
        // the route.
        val distance = AMapUtils.calculateLineDistance(
            lng,
            LatLng(endLatLng.latitude, endLatLng.longitude)
        )


    }
    // MapView must receive each lifecycle callback from its host, so every override here forwards
    // the call after super.
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the map view's resources along with the activity.
        mapView?.onDestroy()
    }

}
