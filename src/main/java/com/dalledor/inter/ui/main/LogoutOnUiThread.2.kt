package com.dalledor.inter.ui.main

import android.app.Activity
import android.content.Context
import android.util.Log
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.login.LoginAcytivity
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.tencent.mmkv.MMKV
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity

/**
 * 帐号在其他设备登录 退出
 */
class LogoutOnUiThread(private val application: MyApplication,private val msg: String) : (Context) -> Unit{
    /**
     * Does nothing when no activity is open or the top one is null or a login screen, so a driver
     * already on a login page is not sent there again.
     */
    override fun invoke(context: Context) {
        if (!application.activitys.isEmpty()) {
            val endActivity = application.getEndActivity()
            if (endActivity is PwdLoginActivity || endActivity is LoginAcytivity || endActivity == null) { //正在登录界面不弹
            } else {
                //退出登录
                MyApplication.instance?.closeBeforeAc()
                // The dead notice is published before close(), while the client is still open. Its
                // shape is {"data":{"dead":true,"id":ID},"code":2}, and the id is empty when ID is
                // unset.
                if (MyApplication.instance != null) { //挂了发送通知
                    MqttManager.getInstance()
                        .publishMessage(
                            "/ping/inter-server",
                            "{\"data\":{\"dead\":true,\"id\":\"" + (MMKV.defaultMMKV().getString("ID", "") ?: "") + "\"},\"code\":2}"
                        )
                    MqttManager.getInstance().close()
                    MqttLinkUtils.get().isConnect = false
                }
                MyApplication.instance?.apply {
                    // The logout request is not awaited and its result only logs errors. The token
                    // is removed and the login screen opens whatever the server answers.
                    Api.get().post("/driver/driver/logout", mapOf())
                        .defaultScheduler()
                        .subscribe(object : RespSubscriber<String?>(object : RequestHelper {
                            override fun onBindHelper(disposable: Disposable, boolean: Boolean) {
                            }

                            override fun onRequestFinish(boolean: Boolean) {
                            }

                            override fun errorToast(msg: String?) {
                            }
                        }, true) {
                            override fun showToast(): Boolean {
                                return true
                            }

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                Log.e("utils","code = $code , msg = $msg ")
                            }

                            override fun onSuccess(t: Resp<String?>?, msg: String?) {

                            }
                        })
                }
                // After the token is cleared, endActivity starts PwdLoginActivity with logoutMsg
                // and then finishes itself.
                MMKV.defaultMMKV().removeValueForKey("TOKEN")
                (endActivity as Context).startActivity<PwdLoginActivity>("logoutMsg" to msg)
                (endActivity as Activity).finish()
            }
        }
    }

}
