/*
 * Handles the driver-info reply for AccountSettingActivity. On success it replaces the driver
 * fields cached in the default MMKV store with the reply's values, then redraws the activity from
 * the bean. Error handling is left to RespSubscriber. This class picks whether errors are toasted
 * and adds a log line.
 */
package com.dalledor.inter.ui.setting

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV.defaultMMKV

/**
 * errorToast decides whether errors are toasted. superHelper and superFlag go straight to
 * RespSubscriber, and activity is the screen redrawn on success.
 */
class DriverInfoSubscriber(
    private val errorToast: Boolean,
    private val helper : RequestHelper?,
    private val isShowDialog : Boolean = false,
    superHelper : RequestHelper, superFlag : Boolean?,
    private val activity : AccountSettingActivity
) : RespSubscriber<DriverInfoBean>(superHelper,superFlag){
    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
        // A null reply or null data skips both the cache update and the redraw, so the screen
        // keeps its cached values.
        resp?.data?.let {
            it?.run {
                // Removes old entries before writing new ones. ID, JOINDAYS, AVATARSTATE and
                // WITHDRAWTYPE are written below without being removed first, and encode
                // overwrites their previous values.
                defaultMMKV().removeValueForKey("SHOWID")
                defaultMMKV().removeValueForKey("DRIVERNAME")
                defaultMMKV().removeValueForKey("AREANO")
                defaultMMKV().removeValueForKey("PHONE")
                defaultMMKV().removeValueForKey("AVATAR")
                defaultMMKV().removeValueForKey("GENDER")
                defaultMMKV().removeValueForKey("WORKSTATE")
                defaultMMKV().removeValueForKey("SERVICESTATE")
                defaultMMKV().removeValueForKey("ONLINESTATE")
                defaultMMKV().removeValueForKey("SYSTEMAUDITTIME")
                defaultMMKV().removeValueForKey("SYSTEMAUDITMARK")
                defaultMMKV().removeValueForKey("DRIVERTYPE")
                defaultMMKV().removeValueForKey("CITYID")
                defaultMMKV().removeValueForKey("EASEMOBID")
                defaultMMKV().removeValueForKey("EASEMOBPWD")
                defaultMMKV().removeValueForKey("LOCKMARK")
                defaultMMKV().removeValueForKey("AMAPTRACKTID")
                defaultMMKV().removeValueForKey("SERVICEFEERATE")
                defaultMMKV().removeValueForKey("CARTYPEID")
                defaultMMKV().removeValueForKey("DISPATCHSTRATEGY")
                defaultMMKV().removeValueForKey("REFUSEAIRORTRAINSTATIONORDER")
                defaultMMKV().removeValueForKey("DRIVERSTATE")

                // Fields put in string templates are stored as text, so a null property is cached
                // as "null" and a number such as 15 as "15". initView reads JOINDAYS and
                // AVATARSTATE back with getString.
                defaultMMKV().encode("ID", id)
                defaultMMKV().encode("SHOWID", showId)
                defaultMMKV().encode("DRIVERNAME", driverName)
                defaultMMKV().encode("PHONE", phone)
                defaultMMKV().encode("AREANO", areaNo)
                defaultMMKV().encode("AVATAR", "$avatar")
                defaultMMKV().encode("GENDER", "$gender")
                defaultMMKV().encode("WORKSTATE", "$workState")
                defaultMMKV().encode("SERVICESTATE", "$serviceState")
                defaultMMKV().encode("ONLINESTATE", "$onlineState")
                defaultMMKV().encode("SYSTEMAUDITTIME", "$systemAuditTime")
                defaultMMKV().encode("SYSTEMAUDITMARK", "$systemAuditMark")
                defaultMMKV().encode("DRIVERTYPE", "$driverType")
                defaultMMKV().encode("CITYID", "$cityId")
                defaultMMKV().encode("EASEMOBID", "$easemobId")
                defaultMMKV().encode("EASEMOBPWD", "$easemobPwd")
                defaultMMKV().encode("LOCKMARK", "$lockMark")
                defaultMMKV().encode("AMAPTRACKTID", "$amapTrackTid")
                defaultMMKV().encode("SERVICEFEERATE", "$serviceFeeRate")
                defaultMMKV().encode("CARTYPEID", "$carTypeId")
                defaultMMKV().encode("DISPATCHSTRATEGY", "$dispatchStrategy")
                defaultMMKV().encode("JOINDAYS", "$joinDays")
                defaultMMKV().encode("AVATARSTATE", "$avatarState")
                defaultMMKV().encode("WITHDRAWTYPE", "$withDrawType")
                defaultMMKV().encode("REFUSEAIRORTRAINSTATIONORDER", "$refuseAirOrTrainStationOrder")
                defaultMMKV().encode("DRIVERSTATE", "$driverState")
            }
            // Runs after the cache writes and passes the bean itself, so the redraw reads the bean
            // rather than the just-written cache.
            activity.initView(it)

        }
    }

    /**
     * Returns the first constructor argument, which is true when created by
     * AccountSettingActivity.
     */
    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        // Logs after the superclass has handled the error, so the log line is added to that
        // handling rather than replacing it.
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
