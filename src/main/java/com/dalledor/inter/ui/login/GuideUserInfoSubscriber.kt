/*
 * Handles the driver-profile response requested by GuideActivity. It replaces the cached profile
 * in the default MMKV store and marks the activity as logged in. The request helper and dialog
 * flag go to the base RespSubscriber. This class decides whether errors show a toast and logs
 * them. On success with data, it first removes a fixed set of profile keys, then writes each
 * DriverInfoBean field back. Finally it sets isLogin on the activity to false, so next() there
 * opens MainActivity.
 */
package com.dalledor.inter.ui.login

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.log
import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV

/**
 * errorToast is read only by showToast(); helper and isShowDialog go straight to RespSubscriber.
 */
class GuideUserInfoSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    private val activity: GuideActivity
) : RespSubscriber<DriverInfoBean>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {

        activity.log(resp.toString())

        // When data is null, nothing is cleared or written and isLogin stays true, so the profile
        // stored by earlier runs is left as it was.
        if (null != resp?.data) {
            val data = resp?.data

            // isBindAlipay is removed below but not written back, so it stays absent after a
            // successful call. ID, JOINDAYS, AVATARSTATE and WITHDRAWTYPE are not removed, but the
            // encodes that follow overwrite them.
            MMKV.defaultMMKV().removeValueForKey("SHOWID")
            MMKV.defaultMMKV().removeValueForKey("DRIVERNAME")
            MMKV.defaultMMKV().removeValueForKey("AREANO")
            MMKV.defaultMMKV().removeValueForKey("PHONE")
            MMKV.defaultMMKV().removeValueForKey("AVATAR")
            MMKV.defaultMMKV().removeValueForKey("GENDER")
            MMKV.defaultMMKV().removeValueForKey("WORKSTATE")
            MMKV.defaultMMKV().removeValueForKey("SERVICESTATE")
            MMKV.defaultMMKV().removeValueForKey("ONLINESTATE")
            MMKV.defaultMMKV().removeValueForKey("SYSTEMAUDITTIME")
            MMKV.defaultMMKV().removeValueForKey("SYSTEMAUDITMARK")
            MMKV.defaultMMKV().removeValueForKey("DRIVERTYPE")
            MMKV.defaultMMKV().removeValueForKey("CITYID")
            MMKV.defaultMMKV().removeValueForKey("EASEMOBID")
            MMKV.defaultMMKV().removeValueForKey("EASEMOBPWD")
            MMKV.defaultMMKV().removeValueForKey("LOCKMARK")
            MMKV.defaultMMKV().removeValueForKey("AMAPTRACKTID")
            MMKV.defaultMMKV().removeValueForKey("SERVICEFEERATE")
            MMKV.defaultMMKV().removeValueForKey("CARTYPEID")
            MMKV.defaultMMKV().removeValueForKey("DISPATCHSTRATEGY")
            MMKV.defaultMMKV().removeValueForKey("REFUSEAIRORTRAINSTATIONORDER")
            MMKV.defaultMMKV().removeValueForKey("DRIVERSTATE")
            MMKV.defaultMMKV().removeValueForKey("isBindAlipay")

            if (data != null) {
                MMKV.defaultMMKV().encode("ID", data.id)
                MMKV.defaultMMKV().encode("SHOWID", data.showId)
                MMKV.defaultMMKV().encode("DRIVERNAME", data.driverName)
                MMKV.defaultMMKV().encode("PHONE", data.phone)
                MMKV.defaultMMKV().encode("AREANO", data.areaNo)
                // If a field here is null, Kotlin's toString() stores the text "null", which is
                // non-empty, so AVATAR would still pass the emptiness check in next().
                MMKV.defaultMMKV().encode("AVATAR", data.avatar.toString())
                MMKV.defaultMMKV().encode("GENDER", data.gender.toString())
                MMKV.defaultMMKV().encode("WORKSTATE", data.workState.toString())
                MMKV.defaultMMKV().encode("SERVICESTATE", data.serviceState.toString())
                MMKV.defaultMMKV().encode("ONLINESTATE", data.onlineState.toString())
                MMKV.defaultMMKV().encode("SYSTEMAUDITTIME", data.systemAuditTime.toString())
                MMKV.defaultMMKV().encode("SYSTEMAUDITMARK", data.systemAuditMark.toString())
                MMKV.defaultMMKV().encode("DRIVERTYPE", data.driverType.toString())
                MMKV.defaultMMKV().encode("CITYID", data.cityId.toString())
                MMKV.defaultMMKV().encode("EASEMOBID", data.easemobId.toString())
                MMKV.defaultMMKV().encode("EASEMOBPWD", data.easemobPwd.toString())
                MMKV.defaultMMKV().encode("LOCKMARK", data.lockMark.toString())
                MMKV.defaultMMKV().encode("AMAPTRACKTID", data.amapTrackTid.toString())
                MMKV.defaultMMKV().encode("SERVICEFEERATE", data.serviceFeeRate.toString())
                MMKV.defaultMMKV().encode("CARTYPEID", data.carTypeId.toString())
                MMKV.defaultMMKV().encode("DISPATCHSTRATEGY", data.dispatchStrategy.toString())
                MMKV.defaultMMKV().encode("JOINDAYS", data.joinDays.toString())
                MMKV.defaultMMKV().encode("AVATARSTATE", data.avatarState.toString())
                MMKV.defaultMMKV().encode("WITHDRAWTYPE", data.withDrawType.toString())
                MMKV.defaultMMKV().encode("REFUSEAIRORTRAINSTATIONORDER", data.refuseAirOrTrainStationOrder.toString())
                MMKV.defaultMMKV().encode("DRIVERSTATE", data.driverState.toString())

            }

            // Affects routing only if GuideActivity.next() has not run yet, since next() reads
            // this flag once.
            activity.isLogin = false

        }

    }

    override fun showToast(): Boolean {
        return this.errorToast
    }

    /**
     * Logs under the tag "utils" after the base handling; the activity's isLogin is left
     * unchanged, so routing goes to a login screen.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
