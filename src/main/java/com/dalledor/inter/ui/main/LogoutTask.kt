/*
 * Forces a logout when an app screen other than a login screen is on top. It closes earlier
 * screens and tells the MQTT server this client is dead, using the stored ID. It then shuts the
 * MQTT link and posts a server logout. Last, it clears the stored token, opens the password login
 * screen with the message and finishes the current screen.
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

class LogoutTask(private val app: MyApplication, private val msg : String) : (Context) -> Unit {
    override fun invoke(ctx: Context) {
        if(app.activitys.isNotEmpty()) {//无界面不弹框
            // If endActivity is null it passes the type check below, but the let then does
            // nothing.
            val ac = app.endActivity
            //已退出的不处理
            if (ac !is PwdLoginActivity && ac !is LoginAcytivity) {
                ac?.let { activity ->//两个都不是就是有界面
                    MyApplication.instance?.closeBeforeAc()
                    MyApplication.instance?.let {
                        // mqtt掉线
                        MqttManager.getInstance().publishMessage(
                            "/ping/inter-server","{\"data\":{\"dead\":true,\"id\":\""+
                                    (MMKV.defaultMMKV()
                                        .getString("ID", "") ?: "")
                                    +"\"},\"code\":2}"
                        )
                        // Closing follows publishing, so the offline notice is sent before the
                        // link drops.
                        MqttManager.getInstance().close()
                        MqttLinkUtils.get().setConnect(false)
                    }
                    MyApplication.instance?.let {
                        val helper: RequestHelper = LogoutRequestHelper()
                        Api.get().post("/driver/driver/logout", mapOf())
                            .defaultScheduler().subscribe(LogoutRespSubscriber(true,helper,true,helper, true))
                    }
                    // The token is cleared without waiting for the asynchronous logout request.
                    MMKV.defaultMMKV().removeValueForKey("TOKEN")
                    activity.startActivity<PwdLoginActivity>("logoutMsg" to msg)
                    // Finishing the old screen keeps the user from navigating back to it.
                    activity.finish()
                }
            }
        }
    }
}
