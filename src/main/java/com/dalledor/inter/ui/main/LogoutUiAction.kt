/*
 * Logs the driver out on the UI thread and sends them to the password login screen with msg. It
 * returns early when there are no activities, when there is no top activity, or when the top one
 * is already a login page, so a login page is never reopened over itself. Otherwise it announces
 * going offline over MQTT, closes the connection, posts the logout request, removes the stored
 * TOKEN and replaces the top activity with PwdLoginActivity.
 */
package com.dalledor.inter.ui.main

import android.content.Context
import cn.kt.baselib.utils.defaultScheduler
import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.net.Api
import com.dalledor.inter.ui.login.LoginAcytivity
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.startActivity

class LogoutUiAction(private val application: MyApplication, private val msg: String) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        if (application.activitys.isEmpty()) return

        val endActivity = application.getEndActivity()
        // 过滤登录页
        if ((endActivity is PwdLoginActivity || endActivity is LoginAcytivity) || endActivity == null) return

        MyApplication.instance?.closeBeforeAc()

        //关闭推送，关闭前先发送下线消息
        if (MyApplication.instance != null) {
            // This is published before close() so the offline notice still goes out, with dead set
            // to true and the stored ID, or an empty string when none is stored.
            MqttManager.getInstance().publishMessage(
                "/ping/inter-server",
                "{\"data\":{\"dead\":true,\"id\":\"${MMKV.defaultMMKV()
                    .getString(
                        "ID",
                        ""
                    ) ?: ""}\"},\"code\":2}"
            )
            MqttManager.getInstance().close()

            MqttLinkUtils.get().setConnect(false)
        }

        //退出登录
        MyApplication.instance?.let {
            val helper = LogoutRequestHelper()
            Api.get().post("/driver/driver/logout", emptyMap())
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
        // msg reaches the login page as the logoutMsg extra.
        endActivity.startActivity<PwdLoginActivity>(
            "logoutMsg" to msg
        )
        endActivity.finish()
    }

}
