/*
 * Forces the driver back to the password login screen from the top tracked activity. It closes the
 * screens below it, announces the driver as offline over MQTT and closes that connection, then
 * calls the logout endpoint and clears the stored token once the call finishes. Last, it opens
 * PwdLoginActivity with the message and finishes the old top activity. Being a (Context) -> Unit,
 * it can be handed straight to runOnUiThread.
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
import com.dalledor.inter.utils.mmkvRemoveToken
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.startActivity

class ForceLogoutAction(
    private val application: MyApplication,
    private val msg: String
) : (Context) -> Unit {
    /**
     * uiContext is never read; navigation starts from application.endActivity, and nothing happens
     * when no activity is tracked.
     */
    override fun invoke(uiContext: Context) {
        if (application.activitys.isNotEmpty()) {
            val activity = application.endActivity
            // Skipped when the top screen is already a login screen, or is closing for one, so
            // repeated offline messages do not stack login pages.
            if (!(activity is PwdLoginActivity || activity is LoginAcytivity) && activity != null && !activity.isFinishing) {
                //执行该方法的activity就是最上层的activity
                MyApplication.instance?.closeBeforeAc()
                // 通知服务端下线，关闭mqtt连接并清除连接标志
                if (MyApplication.instance != null) {
                    // Offline notice: code 2 with dead=true and the stored driver ID, which
                    // becomes an empty string when no ID is saved.
                    val offlineMessage = "{\"data\":{\"dead\":true,\"id\":\"" +
                            (MMKV.defaultMMKV().getString("ID", "") ?: "") + "\"},\"code\":2}"
                    MqttManager.instance.publishMessage("/ping/inter-server", offlineMessage)
                    // The notice is published before the connection is closed, because a closed
                    // client cannot send it.
                    MqttManager.instance.close()
                    MqttLinkUtils.get().setConnect(false)
                }
                //走退出登陆接口
                if (MyApplication.instance != null) {
                    // The same no-op helper fills both helper slots, so the request binds, logs
                    // and toasts nothing through a helper.
                    val helper = NoopRequestHelper()
                    Api.get()
                        .post("/driver/driver/logout", emptyMap())
                        .defaultScheduler()
                        .doFinally { mmkvRemoveToken() }
                        .subscribe(
                            ToastRespSubscriber(
                                true,
                                helper,
                                true,
                                helper,
                                true
                            )
                        )
                }
                // The token is removed once the logout has been answered, even if it fails.
                activity.startActivity<PwdLoginActivity>("logoutMsg" to msg)
                //销毁当前activity
                activity.finish()
            }
        }
    }
}
