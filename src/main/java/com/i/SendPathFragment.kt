/*
 * Shows a driver's orders on an AMap map. It plans one driving route through each order's pickup
 * point (type 0) or drop-off point (any other type). It draws that route with a numbered marker
 * per order plus a driver marker, and fills a bottom panel with one order's details. onCreateView
 * creates the MapView and the lifecycle overrides forward calls to it. onFirstVisibleToUser runs
 * initView, which starts an asynchronous route search whose callback draws the map, then initClick
 * and initBotton. Marker titles hold the order's index as text, which links a tapped marker to
 * orderIndex, the panel and the call button.
 */
package com.i

import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.log
import cn.velviren.amaplib.mapViewUtlis.DrivingRouteOverlay
import cn.velviren.amaplib.mapViewUtlis.util.ToastUtil
import cn.velviren.amaplib.util.convertViewToBitmap

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.utils.callPassPhone

import kotlinx.android.synthetic.main.fragment_path.*

import org.jetbrains.anko.backgroundDrawable

class SendPathFragment : BaseFragment() {
    /**
     * Read from arguments on first access; a null type, as when there are no arguments, falls into
     * the else branches below and so selects drop-off coordinates and addresses.
     */
    val type: Int? by lazy { arguments?.getInt("type") }
    /**
     * The cast has a non-null target, so the first access throws if the "data" argument is missing
     * or null, even though instance accepts a null order.
     */
    val totalOrder: TotalOrderBean by lazy { arguments?.getSerializable("data") as TotalOrderBean }
    /**
     * Set by marker taps and read by the call button; it indexes totalOrder.orders, so it must
     * stay below that list's size.
     */
    var orderIndex = 0 //当前显示的点index

    override fun contentViewId() = R.layout.fragment_path

    companion object {
        /**
         * Packs type and order into the arguments that the lazy properties above read, and sets
         * the visible hint before the fragment is attached.
         */
        fun instance(type: Int, totalOrder: TotalOrderBean?): SendPathFragment {
            val showOrderFragment = SendPathFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putSerializable("data", totalOrder)
            showOrderFragment.arguments = bundle
            showOrderFragment.userVisibleHint = true
            return showOrderFragment
        }
    }


    /**
     * initClick wires the bottom view's call button and initBotton fills the panel for the first
     * order, while the route and markers appear later from initView's search callback.
     */
    override fun onFirstVisibleToUser() {
        initData()
        initView()
        initClick()
        initBotton()
    }

    fun initClick() {
        mapView.getMap().setOnMarkerClickListener { marker ->
            initBotton(marker.title.toInt())
            orderIndex = marker.title.toInt()
            val mapView = mapView
            val start = SystemClock.uptimeMillis()
            val proj = mapView.map.getProjection()
            val markerLatlng = marker.position
            val markerPoint = proj.toScreenLocation(markerLatlng)
            // The drop begins from the marker's screen position moved 100 pixels up, turned back
            // into a map coordinate.
            markerPoint.offset(0, -100)
            val startLatLng = proj.fromScreenLocation(markerPoint)
            val duration: Long = 1500

            val interpolator = BounceInterpolator()
            val handler = Handler()
            handler.post(object : Runnable {
                override fun run() {
                    val elapsed = SystemClock.uptimeMillis() - start
                    // The input is elapsed/duration, so at 750 ms it is 0.5; each frame places the
                    // marker on the line between startLatLng (t = 0) and its real position (t =
                    // 1).
                    val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
                    val lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude
                    val lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude
                    marker.position = LatLng(lat, lng)

                    // Reposting stops once the curve reaches 1, which leaves the marker at its
                    // real coordinate.
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16)
                    }
                }
            })

