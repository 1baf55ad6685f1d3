/*
 * Wires an AMapNaviView and the AMapNavi singleton into a driving-navigation screen and forwards
 * navigation events to abstract hooks that subclasses implement. Subclasses supply the view and
 * must call initNavi before the other methods, because every other member works through the two
 * nullable fields it fills. Calling initNaviSuccess plans a route, and a successful calculation
 * starts navigation automatically through the listener. Remaining distance and time flow from
 * NaviInfo updates to the two getPathRetain hooks, and view show-mode changes flow to setOverView
 * while being stored in isOverview. isGpsNavi switches a group of view options between full
 * guidance and a bare map, and the lifecycle overrides forward to the view and release the
 * navigator on destroy.
 */
package com.dalledor.inter.ui.base

import android.os.Bundle
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.utils.log
import cn.velviren.amaplib.models.MyAMapNaviListener
import cn.velviren.amaplib.models.MyAMapNaviViewListener
import cn.velviren.amaplib.models.MyParallelRoadListener
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType
import com.amap.api.navi.enums.MapStyle
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng

abstract class BaseNaviActivity : BaseActivity() {

    /**
     * Set only through isGpsNavi, and read when navigation starts to pick the show mode.
     */
    var isGps = false//是否是gps导航
    /**
     * Last show mode reported by the view; it starts at 1 and decides which mode setOverview
     * switches to.
     */
    var isOverview = 1//当前的显示模式

    /**
     * Both stay null until initNavi runs, and every call on them is null-safe, so members used
     * earlier silently do nothing.
     */
    var mAMapNaviView: AMapNaviView? = null
    var mAMapNavi: AMapNavi? = null//导航

    fun initNavi(savedInstanceState: Bundle? = null) {
        mAMapNaviView = getAMapNaviView()
        // Everything below sits in one try block, so an exception is only printed, leaving later
        // listeners and options unset while the activity keeps running.
        try {

            //页面
            mAMapNaviView?.onCreate(savedInstanceState)

            //amapNavi
            mAMapNavi = AMapNavi.getInstance(this@BaseNaviActivity)
            //导航
            mAMapNavi?.addAMapNaviListener(object :MyAMapNaviListener(){
                override fun onLocationChange(location: AMapNaviLocation) {
                }

                override fun onInitNaviSuccess() {
                    naviSuccess()
                }

                override fun onReCalculateRouteForYaw() {
                    rePlanning()
                }

                override fun onNaviInfoUpdate(naviinfo: NaviInfo) {
                    getPathRetainDistance(naviinfo.pathRetainDistance)
                    getPathRetainTime(naviinfo.pathRetainTime)
                }

                override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult) {
                    // Navigation starts as soon as any route calculation succeeds, so calling
                    // initNaviSuccess is enough to begin guidance.
                    startNavi()//开始带车导航
                }

                override fun onStartNavi(naviType: Int) {
                    log("onStartNavi 开始导航后回调")
                    // GPS navigation uses show mode 1 and other navigation uses 2, the same two
                    // values setOverview toggles between.
                    if (isGps) {//gps 导航
                        mAMapNaviView?.setShowMode(1)
                    } else {
                        mAMapNaviView?.setShowMode(2)
                    }

                }

            })

            //并行路
            mAMapNavi?.addParallelRoadListener(MyParallelRoadListener())

            //页面监听器
            mAMapNaviView?.setAMapNaviViewListener(object : MyAMapNaviViewListener(){

                override fun onNaviViewShowMode(type: Int) {
                    // Reports overview only for mode 1, then records the mode so setOverview knows
                    // the current state.
                    setOverView(type == 1)
                    isOverview = type
                }

                override fun onNaviCancel() {
                    naviCancel()
                }

                override fun onNaviBackClick(): Boolean {
                    naviCancel()
                    // Returning true marks the back click as handled here after naviCancel runs.
                    return true
                }
            })

            //设置声音 不调用系统的声音包
            mAMapNavi?.setUseInnerVoice(false,false)

            //设置界面
            val mAMapNaviViewOptions = mAMapNaviView?.viewOptions

            //隐藏自定义的UI 其实总容器 View
            mAMapNaviViewOptions?.isLayoutVisible = false

            //不自动锁车
            mAMapNaviViewOptions?.isAutoLockCar = false
            //自动全览
            mAMapNaviViewOptions?.isAutoDisplayOverview = true
            //路过灰度
            mAMapNaviViewOptions?.isAfterRouteAutoGray = true
            //设置方向板
            mAMapNaviViewOptions?.isSensorEnable = false
            //设置地图风格
            mAMapNaviViewOptions?.setMapStyle(MapStyle.DAY,null)
            //设置交通状况填充方案
            mAMapNaviViewOptions?.isTrafficLine = true
            //设置网约车模式
            mAMapNavi?.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.PICKUP)

