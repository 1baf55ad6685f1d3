/*
 * Lets the user pick a destination on an AMap map and returns it to the caller as a result Intent.
 * Dragging the map moves a pin. When the camera stops, the pin bounces and a nearby POI search
 * runs off the main thread. Its first hit fills the address fields through getPOIAddress. Typing
 * in the input runs a keyword search that fills the bottom-sheet list. Tapping a list item
 * recenters the camera, which starts the nearby search again. The confirm button sends the stored
 * fields back under the companion keys.
 */
package com.dalledor.inter.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.BounceInterpolator
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.HiddenBottomUtlis
import cn.kt.baselib.utils.dip2px
import cn.velviren.amaplib.util.defaultScheduler
import cn.velviren.amaplib.util.drawPin
import cn.velviren.amaplib.util.ioScheduler
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.Projection
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.ui.order.adapter.UpdateAddressAdapter
import com.dalledor.inter.widget.AddressInputLayout
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber
import kotlinx.android.synthetic.main.activity_updateaddress.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class UpdateAddressActivity : TitleActivity() {

    /**
     * Built in initView with the confirm button and a 300 dp offset; the map touch listener calls
     * show or hidden on it, and stays silent while it is null.
     */
    var hiddenBottom: HiddenBottomUtlis? = null
    /**
     * Stays null until the first in-progress camera change draws the pin, so the first finished
     * change skips the bounce animation.
     */
    var drawPin: Marker? = null//自定义创建大头针位置图标
    /**
     * Read from the "order" extra in initMapView; its destination sets the first camera position
     * and the first input hint.
     */
    var bean: OrderInfoBean? = null
    var cityName: String? = null
    var adName: String? = null
    var adCode: String? = null
    var address: String? = null
    var mLatLng: LatLng? = null
    var mLocCity: String? = null
    /**
     * Lazy, so the view lookup happens on first use, which is always after setContentView in
     * onCreate.
     */
    val bottom: BottomSheetBehavior<RelativeLayout> by lazy {
        BottomSheetBehavior.from<RelativeLayout>(findViewById(R.id.bottom_sheet))
    }

    /**
     * The adapter is built on this same list and later mutated in place, so clear plus addAll is
     * enough before notifyDataSetChanged.
     */
    var mList = arrayListOf<PoiItem>()
    var mAdapter = UpdateAddressAdapter(mList)

    /**
     * initView must run before initMapView, because the touch listener uses hiddenBottom and the
     * final moveCamera triggers the first POI search.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_updateaddress)
        mapview.onCreate(savedInstanceState)
        setTitleBackground(R.color.color_314)
        tv_left.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_back, 0, 0, 0)
        initData()
        initClck()
        initView()
        initMapView()
    }

    private fun initMapView() {
        bean = intent.getSerializableExtra("order") as OrderInfoBean?
        val aMap = this.mapview.map
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        var mapUiSettings = aMap.uiSettings
        mapUiSettings.isZoomControlsEnabled = false//隐藏 +-号 控件
        // This relative zoom is replaced by the absolute zoom of 16 set at the end of this method.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(6f))

        // Tracks one drag gesture: the first MOVE flips it to false and UP flips it back, so each
        // branch runs once per gesture instead of on every event.
        var isHiddenLi = true
        this.mapview.map.setOnMapTouchListener(object : AMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent) {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // After the flip the inner check is already decided: MOVE always ends in
                        // hidden() and UP always ends in show(), and both hide the sheet.
                        if (isHiddenLi) {
                            isHiddenLi = false
                            bottom.state = BottomSheetBehavior.STATE_HIDDEN
                            if (isHiddenLi) {
                                hiddenBottom?.show()
                            } else {
                                hiddenBottom?.hidden()
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (!isHiddenLi) {
                            isHiddenLi = true
                            bottom.state = BottomSheetBehavior.STATE_HIDDEN
                            if (isHiddenLi) {
                                hiddenBottom?.show()
                            } else {
                                hiddenBottom?.hidden()
                            }
                        }
                    }
                    else -> {/*缺省*/
                    }
                }
            }
        })
        //监听拖动地图事件
        mapview.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                handleCameraChange(cameraPosition, false)
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                handleCameraChange(cameraPosition, true)
            }

            // In-progress changes only redraw the pin at the new centre. The finished change
            // animates the pin and queries POIs around the final centre.
            private fun handleCameraChange(cameraPosition: CameraPosition?, isChangeFinish: Boolean) {
                if (cameraPosition != null) {
                    //获取最新位置
                    var target: LatLng? = cameraPosition.target
                    if (target != null) {
                        if (isChangeFinish) {
                            //停止地图移动：大头针跳动后按中心点查询周边
                            drawPin?.let { marker ->
                                val handler = Handler()
                                val start = SystemClock.uptimeMillis()
                                val proj: Projection = mapview.map.projection
                                val markerLatlng = marker.position
                                val markerPoint = proj.toScreenLocation(markerLatlng)
                                // Lifts the start point 30 screen pixels above the pin, so the
                                // animation drops it back onto its real position.
                                markerPoint.offset(0, -30)
                                val startLatLng = proj.fromScreenLocation(markerPoint)
                                val duration = 100
                                val interpolator = BounceInterpolator()
                                handler.post(object : Runnable {
                                    override fun run() {
                                        val elapsed = SystemClock.uptimeMillis() - start
                                        // The fraction is elapsed time over 100 ms put through the
                                        // bounce curve. At 50 ms the input is 0.5, which gives
                                        // about 0.70, placing the pin 70% of the way from the
                                        // lifted point to its real position.
                                        val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
                                        val lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude
                                        val lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude
                                        marker.position = LatLng(lat, lng)
                                        // Reposts every 16 ms until the bounce value reaches 1.
                                        // Once the input reaches 1 the pin sits on its real
                                        // position.
                                        if (t < 1.0) {
                                            handler.postDelayed(this, 16L)
                                        }
                                    }
                                })
                            }
                            val query = PoiSearch.Query("", "150000|120000|100000|070000|060000|050000|010000", "")
                            query.pageSize = 10
                            val poiSearch = PoiSearch(this@UpdateAddressActivity, query)
                            // Limits the search to a 1000 m circle around the new camera centre,
                            // and returns at most 10 results per page.
                            poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(target.latitude, target.longitude), 1000)

                            val mSearchDis = object : DisposableSubscriber<PoiResult>() {
                                override fun onComplete() {}
                                override fun onNext(t: PoiResult?) {
                                    getPOIAddress(t, target)
                                }

                                override fun onError(t: Throwable?) {
                                    t?.printStackTrace()
                                }
                            }
                            // The blocking searchPOI call runs on the IO scheduler and the result
                            // is delivered on the default scheduler. A null result or a thrown
                            // exception becomes a Flowable error, which onError only prints.
                            Flowable.just(query)
                                    .ioScheduler()
                                    .flatMap {
                                        try {
                                            val result = poiSearch.searchPOI()
                                            if (result != null) {
                                                Flowable.just<PoiResult>(result)
                                            } else {
                                                Flowable.error<PoiResult>(Throwable("\u672a\u77e5\u4f4d\u7f6e"))
                                            }
                                        } catch (e: Exception) {
                                            Flowable.error<PoiResult>(e)
                                        }
                                    }
                                    .defaultScheduler()
                                    .subscribe(mSearchDis)
                            // Each finished camera move adds a new subscriber here, so several
                            // searches can be pending at once.
                            compositeDisposable.add(mSearchDis)
                        } else {
                            //拖动中移动大头针
                            drawPin = drawPin(mapview, drawPin, target)
                        }
                    }
                }
            }
        })
        // Each coordinate falls back on its own to the application's stored position when the
        // order or its field is null.
        val latLng = LatLng(bean?.destLat ?: MyApplication.lat, bean?.destLon
                ?: MyApplication.lng)
        //修改中心点
        mapview.map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 30f, 30f)))
    }


    private fun initData() {
    }

    private fun initClck() {
        //输入框变动监听
        ac_updateAddress_input.setTextChangedListener {
            // Every text change builds a new query for that text, limited to MyApplication.city:
            // first page, 10 results.
            var keyWord = "${it}"
            val query = PoiSearch.Query(keyWord, "", MyApplication.city)
            query.pageSize = 10
            query.pageNum = 0
            val poiSearch = PoiSearch(this@UpdateAddressActivity, query)
            poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

                }

                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        var pois = result?.pois
                        // Failed or empty searches leave the previous list on screen; only a
                        // non-empty result replaces it.
                        if (pois != null && !pois.isEmpty()) {
                            mList.clear()
                            mList.addAll(pois)
                            mAdapter.mData = mList
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }

            })
            poiSearch.searchPOIAsyn()

        }
        ac_updateAddress_bottom.onClick {
            bottom.state = BottomSheetBehavior.STATE_HIDDEN
        }
        ac_updateAddress_button.onClick {
            var intent = Intent()
            intent.putExtra(CITYNAME, cityName)
            intent.putExtra(ADNAME, adName)
            intent.putExtra(ADCODE, adCode)
            intent.putExtra(ADDRESS, address)
            intent.putExtra(MLOCCITY, mLocCity)
            intent.putExtra(LAT, mLatLng?.latitude)
            intent.putExtra(LNG, mLatLng?.longitude)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun initView() {
        hiddenBottom = HiddenBottomUtlis(this, ac_updateAddress_button, dip2px(300f))
        ac_updateAddress_input.onClick {
            bottom.state = BottomSheetBehavior.STATE_EXPANDED
        }
        bottom.state = BottomSheetBehavior.STATE_EXPANDED//默认课展开
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.mData = mList
        mRecyclerView.adapter = mAdapter
        // A tap puts the item's text in the input, stores its coordinates and recenters the map.
        // The camera-finish search then overwrites the address fields, and replaces the text with
        // the first nearby POI title.
        mAdapter.setOnItemClickListener { view, position ->
            var item = mAdapter.mData[position]
            this.ac_updateAddress_input.setText("$item")
            bottom.state = BottomSheetBehavior.STATE_HIDDEN
            // The chain only moves the camera when both latitude and longitude are present; the
            // inner let returns the LatLng for the outer move.
            item?.latLonPoint?.latitude?.let { lat ->
                item.latLonPoint?.longitude?.let { lng ->
                    mLatLng = LatLng(lat, lng)
                    LatLng(lat, lng)
                }?.let { latLng ->
                    //修改中心点
                    mapview.map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 30f, 30f)))
                }
            }

        }

    }

    /**
     * The first result comes from the starting camera position, so it shows the order's own
     * address as a hint. Later results replace the input text.
     */
    var isFirstShow = true
    fun getPOIAddress(poi: PoiResult?, latLng: LatLng) {
        // Only the first POI is used. With no results, the previous fields and text stay as they
        // are.
        if (poi?.pois != null && !poi.pois.isEmpty()) {
            cityName = poi.pois[0].cityName
            adName = poi.pois[0].adName
            adCode = poi.pois[0].adCode
            address = poi.pois[0].title
            mLocCity = poi.pois[0].cityName
            mLatLng = latLng
            if (isFirstShow) {
                ac_updateAddress_input.setHint("${bean?.destAddress}")
                isFirstShow = false
            }else{
                ac_updateAddress_input.setText("${address}")
            }
        }
    }
    /**
     * Extra keys the confirm button uses for the result Intent; the caller must read them under
     * the same names.
     */
    companion object {
        const val CITYNAME = "cityName"
        const val ADNAME = "adName"
        const val ADCODE = "adCode"
        const val ADDRESS = "address"
        const val MLOCCITY = "mLocCity"
        const val LAT = "lat"
        const val LNG = "lng"
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mapView.onResume()，重新绘制加载地图
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mapView.onPause()，暂停地图的绘制
        mapview.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapview.onDestroy()
    }
}
