/*
 * Wraps the AMap map, location, navigation and search SDKs in extension functions for a map
 * screen: drive route search and drawing, markers and their bounce animation, camera and gesture
 * setup, location permission prompts, a repeating location client, POI lookups and district
 * search. Searches run asynchronously and hand their results to the caller's `next` lambda, but
 * functions differ on failure: some stay silent and some pass null. Each call builds its own
 * search or client object, so no state is shared across calls. The client returned by
 * `startLocationClient` is what `stopLocationClient` expects back, and `addPathMarker` draws its
 * marker icon through `convertViewToBitmap`.
 */
package cn.velviren.amaplib.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.log
import cn.velviren.amaplib.R
import cn.velviren.amaplib.mapViewUtlis.DrivingRouteOverlay
import cn.velviren.amaplib.mapViewUtlis.util.ToastUtil

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.Projection
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import org.jetbrains.anko.backgroundDrawable

/**
 * 驾车路线规划,可传入途经点
 */
fun Context.searchRouteResult(
                              mStartPoint: LatLonPoint?, mEndPoint: LatLonPoint?, list:List<LatLonPoint>? = null,
    mode:Int = 5, next:(DriveRouteResult?)->Unit) {
    // Each call creates its own RouteSearch and listener, so separate searches never share a
    // callback.
    val mRouteSearch = RouteSearch(this)
    mRouteSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener{
        override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
        }

        override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
        }

        override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
        }

        // Only a success code reaches `next`; any other error code ends the search without calling
        // the caller at all. On success the result itself is nullable and is passed on as is.
        override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                next(driveRouteResult)
            }
        }

    })
    val fromAndTo = RouteSearch.FromAndTo(mStartPoint, mEndPoint)
    log(this, "算路 $mStartPoint  $mEndPoint $list")
    // The default mode 5 is passed through unchanged, `list` becomes the waypoints, and the null
    // and empty string fill the remaining query slots.
    val query = RouteSearch.DriveRouteQuery(fromAndTo, mode, list, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式
    mRouteSearch.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
 }

fun MapView.showRouteResult(mContext:Context, result:DriveRouteResult?) {
    // Clearing happens before the null check, so a null result leaves an empty map with no toast.
    // It also removes markers added by `addPathMarker`, `addMark` or `drawPin`.
    this.map.clear()
    if (result != null) {
        if (!result.paths.isNullOrEmpty()) {
            // Only the first of the returned paths is drawn. No path or an empty path list draws
            // nothing and shows a toast.
            val drivePath : DrivePath? = result.paths!![0]
            if (drivePath == null) {
                return
            }
            val drivingRouteOverlay = DrivingRouteOverlay(
                mContext, this.map, drivePath,
                result.startPos,
                result.targetPos, null)
            drivingRouteOverlay.setNodeIconVisibility(false) //设置节点marker是否显示
            drivingRouteOverlay.setIsColorfulline(true) //是否用颜色展示交通拥堵情况
            drivingRouteOverlay.addToMap()
            // Runs after `addToMap` so the camera fits the route that was just drawn.
            drivingRouteOverlay.zoomToSpan()
        } else {
            ToastUtil.show(mContext, "对不起，没有搜索到相关数据！")
        }
    }
}

/**
 * The marker icon is a bitmap rendered from an inflated layout, so `title` appears only inside the
 * image. `index` is stored as the marker's own title, which lets callers tell markers apart. For a
 * driver the image background is swapped and the title text is hidden.
 */
fun MapView.addPathMarker(mContext:Context, latLng:LatLng, title:String, index:String ="", isDriver:Boolean = false): Marker {
    val view = View.inflate(this.context, R.layout.view_marker, null)
    val titleView: TextView = view.findViewById(R.id.marker_title)

    val image: TextView = view.findViewById(R.id.marker_image)
    titleView.text = title
    if (isDriver) {
        image.backgroundDrawable = ResourcesCompat.getDrawable(this.resources, R.mipmap.icon_driver, null)
        titleView.gone()
    }
    val bitmap = view.convertViewToBitmap()
    // The rendered bitmap is only valid after `convertViewToBitmap` has measured and laid out the
    // detached view.
    val markerOptions = MarkerOptions().position(latLng).draggable(true)
        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(index)
    return this.map.addMarker(markerOptions)
}

