/*
 * An abstract adapter over the AMap navigation listener interface that gives most callbacks empty
 * bodies, so a subclass only has to implement the ones it needs. Five callbacks stay abstract and
 * must be implemented: navigation init success, recalculation after leaving the route, navigation
 * info updates, location changes and route calculation success with a result object. Where the
 * interface has overloaded pairs, the two overloads are treated differently. The integer-code
 * route failure overload does nothing. The result-object failure overload writes the error to the
 * log. Of the route success overloads, the IntArray one is empty and the result-object one is
 * abstract.
 */
package cn.velviren.amaplib.models

import android.util.Log

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo

abstract class MyAMapNaviListener : AMapNaviListener {
    abstract override fun onInitNaviSuccess()

    override fun onInitNaviFailure() {}

    override fun onTrafficStatusUpdate() {}

    override fun onGetNavigationText(i: Int, s: String) {}

    override fun onGetNavigationText(s: String) {}

    override fun onEndEmulatorNavi() {}

    override fun onArriveDestination() {}

    /**
     * Failure reported only as an integer code is ignored; route failures are surfaced only
     * through the result-object overload below.
     */
    override fun onCalculateRouteFailure(result: Int) {}

    abstract override fun onReCalculateRouteForYaw()

    override fun onReCalculateRouteForTrafficJam() {}

    override fun onArrivedWayPoint(i: Int) {}

    override fun onGpsOpenStatus(b: Boolean) {}

    abstract override fun onNaviInfoUpdate(naviInfo: NaviInfo)

    override fun updateCameraInfo(aMapNaviCameraInfos: Array<AMapNaviCameraInfo>?) {}

    override fun updateIntervalCameraInfo(aMapNaviCameraInfo: AMapNaviCameraInfo, aMapNaviCameraInfo1: AMapNaviCameraInfo, i: Int) {}

    override fun onServiceAreaUpdate(aMapServiceAreaInfos: Array<AMapServiceAreaInfo>) {}

    override fun showCross(aMapNaviCross: AMapNaviCross) {}

    override fun hideCross() {}

    override fun showModeCross(aMapModelCross: AMapModelCross) {}

    override fun hideModeCross() {}

    override fun showLaneInfo(aMapLaneInfos: Array<AMapLaneInfo>, bytes: ByteArray, bytes1: ByteArray) {}

    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {}

    override fun hideLaneInfo() {}

    /**
     * Empty, so success handling in a subclass lives only in the abstract result-object overload.
     */
    override fun onCalculateRouteSuccess(ints: IntArray) {}

    abstract override fun onLocationChange(aMapNaviLocation: AMapNaviLocation)

    override fun notifyParallelRoad(i: Int) {}

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo>) {}

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo) {}

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat) {}

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo) {}

    override fun onPlayRing(i: Int) {}

    /**
     * Writes an error-level dashed separator, then info lines with the result's error code and
     * description, then a closing separator, all under tag "dm". A subclass can override this to
     * react to the failure, not just log it.
     */
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult) {
        Log.e("dm", "--------------------------------------------")
        Log.i(
            "dm", "路线计算失败：错误码=" + result.errorCode + ",Error Message= "
                    + result.errorDescription
        )
        // A second info line points the reader to the SDK's error-code reference for the code
        // logged above.
        Log.i(
            "dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/"
        )
        Log.e("dm", "--------------------------------------------")
    }

    abstract override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult)

    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData) {}

    override fun onGpsSignalWeak(b: Boolean) {}
}
