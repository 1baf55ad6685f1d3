/*
 * Finishes a successful phone change by tearing down the session. It closes earlier screens,
 * announces and closes the MQTT link, sends a logout request through a helper that does nothing,
 * drops the stored phone and opens the login screen. The activity finishes at once. The logout
 * reply arrives later, and only then is the token cleared.
 */
package com.dalledor.inter.ui.setting

import android.util.Log

import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler

import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.login.LoginAcytivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.dalledor.inter.utils.mmkvRemoveToken
import com.tencent.mmkv.MMKV

import org.jetbrains.anko.startActivity

class UpdatePhoneSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: RequestHelper,
    superFlag: Boolean,
    private val activity: UpdatePhoneActivity
) : RespSubscriber<String>(superHelper, superFlag) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        //关闭之前所有页面
        MyApplication.instance?.closeBeforeAc()
        //断开mqtt连接
        if(MyApplication.instance!=null) {
            // The message carrying the stored ID and a dead flag is published before close so it
            // goes out over the still-open connection.
            MqttManager.getInstance().publishMessage("/ping/inter-server","{\"data\":{\"dead\":true,\"id\":\"${MMKV.defaultMMKV().getString("ID", "") ?: ""}\"},\"code\":2}")
            MqttManager.getInstance().close()
            MqttLinkUtils.get().setConnect(false)
        }
        //退出登录
        MyApplication.instance?.run {
            // With the silent helper, this request is not bound to or reported through the
            // activity, which is about to finish.
            val silentHelper = SilentRequestHelper()
            Api.get().post(
                "/driver/driver/logout",
                emptyMap<String,String>()
            ).defaultScheduler().doFinally { mmkvRemoveToken() }.subscribe(
                LogoutSubscriber(
                    isShowDialog = true,
                    helper = silentHelper,
                    superHelper = silentHelper,
                    errorToast = true,
                    superFlag = true
                )
            )
        }
        // The token goes once the logout has been answered, so the local session ends even if
        // logout fails.
        MMKV.defaultMMKV().removeValueForKey("PHONE")
        //直接跳转到登入页面
        activity.startActivity<LoginAcytivity>()
        // Finishing removes the phone screen so going back does not return to it.
        activity.finish()
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
