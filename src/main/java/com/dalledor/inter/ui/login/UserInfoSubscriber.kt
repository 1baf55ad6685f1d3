/*
 * Handles the user-info reply that follows login: it clears the stored driver profile keys in the
 * default MMKV store, writes the new DriverInfoBean fields back, then closes earlier activities,
 * opens MainActivity and finishes the login screen. Errors are logged after the base class handles
 * them, with error display following errorToast.
 */
package com.dalledor.inter.ui.login

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.main.MainActivity
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.startActivity

class UserInfoSubscriber(private val errorToast: Boolean,
                         private val helper: RequestHelper,
                         private val isShowDialog: Boolean,
                         requestHelper: RequestHelper?,
                         showDialog: Boolean?,
                         private val activity: LoginAcytivity
) : RespSubscriber<DriverInfoBean>(requestHelper, showDialog) {

    /**
     * When the response or its data is null nothing happens: stored values stay as they were and
     * the user remains on the login screen.
     */
    override fun onSuccess(data: Resp<DriverInfoBean>?, msg: String?) {
        data?.let {
            it.data?.let { u ->
                activity.run {
                    // Every key removed here except isBindAlipay is written again below, so
                    // isBindAlipay is the one value this step leaves cleared; ID, JOINDAYS,
                    // AVATARSTATE and WITHDRAWTYPE are written without a prior remove, which
                    // encode overwrites anyway.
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
                    // These first five keys are encoded with the fields' own types, so code
                    // reading them back must use the decode call matching each field's type.
                    MMKV.defaultMMKV().encode("ID", u.id)
                    MMKV.defaultMMKV().encode("SHOWID", u.showId)
                    MMKV.defaultMMKV().encode("DRIVERNAME", u.driverName)
                    MMKV.defaultMMKV().encode("PHONE", u.phone)
                    MMKV.defaultMMKV().encode("AREANO", u.areaNo)
                    // From here on each value goes through toString, so a number is stored as
                    // text, for example 1 as "1", and a null field becomes the text "null" rather
                    // than a missing key; readers must decode these keys as strings.
                    MMKV.defaultMMKV().encode("AVATAR", u.avatar.toString())
                    MMKV.defaultMMKV().encode("GENDER", u.gender.toString())
                    MMKV.defaultMMKV().encode("WORKSTATE", u.workState.toString())
                    MMKV.defaultMMKV().encode("SERVICESTATE", u.serviceState.toString())
                    MMKV.defaultMMKV().encode("ONLINESTATE", u.onlineState.toString())
                    MMKV.defaultMMKV().encode("SYSTEMAUDITTIME", u.systemAuditTime.toString())
                    MMKV.defaultMMKV().encode("SYSTEMAUDITMARK", u.systemAuditMark.toString())
                    MMKV.defaultMMKV().encode("DRIVERTYPE", u.driverType.toString())
                    MMKV.defaultMMKV().encode("CITYID", u.cityId.toString())
                    MMKV.defaultMMKV().encode("EASEMOBID", u.easemobId.toString())
                    MMKV.defaultMMKV().encode("EASEMOBPWD", u.easemobPwd.toString())
                    MMKV.defaultMMKV().encode("LOCKMARK", u.lockMark.toString())
                    MMKV.defaultMMKV().encode("AMAPTRACKTID", u.amapTrackTid.toString())
                    MMKV.defaultMMKV().encode("SERVICEFEERATE", u.serviceFeeRate.toString())
                    MMKV.defaultMMKV().encode("CARTYPEID", u.carTypeId.toString())
                    MMKV.defaultMMKV().encode("DISPATCHSTRATEGY", u.dispatchStrategy.toString())
                    MMKV.defaultMMKV().encode("JOINDAYS", u.joinDays.toString())
                    MMKV.defaultMMKV().encode("AVATARSTATE", u.avatarState.toString())
                    MMKV.defaultMMKV().encode("WITHDRAWTYPE", u.withDrawType.toString())
                    MMKV.defaultMMKV().encode("REFUSEAIRORTRAINSTATIONORDER", u.refuseAirOrTrainStationOrder.toString())
                    MMKV.defaultMMKV().encode("DRIVERSTATE", u.driverState.toString())

                    // closeBeforeAc runs before MainActivity is started, and finish then ends this
                    // login activity so Back does not return to it.
                    MyApplication.instance?.closeBeforeAc()
                    startActivity<MainActivity>()
                    finish()
                }
            }
        }
    }

    /**
     * 是否显示错误
     */
    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        // super handles the error first; unlike LoginCodeSubscriber, no dialog or toast is added
        // here beyond what the base class does.
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg " )

    }
}