/**
 * The animation starts the marker 100 px above its real screen position and reposts itself every
 * 16 ms until the bounce fraction reaches 1. `Handler()` binds to the calling thread's looper, so
 * the call must come from a looper thread such as the main thread.
 */
fun MapView.jumpPoint(marker: Marker) {
    val handler = Handler()
    val start = SystemClock.uptimeMillis()
    val proj: Projection = this.map.projection
    val markerLatlng = marker.position
    val markerPoint: Point = proj.toScreenLocation(markerLatlng)
    // A negative y offset moves the point up the screen. Converting it back through the projection
    // gives the raised start coordinate.
    markerPoint.offset(0, -100)
    val startLatLng = proj.fromScreenLocation(markerPoint)
    val duration = 1500L
    val interpolator = BounceInterpolator()
    handler.post(object : Runnable {
        override fun run() {
            val elapsed = SystemClock.uptimeMillis() - start
            val t: Float = interpolator.getInterpolation(elapsed.toFloat() / duration)
            // A linear blend between the two coordinates: t = 0 puts the marker at the raised
            // start and t = 1 puts it back at its real position, with the bounce curve shaping the
            // path between them.
            val lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude
            val lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude
            marker.position = LatLng(lat, lng)
            if (t < 1.0) {
                handler.postDelayed(this, 16)
            }
        }

    })
}



/**
 * `zoomBy` adds to the current zoom instead of setting it. With the default of 6, a map at zoom 10
 * moves to 16, and each further call raises it again.
 */
fun MapView.info(mapType:Int = AMap.MAP_TYPE_NORMAL, isZoomViedw:Boolean = false,  zoomLevel:Float =6f) {
    this.map.mapType = mapType
    // 是否显示缩放控件
    this.map.uiSettings.isZoomControlsEnabled = isZoomViedw
    this.map.moveCamera(CameraUpdateFactory.zoomBy(zoomLevel)) //在当前缩放级别上增减
}

/**
 * 地图手势操作
 */
fun MapView.isGesture(isGesture:Boolean = false) {
    // 地图是否可以滑动
    this.map.uiSettings.isScrollGesturesEnabled = isGesture
    // 地图是否可以缩放
    this.map.uiSettings.isZoomGesturesEnabled = isGesture
    // 地图是否可以倾斜
    this.map.uiSettings.isTiltGesturesEnabled = isGesture
    // 地图是否可以旋转
    this.map.uiSettings.isRotateGesturesEnabled = isGesture
}

/**
 * 检查是否开启GPS定位
 */
fun Context.isGPSEnabled(): Boolean {
    // `LOCATION_SERVICE` is cast to LocationManager without a null check. Only the GPS provider is
    // checked, not network location.
    val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    log(this,"卫星定位 isGps = $gps")
    return gps
}

/**
 * 打开定位
 */
fun Activity.openLocation(code:Int) {
    // The result of the location settings screen comes back through `onActivityResult` with
    // `code`.
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    startActivityForResult(intent, code)
}

/**
 * 打开定位权限
 */
fun Activity.openLocationPermi(code:Int) {
    // Opens this app's detail page in system settings. If starting that screen throws, the catch
    // falls back to the general settings screen. The FROYO branch runs only on those old API
    // levels.
    var intent:Intent? = Intent()
    try {
        // NEW_TASK is added before either branch, so the activity starts in its own task.
        intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Log.e("LocationPermi", "APPLICATION_DETAILS_SETTINGS");
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName(
                "com.android.settings",
                "com.android.settings.InstalledAppDetails"
            )
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
        }
        startActivity(intent)
    } catch (e: Exception) {
        Log.e("LocationPermi", e.localizedMessage);
        // A fallback for devices that have no matching app detail activity.
        intent = Intent(Settings.ACTION_SETTINGS)
        startActivity(intent)
    }
}



/**
 * 请求定位权限,逐个处理结果
 */
