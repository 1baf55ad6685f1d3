/*
 * Logs the driver out from the top activity and returns to the password login screen. It first
 * closes the earlier activities. It then publishes a "dead" ping over MQTT and closes the
 * connection. After that it posts a logout request with no-op helpers and removes the stored
 * token. Finally it starts PwdLoginActivity with the message and finishes the current page.
 */
package com.dalledor.inter.ui.main

import android.content.Context
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.net.Api
import com.dalledor.inter.ui.login.LoginAcytivity
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.startActivity

class LogoutUiTask(private val application: MyApplication, private val msg: String) : (Context) ->
Unit {
    override fun invoke(uiContext: Context) {
        if (application.activitys.isNotEmpty()) {
            val endActivity = application.endActivity
            // Nothing happens if a login screen is already on top, so repeated logout events do
            // not stack login pages.
            if (endActivity !is PwdLoginActivity && endActivity !is LoginAcytivity) {
                if (endActivity != null) {
                    // This runs before anything else, so after the current page finishes, the new
                    // login screen is the only page left.
                    MyApplication.getInstance()?.closeBeforeAc()
                    if (MyApplication.getInstance() != null) {
                        // 通知服务端当前司机已下线
                        MqttManager.getInstance()
                                .publishMessage(
                                        "/ping/" + "inter-server",
                                        "{\"data\":{\"dead\":true,\"id\":\"" + (MMKV
                                                .defaultMMKV().getString(
                                                        "ID",
                                                        ""
                                                ) ?: "") + "\"},\"code\":2}"
                                )
                        MqttManager.getInstance().close()
                        // The connection flag is cleared after close, so other code sees MQTT as
                        // disconnected.
                        MqttLinkUtils.get().isConnect = false
                    }
                    if (MyApplication.getInstance() != null) {
                        // The same no-op helper fills both helper slots of LogoutSubscriber.
                        val helper: RequestHelper = LogoutRequestHelper()
                        Api.get().post("/driver/driver/logout", mapOf())
                                .defaultScheduler()
                                .subscribe(
                                        LogoutSubscriber(
                                                true,
                                                helper,
                                                true,
                                                helper,
                                                true
                                        )
                                )
                    }
                    MMKV.defaultMMKV().removeValueForKey("TOKEN")
                    // The login activity is started from endActivity before it is finished, and
                    // the logout message goes in as the "logoutMsg" extra.
                    endActivity.startActivity<PwdLoginActivity>("logoutMsg" to msg)
                    endActivity.finish()
                }
            }
        }
    }
}