            // Returning true tells the map this listener handled the tap.
            true

        }
        bottom.findViewById<TextView>(com.dalledor.intercity.R.id.item_path_pass).setOnClickListener {
            val hostActivity = activity
            if (hostActivity != null) {
                // Uses the last tapped order, or the first one before any tap.
                val destBean = totalOrder.orders?.get(orderIndex)
                hostActivity.callPassPhone(destBean)
            }

        }

    }

    fun initView() {
        //地图初始化
        val mapType = AMap.MAP_TYPE_NORMAL
        val isZoomViedw = false
        val zoomLevel = 6f
        mapView.map.mapType = mapType
        mapView.map.uiSettings.let {
            it.isZoomControlsEnabled = isZoomViedw
        }
        // zoomBy changes the zoom relative to the current level; the route callback later moves
        // the camera to its bounds.
        mapView.map.moveCamera(CameraUpdateFactory.zoomBy(zoomLevel))

        //路线规划
        val list = ArrayList<LatLonPoint>()

        // Starts at the app's stored position, but the loop below replaces it with the first
        // order's point whenever any order exists.
        var start: LatLonPoint = LatLonPoint(MyApplication.lat, MyApplication.lng)
        var end: LatLonPoint? = totalOrder.orders?.get(0)?.let { setPoint(it) }
        // Index 0 becomes the start, the last index the end, and every order in between a
        // waypoint; with one order the first branch wins, so start and end are that same point,
        // and with two orders the waypoint list stays empty.
        totalOrder.orders?.forEachIndexed { index, orderInfoBean ->
            when (index) {
                0 -> start = setPoint(orderInfoBean)
                totalOrder.orders!!.size - 1 -> end = setPoint(orderInfoBean)
                else -> {
                    list.add(setPoint(orderInfoBean))
                }
            }
        }

        context?.let {
            val strategy = 5 //给一个默认策略。

            var mRouteSearch = RouteSearch(it)
            mRouteSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
                override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
                    // Only a successful search redraws anything; on any other code the map keeps
                    // what it showed before.
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        // Returns early if the fragment's view is gone by the time the
                        // asynchronous result arrives.
                        val mContext = view?.context ?: return
                        mapView.map.clear()// 清理地图上的所有覆盖物
                        if (result != null && result.paths != null) {
                            if (result.paths.size > 0) {
                                // Only the first returned path is drawn.
                                val drivePath = result.paths[0]

                                drivePath?.let {
                                    val drivingRouteOverlay = DrivingRouteOverlay(mContext, mapView.map, it, result.startPos, result.targetPos, null)
                                    drivingRouteOverlay.setNodeIconVisibility(false) // 设置节点marker是否显示
                                    drivingRouteOverlay.setIsColorfulline(true) // 是否用颜色展示交通拥堵情况
                                    drivingRouteOverlay.addToMap()
                                    drivingRouteOverlay.zoomToSpan()

                                }

                            } else if (result != null && result.paths == null) {
                                ToastUtil.show(mContext, "对不起，没有搜索到相关数据！")
                            }
                        }
                        //路线绘制
                        val boundsBuilder = LatLngBounds.builder()
                        // One marker per order, labelled with its seat text and titled with its
                        // index; initClick parses that title back into orderIndex, so titles must
                        // stay numeric.
                        totalOrder.orders?.forEachIndexed { index, orderInfoBean ->
                            context ?: throw NullPointerException()
                            val view = View.inflate(mapView.context, cn.velviren.amaplib.R.layout.view_marker, null)
                            val textView = view.findViewById<TextView>(cn.velviren.amaplib.R.id.marker_title)
                            textView.text = "${orderInfoBean.seatStr} "
                            mapView.map.addMarker(MarkerOptions().apply {
                                position(setLatLng(orderInfoBean))//marker所在的坐标
                                draggable(true)//设置Marker可拖动
                                icon(BitmapDescriptorFactory.fromBitmap(view.convertViewToBitmap()))
                                title(index.toString())//设置Marker标题
                            })
                            boundsBuilder.include(setLatLng(orderInfoBean))
                        }
                        // 当前位置的司机图标
                        context ?: throw NullPointerException()
                        // The driver marker reuses the same layout with the text hidden and the
                        // driver icon as background, placed at the app's stored position.
                        val view = View.inflate(mapView.context, cn.velviren.amaplib.R.layout.view_marker, null)
                        val textView = view.findViewById<TextView>(cn.velviren.amaplib.R.id.marker_title)
                        val image = view.findViewById<TextView>(cn.velviren.amaplib.R.id.marker_image)
                        textView.text = "当前位置"
                        image.backgroundDrawable = ResourcesCompat.getDrawable(mapView.resources, cn.velviren.amaplib.R.mipmap.icon_driver, null)
                        textView.gone()
                        mapView.map.addMarker(MarkerOptions().apply {
                            position(LatLng(MyApplication.lat, MyApplication.lng))//marker所在的坐标
                            draggable(true)//设置Marker可拖动
                            icon(BitmapDescriptorFactory.fromBitmap(view.convertViewToBitmap()))
                            title("0")//设置Marker标题
                        })
                        // A position with 0.0 in either coordinate counts as unknown and is left
                        // out of the camera bounds.
                        var isOver = MyApplication.lat != 0.0 && MyApplication.lng != 0.0
                        if (isOver) boundsBuilder.include(LatLng(MyApplication.lat, MyApplication.lng))
                        // Fits the camera to all included points with 200 pixels of padding.
                        mapView.map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200))
                    }
                }


                override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
                }

                override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
                }

                override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
                }
            })
            // start and end come from the loop above; the search answers in onDriveRouteSearched.
            var fromAndTo = RouteSearch.FromAndTo(start, end)
            it.log("算路 ${start}  ${end} $list")
            var query = RouteSearch.DriveRouteQuery(fromAndTo, strategy, list, null, "") // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query); // 异步路径规划驾车模式查询


        }

    }

    /**
     * 初始化底部信息
     */
    fun initBotton(index: Int = 0) {
        //订单数量
        item_path_index.text = (index + 1).toString()
        //上车 下车点
        val address = when (type) {
            // type 0 shows the pickup address and any other value the drop-off address; toString
            // turns a missing address into the text "null".
            0 -> totalOrder.orders?.get(index)?.depAddress
            else -> totalOrder.orders?.get(index)?.destAddress
        }.toString()
        item_path_startAdd.text = address
        //座位
        item_path_seatIds.text = totalOrder.orders?.get(index)?.seatStr.toString()
        //距离
        val distance = AMapUtils.calculateLineDistance(LatLng(MyApplication.lat, MyApplication.lng),
                totalOrder.orders?.get(index)?.let { setLatLng(it) } ?: LatLng(0.0, 0.0)).toInt()
        // distance is the straight-line distance in metres from the stored position to the order's
        // point, truncated to an Int; a missing order is measured to 0.0, 0.0.
        val distanceStr = cn.velviren.amaplib.mapViewUtlis.util.AMapUtil.getFriendlyLength(distance)
        item_path_distance.text = "$distanceStr (仅供参考)"

    }

    /**
     * 设置上车点和经纬度
     */
    fun setPoint(orderInfoBean: OrderInfoBean) = when (type) {
        // Pickup coordinates for type 0, drop-off for any other type including null; a missing
        // latitude or longitude becomes 0.0.
        0 -> {
            LatLonPoint(orderInfoBean?.depLat ?: 0.0, orderInfoBean?.depLon ?: 0.0)
        }
        else -> {
            LatLonPoint(orderInfoBean?.destLat ?: 0.0, orderInfoBean?.destLon ?: 0.0)
        }
    }

    /**
     * Same choice as setPoint, but returns the map's LatLng type used for markers, bounds and
     * distance.
     */
    fun setLatLng(orderInfoBean: OrderInfoBean) = when (type) {
        0 -> LatLng(orderInfoBean.depLat ?: 0.0, orderInfoBean.depLon ?: 0.0)
        else -> LatLng(orderInfoBean.destLat ?: 0.0, orderInfoBean.destLon ?: 0.0)
    }

    /**
     * Does nothing; onFirstVisibleToUser still calls it first.
     */
    private fun initData() {
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the root's layout_ attributes from XML are not applied
        // against a container.
        val view = inflater.inflate(contentViewId(), null)
        initMapView(savedInstanceState, view)

        return view
    }

    private fun initMapView(savedInstanceState: Bundle?, view: View) {
        //获取地图控件引用
        val mapView = view.findViewById(com.dalledor.intercity.R.id.mapView) as MapView
        // MapView needs its lifecycle calls forwarded. onCreate must get the saved state before
        // the map is used, and the onResume, onPause, onSaveInstanceState and onDestroyView
        // overrides below forward the rest.
        mapView.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume to the MapView in this fragment's view; requireView throws if there is
        // no view.
        requireView().findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        /**
         * 方法必须重写
         */
        requireView().findViewById<MapView>(R.id.mapView)?.onPause()

    }

    //在activity执行onSaveInstanceState时执行MapView.onSaveInstanceState (savedInstanceState)，保存地图当前的状态
    override fun onSaveInstanceState(outState: Bundle) {
        // Unlike the other overrides this uses view?, so with no view the map state is simply not
        // saved.
        super.onSaveInstanceState(outState)
        /**
         * 方法必须重写
         */
        view?.findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)

    }

    //在fragment执行onDestroyView时执行mMapView.onDestroy()，销毁地图
    override fun onDestroyView() {
        // The map is destroyed with the fragment's view rather than in onDestroy, so each new view
        // gets a fresh MapView from onCreateView.
        super.onDestroyView()
        /**
         * 方法必须重写
         */
        requireView().findViewById<MapView>(R.id.mapView)?.onDestroy()
    }


}