@SuppressLint("CheckResult")
fun Activity.requestPermi(next:(isFinish:Boolean)->Unit) {

    // Below Android R, background location is requested together with fine and coarse location.
    // From R on, only fine and coarse are requested.
    val permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    } else {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
    // 申请权限
    val rxPermissions = RxPermissions(this)
    // `requestEach` emits one Permission per requested name, so `accept` runs once for each. Only
    // the fine location result reaches `next`: true when granted, false when refused. Coarse and
    // background results only show toasts.
    rxPermissions
        .requestEach(*permission)
        .subscribe(object :io.reactivex.functions.Consumer<Permission>{
            override fun accept(permission: Permission) {
                when(permission.name) {
                    Manifest.permission.ACCESS_FINE_LOCATION -> {
                        if (permission.granted) {
                            //权限已授予
                            next(true)
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //拒绝打开权限同意,用户下一次仍然有提示机会
                            next(false)
                            Toast.makeText(
                                this@requestPermi,
                                "由于没有定位权限,无法获取当前位置信息",
                                Toast.LENGTH_LONG
                            ).show()
                            // The return only leaves this emission; results for the other
                            // permissions still arrive.
                            return
                        } else {
                            next(false)
                            Toast.makeText(
                                this@requestPermi,
                                "由于拒绝访问定位权限,无法获取当前位置信息",
                                Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                    }
                    // A granted or permanently refused coarse permission produces no feedback;
                    // only a refusal that can be asked again shows a toast.
                    Manifest.permission.ACCESS_COARSE_LOCATION -> {
                        if (permission.shouldShowRequestPermissionRationale) {
                            Toast.makeText(
                                this@requestPermi,
                                "由于拒绝访问WiFi或移动基站信息,关闭GPS后无法获取当前位置信息",
                                Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                    }
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                        if (permission.shouldShowRequestPermissionRationale) {
                            Toast.makeText(
                                this@requestPermi,
                                "未获取到后台定位权限,应用切换后台无法获取当前位置信息",
                                Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                    }
                }
            }

        }, io.reactivex.functions.Consumer<Throwable>
        { t -> t.printStackTrace() })
}

/**
 * 定位处理
 */
@SuppressLint("CheckResult")
fun MapView.initLocation(activity: Activity, locationType:Int = 0) {
    // Coarse and fine location are handled one emission at a time, so when both are granted the
    // location layer setup below runs twice.
    val mapView = this
    RxPermissions(activity).requestEach(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    ).subscribe(Consumer { permission ->
        if (permission.granted) {
            val myLocationStyle = MyLocationStyle()
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point))
            // Types 0 to 4 pass through as is, 5 becomes 6, 6 becomes 7, 7 becomes 5, and any
            // other value falls back to 0. For example, locationType 6 sets type 7.
            mapView.map.myLocationStyle = when(locationType) {
                0 -> {
                    myLocationStyle.myLocationType(0)
                }
                1 -> {
                    myLocationStyle.myLocationType(1)
                }
                2 -> {
                    myLocationStyle.myLocationType(2)
                }
                3 -> {
                    myLocationStyle.myLocationType(3)
                }
                4 -> {
                    myLocationStyle.myLocationType(4)
                }
                5 -> {
                    myLocationStyle.myLocationType(6)
                }
                6 -> {
                    myLocationStyle.myLocationType(7)
                }
                7 -> {
                    myLocationStyle.myLocationType(5)
                }
                else -> {
                    myLocationStyle.myLocationType(0)
                }

            }
            // The built-in locate button is hidden while the location layer is still enabled, so
            // positioning happens without that control.
            mapView.map.uiSettings.isMyLocationButtonEnabled = false
            mapView.map.isMyLocationEnabled = true // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位

            // 注册监听函数
            mapView
                .map
                .setOnMyLocationChangeListener {
                }

        } else if (permission.shouldShowRequestPermissionRationale) {
            //拒绝打开权限同意,用户下一次仍然有提示机会
            Toast.makeText(activity, "由于没有定位权限,地图无法展示位置信息", Toast.LENGTH_LONG).show()
            // `return@Consumer` leaves only this lambda. The subscription keeps receiving the
            // remaining permission results.
            return@Consumer
        } else {
            Toast.makeText(activity, "由于拒绝访问定位权限,地图无法展示位置信息", Toast.LENGTH_LONG).show()
            Log.d("111111", permission.name + "拒绝访问权限");
            return@Consumer
        }
    })
}

/**
 * 添加图标
 */
fun MapView.addMark(latitude:Double, longitude:Double, @DrawableRes icon:Int):MarkerOptions {
    // Returns the options rather than the added Marker, so the caller cannot move or remove this
    // marker through the return value.
    val markerOptions:MarkerOptions =
        MarkerOptions().icon(BitmapDescriptorFactory.fromResource(icon))
    .position(LatLng(latitude, longitude)).draggable(true)
    this.map.addMarker(markerOptions);
    return markerOptions
}

/**
 * Location starts at once, with high accuracy, sensors on, no Wi-Fi scan, no mock locations, a 10
 * s request timeout, no cache and the transport purpose. Updates keep coming until the returned
 * client is passed to `stopLocationClient`.
 */
fun Context.startLocationClient(next:(AMapLocation)->Unit): AMapLocationClient {
    //初始化client
    val locationClient = AMapLocationClient(this)

        //设置定位参数

        val locationOption = AMapLocationClientOption()

        // 设置定位模式为高精度模式

        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        //设置是否使用传感器

        locationOption.isSensorEnable = true

        // 关闭wifi扫描

        locationOption.isWifiScan = false

        //设置是否使用模拟位置

        locationOption.isMockEnable = false

        // 设置定位请求超时时间，单位是毫秒

        locationOption.httpTimeOut = 10000

        //关闭缓存机制

        locationOption.isLocationCacheEnable = false

        //设置定位场景为出行

        locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport

        // The value is in milliseconds, so one location arrives about every 5 seconds.
        locationOption.interval = 5000//多久获取一次

        //给定位客户端对象设置定位参数

        locationClient.setLocationOption(locationOption)

        //设置定位监听


            locationClient.setLocationListener(object : AMapLocationListener {
                // Every location object is forwarded without checking its error code, so failed
                // fixes reach `next` too, and the caller must check the error code itself.
                override fun onLocationChanged(location: AMapLocation) {
                    next(location)
                }

            })

        //启动定位

        locationClient.startLocation()
    // Callers keep this reference because it is the only handle for stopping updates.
    return locationClient
}

fun Context.stopLocationClient(locationClient: AMapLocationClient):AMapLocationClient {
    // This only stops updates and does not destroy the client. It is returned so the caller can
    // start it again or release it.
    locationClient.stopLocation()
    return locationClient
}

fun AMapNavi.calculateStartDriveRoute(startLat:Double,startLon:Double,endLat:Double,endLon:Double) {
    this.let {
        // 10 stays in place as the strategy when `strategyConvert` throws.
        var strategy = 10
        try {
            // A failure here is only printed, so the route is still calculated, with strategy 10.
            strategy = it.strategyConvert(true, false, false, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Exactly one start point, one end point and no waypoints are passed.
        it.calculateDriveRoute(
            listOf(NaviLatLng(startLat, startLon)),
            listOf(NaviLatLng(endLat, endLon)),
            emptyList(), strategy)
    }
}

/**
 * Uses the overload that takes no start list. The end point goes in the first list, the waypoints
 * are empty, and strategy 10 is fixed without `strategyConvert`.
 */
fun AMapNavi.calculateNoStartDriveRoute( endLat:Double, endLon:Double) {
    this.let {
        it.calculateDriveRoute(
            listOf(NaviLatLng(endLat, endLon)),
            emptyList(), 10)
    }
}


fun Context.searchPoi(keyword: String, city: String, next:(ArrayList<PoiItem>?)->Unit) {
    // The empty type string means only the keyword and city narrow the search.
    val query = PoiSearch.Query(keyword, "", city)
    query.pageSize = 10 // 设置每页最多返回多少条poiitem
    // Only the first page is requested, so at most 10 items come back and later pages are never
    // fetched.
    query.pageNum = 0 //设置查询页码
    val poiSearch = PoiSearch(this, query)
    poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener{
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            // On a success code `next` gets the POI list, or null when the result is null. Any
            // other code never calls `next`.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                next(result?.pois)
            }

            }

        override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
        }

    })
    poiSearch.searchPOIAsyn()
}

/**
 * Unlike `info`, this uses `zoomTo`, which sets an absolute zoom of 17.5 no matter what the
 * current zoom is.
 */
fun MapView.initAMap() {
    // 是否显示缩放控件
    this.map.uiSettings.isZoomControlsEnabled = false
    // 是否允许旋转手势
    this.map.uiSettings.isRotateGesturesEnabled = false
    // 是否允许倾斜手势
    this.map.uiSettings.isTiltGesturesEnabled = false
    /**
     * 缩放时以屏幕中心为中心
     */
    this.map.uiSettings.isZoomInByScreenCenter = true
    this.map.uiSettings.isGestureScaleByMapCenter = true

    // 设置默认缩放级别
    this.map.moveCamera(CameraUpdateFactory.zoomTo(17.5f))
}

fun MapView.setListener(touchListener: (isTouchUp:Boolean)->Unit) {
    // The flag is captured by this call's listener, so each call keeps its own touch state.
    var isTouchUp = true

    // 设置地图手势触摸监听
    this.map.setOnMapTouchListener { motionEvent ->
        when (motionEvent.action) {
            // The listener fires only on changes of state. For DOWN, MOVE, MOVE, UP it reports
            // false once and then true once; a tap with no MOVE reports nothing.
            MotionEvent.ACTION_MOVE -> {
                //移动
                if(isTouchUp) {
                    isTouchUp = false
                    touchListener(isTouchUp)
                }

            }
            MotionEvent.ACTION_UP -> {
                //抬起
                if(!isTouchUp) {
                    isTouchUp = true
                    touchListener(isTouchUp)
                }
            }
        }
    }
}


/**
 * Reports every camera change during movement with false, and the final position with true,
 * through the same callback.
 */
fun MapView.setChangeListener(changeFinish:(isFinish:Boolean,cameraPosition:CameraPosition?)->Unit) {
    // 设置地图状态监听器监听
    this.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
        override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
            changeFinish(true,cameraPosition)
        }

        override fun onCameraChange(cameraPosition: CameraPosition?) {
            changeFinish(false,cameraPosition)
        }

    })
}

