/*
 * Shows an AMap map and starts IndependentRouteCalculateActivity with four coordinates as soon as
 * the map is set up. The map is a MapView that is found by id each time it is needed; no field
 * holds it. The activity forwards onCreate, onResume, onPause, onSaveInstanceState and onDestroy
 * to that view so the map follows the activity lifecycle. initLoc asks for location permissions
 * through RxPermissions. When the fine-location result arrives, it starts an AMapLocationClient
 * whose listener logs a text report for each fix. Other members place start and end markers, turn
 * on the my-location layer, and hold a navigation callback object and a location-change listener
 * object.
 */
package cn.velviren.amaplib

import android.Manifest
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.velviren.amaplib.activity.IndependentRouteCalculateActivity
import cn.velviren.amaplib.locationUtils.LoactionUtils
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 * The activity stores no map or location client in fields. Each helper builds what it needs
 * locally or looks up the MapView by id.
 */
class MapMainActivity : AppCompatActivity() {
    /**
     * LatLng takes latitude first and longitude second, so 39.917337 is the latitude of p2 and
     * 116.397056 is its longitude; p3 uses the same order.
     */
    var p2: LatLng = LatLng(39.917337, 116.397056)
    var p3: LatLng = LatLng(39.904556, 116.427231)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maplib_activity_main)
        // The MapView has to receive onCreate with the saved state before its map is read or
        // changed. The configuration calls below depend on this order.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        //地图默认的显示
        val mapView = findViewById<MapView>(R.id.mapView)
        //普通地图类型
        mapView.map.mapType = AMap.MAP_TYPE_NORMAL
        // Turns off the built-in on-screen zoom buttons. Pinch zoom is not affected by this
        // setting.
        mapView.map.uiSettings.isZoomControlsEnabled = false
        // zoomBy is relative to the current level and moveCamera applies it at once without
        // animation, so a map that starts at level 10 ends at level 16.
        mapView.map.moveCamera(CameraUpdateFactory.zoomBy(6f))

        // These are the same four numbers that initMark uses: (37.790273, 112.554146) is its start
        // marker and (37.795844, 112.613107) its end marker. The call sits in onCreate, so it runs
        // again whenever the activity is recreated.
        IndependentRouteCalculateActivity.startActivity(
            this,
            37.790273, 112.554146, 37.795844, 112.613107
        )
    }


    fun initNavi() {
    }

    /**
     * Implements every method of INaviInfoCallback. Each event handler has an empty body and each
     * custom-view getter returns null, so events sent to this object change nothing here.
     */
    var mCallback: INaviInfoCallback = object : INaviInfoCallback {
        override fun onInitNaviFailure() {
        }

        override fun onGetNavigationText(s: String?) {}
        override fun onLocationChange(naviLocation: AMapNaviLocation?) {

        }

        override fun onArriveDestination(b: Boolean) {}
        override fun onStartNavi(i: Int) {}
        override fun onCalculateRouteSuccess(ints: IntArray?) {
        }

        override fun onCalculateRouteFailure(i: Int) {}
        override fun onStopSpeaking() {}
        override fun onReCalculateRoute(i: Int) {}
        override fun onExitPage(i: Int) {}
        override fun onStrategyChanged(i: Int) {}
        override fun onArrivedWayPoint(i: Int) {}
        override fun onMapTypeChanged(i: Int) {}
        override fun getCustomNaviView(): View? {
            return null
        }

        override fun getCustomNaviBottomView(): View? {
            return null
        }

        override fun getCustomMiddleView(): View? {
            return null
        }

        override fun onDayAndNightModeChanged(i: Int) {}
        override fun onBroadcastModeChanged(i: Int) {}
        override fun onScaleAutoChanged(b: Boolean) {}
        override fun onNaviDirectionChanged(i: Int) {}
    }

    /**
     * The permission list depends on the API level. requestEach returns one result per permission,
     * and the subscriber branches on the permission name. The fine-location result starts a
     * location client whether it was granted or denied. The coarse and background results can only
     * show a toast.
     */
    fun initLoc() {
        val permissionList: Array<String>
        // On Android 11 (API 30, R) and later, background location cannot be asked for in the same
        // request as foreground location. So only the pre-R list includes
        // ACCESS_BACKGROUND_LOCATION. Below R the callback runs three times; from R on it runs
        // twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissionList =
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
        } else {
            permissionList =
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
        }
        //进行权限请求
        val rxPermission: RxPermissions = RxPermissions(this@MapMainActivity)
        // requestEach emits a separate Permission for each name after the user answers. The
        // Consumer therefore runs once per requested permission. The Throwable consumer swallows
        // errors, so a failed request only means no client is started.
        rxPermission
            .requestEach(*permissionList)
            .subscribe(Consumer<Permission> { permission ->
                if (Manifest.permission.ACCESS_FINE_LOCATION == permission.name) {
                    // Granted path: build, configure and start a continuous client, and log every
                    // fix it delivers.
                    if (permission.granted) {
                        //定位
                        val mLocationClient: AMapLocationClient =
                            AMapLocationClient(this@MapMainActivity)
                        // The options are high accuracy, mock locations rejected, sensors on,
                        // transport purpose and no cached fixes. The interval is 5000 ms, so a fix
                        // arrives about every 5 seconds. The network timeout is 10000 ms and Wi-Fi
                        // scanning is off. The options must be set on the client before
                        // startLocation.
                        var locationOption: AMapLocationClientOption? =
                            AMapLocationClientOption()
                        //Hight_Accuracy：高精度模式
                        locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                        //关闭模拟定位
                        locationOption!!.setMockEnable(false)

                        //开启传感器辅助定位
                        locationOption!!.setSensorEnable(true)
                        //设置定位场景
                        locationOption!!.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
                        //关闭缓存机制
                        locationOption!!.setLocationCacheEnable(false)
                        //设置定位间隔
                        locationOption!!.setInterval(5000L)
                        //设置定位超时时间
                        locationOption!!.setHttpTimeOut(10000L)
                        //关闭 wifi 扫描。（如果有需求，可自己单独设置）
                        locationOption!!.setWifiScan(false)
                        //给定位客户端对象设置定位参数
                        mLocationClient.setLocationOption(locationOption)
                        //注册定位监听器
                        mLocationClient.setLocationListener(AMapLocationListener { aMapLocation ->
                            val sb = StringBuffer()
                            // An errorCode of 0 means the fix succeeded. Only then are
                            // coordinates, accuracy in metres, speed in metres per second, bearing
                            // and the formatted fix time added. Any other code adds the error
                            // code, the error info and the detail text instead.
                            if (aMapLocation.errorCode == 0) {
                                sb.append("定位成功" + "\n")
                                sb.append("定位类型: " + aMapLocation.locationType + "\n")
                                sb.append("经    度    : " + aMapLocation.longitude + "\n")
                                sb.append("纬    度    : " + aMapLocation.latitude + "\n")
                                sb.append("精    度    : " + aMapLocation.accuracy + "米" + "\n")
                                sb.append("提供者    : " + aMapLocation.provider + "\n")

                                sb.append("速    度    : " + aMapLocation.speed + "米/秒" + "\n")
                                sb.append("角    度    : " + aMapLocation.bearing + "\n")
                                //定位完成的时间
                                sb.append(
                                    "定位时间: " + LoactionUtils.formatUTC(
                                        aMapLocation.time,
                                        "yyyy-MM-dd HH:mm:ss"
                                    ) + "\n"
                                )
                            } else {
                                //定位失败
                                sb.append("定位失败" + "\n")
                                sb.append("错误码:" + aMapLocation.errorCode + "\n")
                                sb.append("错误信息:" + aMapLocation.errorInfo + "\n")
                                sb.append("错误描述:" + aMapLocation.locationDetail + "\n")
                            }
                            // The quality report is added after both the success and the failure
                            // sections. So every log entry shows the Wi-Fi switch state and the
                            // GPS satellite count.
                            sb.append("***定位质量报告***").append("\n")
                            sb.append("* WIFI开关：").append(
                                if (aMapLocation.locationQualityReport.isWifiAble()) "开启" else "关闭"
                            ).append("\n")
                            sb.append("* GPS星数：").append(aMapLocation.locationQualityReport.getGPSSatellites()).append("\n")
                            sb.append("****************").append("\n")
                            // The whole report is logged once per fix at error level under the tag
                            // "定位". With a 5 s interval this writes one entry roughly every 5
                            // seconds.
                            Log.e("定位", sb.toString())
                        })
                        //启动定位
                        mLocationClient.startLocation()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied, but the system would still show the dialog again. This path
                        // configures and starts a client exactly like the granted path. It then
                        // shows a long toast saying the position cannot be obtained.
                        val mLocationClient = AMapLocationClient(this@MapMainActivity)
                        var locationOption: AMapLocationClientOption? =
                            AMapLocationClientOption()
                        //Hight_Accuracy：高精度模式
                        locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                        //关闭模拟定位
                        locationOption!!.setMockEnable(false)

                        //开启传感器辅助定位
                        locationOption!!.setSensorEnable(true)
                        //设置定位场景
                        locationOption!!.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
                        //关闭缓存机制
                        locationOption!!.setLocationCacheEnable(false)
                        //设置定位间隔
                        locationOption!!.setInterval(5000L)
                        //设置定位超时时间
                        locationOption!!.setHttpTimeOut(10000L)
                        //关闭 wifi 扫描。（如果有需求，可自己单独设置）
                        locationOption!!.setWifiScan(false)
                        //给定位客户端对象设置定位参数
                        mLocationClient.setLocationOption(locationOption)
                        //注册定位监听器
                        mLocationClient.setLocationListener(AMapLocationListener { aMapLocation ->
                            val sb = StringBuffer()
                            // The same success and failure split as the granted path, keyed on
                            // errorCode 0.
                            if (aMapLocation.errorCode == 0) {
                                sb.append("定位成功" + "\n")
                                sb.append("定位类型: " + aMapLocation.locationType + "\n")
                                sb.append("经    度    : " + aMapLocation.longitude + "\n")
                                sb.append("纬    度    : " + aMapLocation.latitude + "\n")
                                sb.append("精    度    : " + aMapLocation.accuracy + "米" + "\n")
                                sb.append("提供者    : " + aMapLocation.provider + "\n")

                                sb.append("速    度    : " + aMapLocation.speed + "米/秒" + "\n")
                                sb.append("角    度    : " + aMapLocation.bearing + "\n")
                                //定位完成的时间
                                sb.append(
                                    "定位时间: " + LoactionUtils.formatUTC(
                                        aMapLocation.time,
                                        "yyyy-MM-dd HH:mm:ss"
                                    ) + "\n"
                                )
                            } else {
                                //定位失败
                                sb.append("定位失败" + "\n")
                                sb.append("错误码:" + aMapLocation.errorCode + "\n")
                                sb.append("错误信息:" + aMapLocation.errorInfo + "\n")
                                sb.append("错误描述:" + aMapLocation.locationDetail + "\n")
                            }
                            // The quality report is again appended for either outcome.
                            sb.append("***定位质量报告***").append("\n")
                            sb.append("* WIFI开关：").append(
                                if (aMapLocation.locationQualityReport.isWifiAble()) "开启" else "关闭"
                            ).append("\n")
                            sb.append("* GPS星数：").append(aMapLocation.locationQualityReport.getGPSSatellites()).append("\n")
                            sb.append("****************").append("\n")
                            Log.e("定位", sb.toString())
                        })
                        //启动定位
                        mLocationClient.startLocation()
                        Toast.makeText(
                            this@MapMainActivity,
                            "由于没有定位权限,无法获取当前位置信息",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // Reached when fine location is not granted and
                        // shouldShowRequestPermissionRationale is false, which happens when the
                        // user chose not to be asked again. The client setup runs unchanged, and a
                        // different toast text follows.
                        val mLocationClient = AMapLocationClient(this@MapMainActivity)
                        var locationOption: AMapLocationClientOption? =
                            AMapLocationClientOption()
                        //Hight_Accuracy：高精度模式
                        locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                        //关闭模拟定位
                        locationOption!!.setMockEnable(false)

                        //开启传感器辅助定位
                        locationOption!!.setSensorEnable(true)
                        //设置定位场景
                        locationOption!!.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
                        //关闭缓存机制
                        locationOption!!.setLocationCacheEnable(false)
                        //设置间隔时间
                        locationOption!!.setInterval(5000L)
                        //设置定位超时时间
                        locationOption.setHttpTimeOut(10000L)
                        //关闭 wifi 扫描。（如果有需求，可自己单独设置）
                        locationOption.setWifiScan(false)
                        //给定位客户端对象设置定位参数
                        mLocationClient.setLocationOption(locationOption)
                        //注册定位监听器
                        mLocationClient.setLocationListener(AMapLocationListener { aMapLocation ->
                            val sb = StringBuffer()
                            // The same report format as the other two paths, split on errorCode 0.
                            if (aMapLocation.errorCode == 0) {
                                sb.append("定位成功" + "\n")
                                sb.append("定位类型: " + aMapLocation.locationType + "\n")
                                sb.append("经    度    : " + aMapLocation.longitude + "\n")
                                sb.append("纬    度    : " + aMapLocation.latitude + "\n")
                                sb.append("精    度    : " + aMapLocation.accuracy + "米" + "\n")
                                sb.append("提供者    : " + aMapLocation.provider + "\n")

                                sb.append("速    度    : " + aMapLocation.speed + "米/秒" + "\n")
                                sb.append("角    度    : " + aMapLocation.bearing + "\n")
                                //定位完成的时间
                                sb.append(
                                    "定位时间: " + LoactionUtils.formatUTC(
                                        aMapLocation.time,
                                        "yyyy-MM-dd HH:mm:ss"
                                    ) + "\n"
                                )
                            } else {
                                //定位失败
                                sb.append("定位失败" + "\n")
                                sb.append("错误码:" + aMapLocation.errorCode + "\n")
                                sb.append("错误信息:" + aMapLocation.errorInfo + "\n")
                                sb.append("错误描述:" + aMapLocation.locationDetail + "\n")
                            }
                            // The quality section closes the report in this path as well.
                            sb.append("***定位质量报告***").append("\n")
                            sb.append("* WIFI开关：").append(
                                if (aMapLocation.locationQualityReport.isWifiAble()) "开启" else "关闭"
                            ).append("\n")
                            sb.append("* GPS星数：").append(aMapLocation.locationQualityReport.getGPSSatellites()).append("\n")
                            sb.append("****************").append("\n")
                            Log.e("定位", sb.toString())
                        })
                        //启动定位
                        mLocationClient.startLocation()
                        Toast.makeText(
                            this@MapMainActivity,
                            "由于拒绝访问定位权限,无法获取当前位置信息",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else if (Manifest.permission.ACCESS_COARSE_LOCATION == permission.name) {
                    // Coarse location only shows a toast when it is denied and can still be asked
                    // again. A grant, or a permanent denial, produces no output.
                    if (permission.shouldShowRequestPermissionRationale) {
                        Toast.makeText(
                            this@MapMainActivity,
                            "由于拒绝访问WiFi或移动基站信息,关闭GPS后无法获取当前位置信息",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else if (Manifest.permission.ACCESS_BACKGROUND_LOCATION == permission.name) {
                    // Background location behaves like coarse: a toast on a denial that can be
                    // asked again, and nothing otherwise. This branch can only run below API 30,
                    // since only that list includes the permission.
                    if (permission.shouldShowRequestPermissionRationale) {
                        Toast.makeText(
                            this@MapMainActivity,
                            "未获取到后台定位权限,应用切换后台无法获取当前位置信息",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }, Consumer<Throwable> {
                //权限请求出错时不做处理
            })
    }


    /**
     * Logs the latitude and longitude of each my-location update. It then reads errorCode,
     * errorInfo and locationType from the Location extras.
     */
    var mLocationChangeListener: AMap.OnMyLocationChangeListener =
        object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location?) {
                if (location != null) {
                    Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.latitude + " lon: " + location.longitude)
                    // Bundle.getInt returns 0 when a key is absent, so a missing errorCode logs as
                    // 0, the success code. getString returns null for a missing errorInfo, which
                    // logs as "null".
                    val bundle = location.extras
                    if (bundle != null) {
                        val errorCode = bundle.getInt("errorCode")
                        val errorInfo =
                            bundle.getString("errorInfo")
                        val locationType = bundle.getInt("locationType")
                        Log.e(
                            "amap",
                            "定位信息， code: $errorCode errorInfo: $errorInfo locationType: $locationType"
                        )
                    } else {
                        Log.e("amap", "定位信息， bundle is null ")
                    }
                } else {
                    Log.e("amap", "定位失败")
                }
            }
        }

    /**
     * Adds two draggable markers: a start icon at (37.790273, 112.554146) and an end icon at
     * (37.795844, 112.613107). These match the arguments passed to
     * IndependentRouteCalculateActivity in onCreate.
     */
    private fun initMark() {
        //起点
        var startOptions =
            MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start))
                .position(LatLng(37.790273, 112.554146)).draggable(true)
        findViewById<MapView>(R.id.mapView).map.addMarker(startOptions)

        //终点
        var endOptions =
            MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end))
                .position(LatLng(37.795844, 112.613107)).draggable(true)
        findViewById<MapView>(R.id.mapView).map.addMarker(endOptions)

    }

    /**
     * Sets up the blue my-location dot with continuous updates every 2000 ms. The style is applied
     * to the map before the location layer is enabled.
     */
    private fun initLocationView() {
        val myLocationStyle = MyLocationStyle() //声明定位蓝点样式对象
        myLocationStyle.interval(2000) // 设置连续定位的时间间隔为2秒
        //设置定位蓝点的Style
        findViewById<MapView>(R.id.mapView).map.setMyLocationStyle(myLocationStyle)

        // 开启地图定位图层
        findViewById<MapView>(R.id.mapView).map.isMyLocationEnabled = true
        myLocationStyle.showMyLocation(true)
        //监听定位变化
        findViewById<MapView>(R.id.mapView).map.addOnMyLocationChangeListener { }
    }


    /**
     * MapView needs onResume to start drawing and loading tiles again after the activity returns
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        //必须要写,重新绘制加载地图
        findViewById<MapView>(R.id.mapView).onResume()
    }


    /**
     * Pauses the MapView along with the activity. It is paired with the onResume call above.
     */
    override fun onPause() {
        super.onPause()
        //必须要写
        findViewById<MapView>(R.id.mapView).onPause()
    }


    /**
     * Writes the map's state into outState. When the activity is recreated, the same Bundle
     * reaches MapView.onCreate in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //必须要写
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState);
    }

    /**
     * Forwards destruction to the MapView so it can release its resources. Every earlier
     * findViewById lookup refers to this same view.
     */
    override fun onDestroy() {
        super.onDestroy()
        //必须要写
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

}
