/*
 * Runs on the UI thread to force a logout from the last activity, unless a login screen is already
 * on top. It closes earlier activities, publishes a dead notice with the stored ID and shuts MQTT
 * down, sends the logout request through a silent helper, and removes the token. It then opens the
 * password login screen carrying msg and finishes the current activity.
 */
package com.dalledor.inter.ui.main

import cn.kt.baselib.utils.defaultScheduler

import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.net.Api
import com.dalledor.inter.ui.login.LoginAcytivity
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.tencent.mmkv.MMKV

import org.jetbrains.anko.startActivity

class LogoutOnUiThread(private val application: MyApplication,private val msg:String) : (android.content.Context) -> Unit {
    override fun invoke(uiContext: android.content.Context) {
        // With no registered activities, nothing happens.
        if(application.activitys.isNotEmpty()){
            val act = application.getEndActivity()
            // Stopping here when a login screen is on top keeps a second login screen from being
            // stacked on it.
            if(act !is PwdLoginActivity && act !is LoginAcytivity){
                act?.run {
                    MyApplication.instance?.closeBeforeAc()
                    //在关闭客户端之前.发送一条关闭连接的消息给服务端
                    if(MyApplication.instance != null) {
                        // The publish must come before close(), which ends the connection the
                        // publish uses. The flag below then records the link as down.
                        MqttManager.getInstance().publishMessage("/ping" + "/inter-server", "{\"data\":{\"dead\":true,\"id\":\"${MMKV.defaultMMKV().getString("ID", "") ?: ""}\"},\"code\":2}")
                        MqttManager.getInstance().close()
                        MqttLinkUtils.get().connect = false
                    }

                    MyApplication.instance?.let {
                        // The helper's empty callbacks mean binding, finish and error-toast hooks
                        // do nothing for this request.
                        val helper = SilentRequestHelper()
                        Api.get()
                            .post("/driver/driver/logout", mapOf())
                            .defaultScheduler()
                            .subscribe(
                                LogoutSubscriber(true, helper,true, helper)
                            )
                    }
                    // The token is cleared without waiting for the logout response.
                    MMKV.defaultMMKV().removeValueForKey("TOKEN")
                    startActivity<PwdLoginActivity>(
                        "logoutMsg" to msg
                    )
                    //关闭当前页面
                    finish()
                }
            }

        }
    }
}