/**
 * With a null marker a new pin is created from the layout; otherwise the given marker is moved.
 * Passing the returned marker back on later calls keeps one pin on the map.
 */
fun Activity.drawPin(mapView: MapView, marker: Marker? = null, latLng: LatLng): Marker? {
    var pinMarker = marker
    if (pinMarker == null) {
        val markerOptions = MarkerOptions()
        // 修改资源(view下的图片)
        val view: View = this.getLayoutInflater().inflate(R.layout.view_map_here_pin, null)
        markerOptions.icon(BitmapDescriptorFactory.fromView(view))
        markerOptions.position(latLng)
        pinMarker = mapView.map.addMarker(markerOptions)
    } else {
        pinMarker.position = latLng
    }
    // Set on every call, so a reused marker is made non-clickable as well.
    pinMarker?.isClickable = false
    return pinMarker
}

/**
 * poi搜索
 */
fun Context.getPoi(latLng: LatLng, next:(PoiResult?)->Unit) {
    // The search uses an empty keyword and city with the fixed type string. The bound below limits
    // it to a 1000 m circle around `latLng`, with 10 items per page.
    val query = PoiSearch.Query("", "150000|120000|100000|070000|060000|050000|010000", "")
    query.pageSize = 10// 设置每页最多返回多少条poiitem
    val poiSearch = PoiSearch(this, query)
    poiSearch.bound = PoiSearch.SearchBound(
        LatLonPoint(latLng.latitude, latLng.longitude), 1000)


    // Errors are only printed, so `next` is never called when the search throws or returns null.
    val searchSubscriber = object : DisposableSubscriber<PoiResult>() {
        override fun onComplete() {

        }

        override fun onNext(t: PoiResult?) {
            next(t)
        }

        override fun onError(t: Throwable?) {
            t?.printStackTrace()
        }
    }
    // The query is emitted only to start the chain. `flatMap` runs the blocking `searchPOI` off
    // the main thread and turns a null result or an exception into an error.
    Flowable.just(query)
        .ioScheduler()
        .flatMap {
                try {
                    val result = poiSearch.searchPOI()
                    if (result != null) {
                        Flowable.just(result)
                    } else {
                        Flowable.error<PoiResult>(Throwable("未知位置"))
                    }
                } catch (e: Exception) {
                    Flowable.error<PoiResult>(e)
                }
            }.defaultScheduler().subscribe(searchSubscriber)

}

