/*
 * Installs the MQTT subscriber's callbacks. An incoming message on the online-status topic with
 * code -2 triggers ForceLogoutAction. Any other message is parsed as JSON and handled by code: 410
 * notifies every open CancelOrderListening screen, while 160 and 161 show a confirm-only order
 * dialog on the top activity. Connection callbacks report 1 (linked) or 0 (down) to the
 * application's listener. After each successful ping, the driver's position is published to the
 * server.
 */
package com.dalledor.inter.ui.main

import androidx.fragment.app.FragmentActivity
import cn.kt.baselib.dialog.ConfirmDialog
import cn.kt.baselib.utils.log
import com.sysato.mqtt.lib.MqttManager
import com.sysato.mqtt.lib.MqttSubscriber
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean
import com.dalledor.inter.models.EMQLinkOKBean
import com.dalledor.inter.utils.MqttLinkUtils
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONObject

/**
 * 初始化订阅者配置信息
 */
class MqttSubscriberInit(private val application: MyApplication) : (MqttSubscriber) -> Unit {
    override fun invoke(subscriber: MqttSubscriber) {
        subscriber.onMessageArrived { topic: String, message: String?, qos: Int ->
            if (topic.contains("online-status/inter-driver")) {
                message?.let { msgText ->
                    application.log("-------onMessage----->   $msgText")
                    try {
                        val jsonObject = JSONObject(msgText)
                        val code = jsonObject.optInt("code", -1)
                        // The default text covers a message with no msg field; a code other than
                        // -2 is ignored.
                        val msgString = jsonObject.optString("msg", "系统检测到您的账号在其他设备登录")
                        if (code == -2) {// 其他设备登录
                            // 清除 token 和 调用退出登录接口 跳转登录页
                            application.runOnUiThread(ForceLogoutAction(application, msgString))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return@onMessageArrived
            }
            message?.let { msgText ->
                application.log("-------onMessage----->   $msgText")
                try {
                    val jsonObject = JSONObject(msgText)
                    val code = jsonObject.optInt("code", -1)
                    // This text is used only by the 160 and 161 dialogs; for 161 it adds that the
                    // trip was cancelled, and for 410 it is unused.
                    val msgString = when {
                        code == 160 -> "有订单被调度"
                        else -> "有订单被调度，并取消了行程"
                    }
                    when (code) {
                        410 -> {
                            // content holds a JSON string with the cancelled order, and optString
                            // gives an empty string when it is missing.
                            val content = jsonObject.optString("content")
                            val itemType = object : TypeToken<CancelTotalOrderBean>() {}.type
                            val contentBean =
                                Gson().fromJson<CancelTotalOrderBean>(content, itemType)
                            if (application.activitys.isNotEmpty()) {
                                // Iterates over a copy, so changes to the tracked list while
                                // actions are posted cannot disturb the loop.
                                val openActivities = ArrayList(application.activitys)
                                for (activity in openActivities) {
                                    // Each open activity implementing the interface gets its own
                                    // action, so several screens can react to one cancellation.
                                    if (activity is CancelOrderListening) {
                                        application.runOnUiThread(
                                            CancelOrderUiAction(
                                                activity,
                                                application,
                                                code,
                                                contentBean
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        160 -> {
                            if (application.activitys.isNotEmpty()) {
                                // The last tracked activity is taken as the one on top.
                                val activity =
                                    application.activitys[application.activitys.size - 1]
                                val dialog = ConfirmDialog().apply {
                                    // Not cancelable and with no left button, so the driver must
                                    // press confirm, which runs the listener.
                                    withArguments(
                                        "cancelable" to false, "title" to "订单提醒",
                                        "msg" to msgString,
                                        "showLeft" to false
                                    )
                                    setDialogListener(
                                        CancelOrderDispatchListener(
                                            application,
                                            code,
                                            jsonObject
                                        )
                                    )
                                }
                                (activity as? FragmentActivity)?.run {
                                    // The dialog is shown only when the top activity is a
                                    // FragmentActivity; otherwise the notice is dropped.
                                    dialog.show(supportFragmentManager, "cd")
                                }

                            }
                        }
                        161 -> {
                            if (application.activitys.isNotEmpty()) {
                                val activity =
                                    application.activitys[application.activitys.size - 1]
                                val dialog = ConfirmDialog().apply {
                                    withArguments(
                                        "cancelable" to false, "title" to "订单提醒",
                                        "msg" to msgString,
                                        "showLeft" to false
                                    )
                                    // Same dialog as code 160, but confirming runs
                                    // TripCancelDispatchListener with the raw message.
                                    setDialogListener(
                                        TripCancelDispatchListener(
                                            application,
                                            code,
                                            jsonObject
                                        )
                                    )
                                }
                                (activity as? FragmentActivity)?.run {
                                    dialog.show(supportFragmentManager, "cd")
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        subscriber.onDeliveryComplete {
            subscriber.log("发送成功  $it")
            // A completed delivery also counts as proof the link is up.
            application.mNettyServiceListening?.isNettyLink(1)
        }
        subscriber.onConnectSuccess {
            // Sticky, so a subscriber that registers after the connection still receives the
            // event.
            EventBus.getDefault().postSticky(EMQLinkOKBean())
            application.mNettyServiceListening?.isNettyLink(1)
        }
        // The error code and throwable are ignored; every failure path reports 0 and asks
        // MqttLinkUtils to check the connection.
        subscriber.onConnectError { code, throwable ->
            application.mNettyServiceListening?.isNettyLink(0)
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败1111111 onConnectError")
        }
        subscriber.onPingReqSuccess {
            // Heartbeat payload, for example
            // {"code":"300","data":"{\"lat\":31.2,\"lon\":121.4,\"id\":\"7\"}"}; code is a string
            // and data is serialized JSON text, not a nested object.
            val map = HashMap<String, Any>()
            map.put("code", "300")
            val id = MMKV.defaultMMKV().decodeString("ID")
            // Nothing is published until an ID is stored and both coordinates are nonzero, so a
            // position of exactly 0.0 counts as not yet located.
            if (!id.isNullOrEmpty() && MyApplication.lat != 0.0 && MyApplication.lng != 0.0) {
                val dataObj = mapOf("lat" to MyApplication.lat, "lon" to MyApplication.lng, "id" to id)
                val data = com.alibaba.fastjson.JSONObject(dataObj)
                map.put("data", data.toString())
                val param = com.alibaba.fastjson.JSONObject(map)
                MqttManager.instance.publishMessage("/ping/inter-server", param.toString())
            }
        }
        // A lost connection is reported the same way as a failed connect.
        subscriber.onConnectionLost {
            application.mNettyServiceListening?.isNettyLink(0)
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败33333333333 onConnectionLost ")
        }
        subscriber.onConnectFailed {
            application.mNettyServiceListening?.isNettyLink(0)
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败2222222222 onConnectFailed")
        }
        // Subscription results are only logged; a failure does not trigger a retry here.
        subscriber.onSubscriberSuccess {
            subscriber.log("----------订阅成功---------")
        }
        subscriber.onSubscriberFailed {
            subscriber.log("push log subscriberstatus failure")
        }
    }
}