            // Writes the edited options object back to the view.
            mAMapNaviView?.setViewOptions(mAMapNaviViewOptions)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置导航
     */
    fun isGpsNavi(isGps : Boolean) {
        // Inner voice follows the GPS flag here, replacing the false set in initNavi.
        this@BaseNaviActivity.isGps = isGps
        mAMapNavi?.setUseInnerVoice(isGps,false)
        //设置界面
        val mAMapNaviViewOptions = mAMapNaviView?.viewOptions

        // These GPS-dependent options turn the guidance widgets on in GPS mode and off otherwise.
        mAMapNaviViewOptions?.isSecondActionVisible = isGps
        mAMapNaviViewOptions?.isRouteListButtonShow = isGps//道路信息

        mAMapNaviViewOptions?.isModeCrossDisplayShow = isGps//显示交叉路口

        mAMapNaviViewOptions?.isNaviArrowVisible = isGps//导航方向

        mAMapNaviViewOptions?.isAutoChangeZoom = isGps//自动改变缩放值


        // Lane info, after-route graying and the disabled sensor are the same in both modes.
        mAMapNaviViewOptions?.isLaneInfoShow = true//显示车道


        //自定义控制 设值
        mAMapNaviViewOptions?.isLayoutVisible = isGps//布局是否显示
        mAMapNaviViewOptions?.isAutoLockCar = isGps//自动锁车
        mAMapNaviViewOptions?.isAutoDisplayOverview = isGps//自动全览
        mAMapNaviViewOptions?.isAfterRouteAutoGray = true//路过灰度
        mAMapNaviViewOptions?.isSensorEnable = false//设置方向板

        // Uses the same write-back as initNavi; before initNavi both fields are null, so nothing
        // changes.
        mAMapNaviView?.setViewOptions(mAMapNaviViewOptions)
    }

    override fun onResume() {
        super.onResume()
        mAMapNaviView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mAMapNaviView?.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        mAMapNaviView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAMapNaviView?.onDestroy()
        mAMapNavi?.stopNavi()
        // Guidance is stopped before the shared navigator is destroyed, after the view has been
        // destroyed.
        AMapNavi.destroy()
    }

    fun initNaviSuccess(startLat:Double = 0.0,startLon:Double = 0.0,endLat:Double, endLon:Double) {
        // Both start coordinates must be nonzero to plan from an explicit start; for example
        // (30.5, 0.0) or the default zeros fall to the end-only branch below.
        if (startLat !=0.0&& startLon != 0.0){
            mAMapNavi?.let { navi ->
                try {
                    // The result of strategyConvert is not used, and its own try lets route
                    // calculation run even if this call fails.
                    navi.strategyConvert(true, false, false, false, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Passes one start, one end, no waypoints and strategy 10.
                navi.calculateDriveRoute(listOf(NaviLatLng(startLat,startLon)),listOf(NaviLatLng(endLat, endLon)), emptyList(),10)
            }
        }else {
            // Uses the overload with no start list, planning to the single end point with the same
            // strategy 10.
            mAMapNavi?.calculateDriveRoute(listOf(NaviLatLng(endLat, endLon)),emptyList(), 10)
        }
    }

    fun startNavi() {
        // Invoked from the route-success callback, so it normally follows initNaviSuccess.
        mAMapNavi?.startNavi(1)
    }

    fun setOverview() {
        // Toggles between modes 1 and 2 from the stored value; isOverview itself changes only when
        // the view reports the new mode through onNaviViewShowMode.
        if (isOverview != 1) {
            mAMapNaviView?.setShowMode(1)
        } else {
            mAMapNaviView?.setShowMode(2)
        }
    }

    /**
     * Empty by default; the view's cancel and back-click callbacks both route here for subclasses
     * to override.
     */
    open fun naviCancel(){
    }

    //合并的导航页面
    abstract fun getAMapNaviView(): AMapNaviView?

    //当前剩余距离
    abstract fun getPathRetainDistance(pathRetainDistance:Int)
    //当前剩余时间
    abstract fun getPathRetainTime(pathRetainTime:Int)
    //是否成功进入导航
    abstract fun naviSuccess()
    //重新规划路线
    abstract fun rePlanning()

    /**
     * Receives true only when the view reports show mode 1.
     */
    abstract fun setOverView(isOverview:Boolean)

}