/**
 * The constructor's order is target, zoom, tilt and bearing, so this gives zoom 16 with 30° tilt
 * and 30° bearing.
 */
fun MapView.changeCamera(latLng: LatLng) {
    this.map.moveCamera(
        CameraUpdateFactory.newCameraPosition(
            CameraPosition(latLng, 16f, 30f, 30f)
        )
    )
}

/**
 * 0.0 acts as "no start": if either start coordinate is 0.0, the start is dropped. For example,
 * startLat 30.5 with startLon 0.0 still routes without a start point.
 */
fun AMapNavi.driveRoute(startLat:Double = 0.0,startLon:Double = 0.0,endLat:Double,endLon:Double) {
    if (startLat != 0.0 && startLon != 0.0) {
        calculateStartDriveRoute(startLat,startLon,endLat,endLon)
    } else {
        calculateNoStartDriveRoute(endLat,endLon)
    }
}

/**
 * The same bounce as `MapView.jumpPoint`, but with a 30 px lift and a 100 ms duration.
 * `elapsed.toFloat()` keeps the division in floating point even though `duration` is an Int.
 */
fun Marker.jumpPoint(mapView: MapView) {
    val handler = Handler()
    val start = SystemClock.uptimeMillis()
    val proj = mapView.map.projection
    val markerLatlng = this.position
    val markerPoint: Point = proj.toScreenLocation(markerLatlng)
    markerPoint.offset(0, -30)
    val startLatLng = proj.fromScreenLocation(markerPoint)
    val duration = 100
    val interpolator = BounceInterpolator()
    handler.post(object : Runnable {
        override fun run() {
            val elapsed = SystemClock.uptimeMillis() - start
            val t: Float = interpolator.getInterpolation(elapsed.toFloat() / duration)
            val lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude
            val lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude
            this@jumpPoint.position = LatLng(lat,lng)
            if (t < 1.0) {
                handler.postDelayed(this, 16)
            }
        }
    })
}

/**
 * 将view转为Bitmap
 */
fun View.convertViewToBitmap():Bitmap{
    // UNSPECIFIED specs let the detached view take its natural size. `layout` must follow, because
    // the drawing cache needs a laid-out size.
    this.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    this.layout(0, 0, this.measuredWidth, this.measuredHeight)
    this.buildDrawingCache()
    val bitmap = this.drawingCache
    return bitmap
}

/**
 * Only sets where subscription happens; results stay on that io thread unless a later `observeOn`
 * moves them.
 */
fun <T : Any> Flowable<T>.ioScheduler(): Flowable<T> {
    return this.subscribeOn(Schedulers.io())
}

/**
 * Results are observed on the main thread. In a chain that already used `ioScheduler`, the
 * `subscribeOn` closest to the source decides the thread; here both are io.
 */
fun <T : Any> Flowable<T>.defaultScheduler(): Flowable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}


/**
 * 获取省市区域
 */
fun Context.getCityDistrict(city: String, next:(DistrictResult?)->Unit) {
    // An empty city skips the search and calls `next(null)` right away.
    if (city.isEmpty()) {
        next(null)
        return
    }
    val districtSearch = DistrictSearch(this)
    districtSearch.setOnDistrictSearchListener(object : DistrictSearch.OnDistrictSearchListener{
        override fun onDistrictSearched(result: DistrictResult) {
            // Unlike `searchPoi`, a failure still calls back with null, so the caller always hears
            // back once.
            if (result.aMapException.errorCode == AMapException.CODE_AMAP_SUCCESS) {
                next(result)
            } else {
                next(null)
            }
        }

    })

    val query = DistrictSearchQuery()
    query.keywords = city//传入关键字
    // 2 asks for the two levels below the matched area in the same result.
    query.subDistrict = 2//设置查询的层级为2层
    districtSearch.query = query
    districtSearch.searchDistrictAsyn()//开始搜索
}
