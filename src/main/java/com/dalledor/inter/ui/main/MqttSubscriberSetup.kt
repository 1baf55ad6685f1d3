/*
 * Configures the callbacks of an MQTT subscriber. Incoming messages are routed by topic: status
 * messages can log the user out, and dispatch messages either show a dialog on the newest tracked
 * activity or notify every activity that implements CancelOrderListening. Connection events report
 * 1 or 0 to the application's mNettyServiceListening. Each successful ping publishes the stored ID
 * with the current coordinates. The application's activitys list and the MyApplication.lat and lng
 * values are the shared state these handlers read.
 */
package com.dalledor.inter.ui.main

import androidx.fragment.app.FragmentActivity
import cn.kt.baselib.dialog.ConfirmDialog
import cn.kt.baselib.utils.log
import com.sysato.mqtt.lib.MqttManager
import com.sysato.mqtt.lib.MqttSubscriber
import com.google.gson.Gson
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
 * As a function of MqttSubscriber, an instance can be passed wherever a subscriber configuration
 * block is expected; it keeps only the application reference.
 */
class MqttSubscriberSetup(private val application: MyApplication) : (MqttSubscriber) -> Unit {
    override fun invoke(dsl: MqttSubscriber) {
        dsl.onMessageArrived { topic, message, qos ->
            if (topic.contains("online-status/inter-driver")) {
                message?.let {
                    application.log("-------onMessage----->   $it")
                    try {
                        val json = JSONObject(it)
                        // A missing code becomes -1 and nothing happens. Text that is not valid
                        // JSON throws in the constructor above and is only printed.
                        val code = json.optInt("code", -1)
                        val msg = json.optString("msg", "系统检测到您的账号在其他设备登录")
                        if (code == -2) {//帐号挤掉手机端登录
                            // The logout is posted with runOnUiThread instead of running inside
                            // the message callback.
                            application.runOnUiThread(LogoutOnUiThread(application,msg))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {//订单调度
                message?.let { message ->
                    application.log("-------onMessage----->   $message")
                    var json: JSONObject? = null
                    try {
                        json = JSONObject(message)
                        val code = json.optInt("code", -1)//推送的消息类型
                        when (code) {
                            160, 161 -> {//推过来 有订单被调度
                                // With no tracked activity there is nowhere to show the dialog, so
                                // the message is dropped.
                                if (!application.activitys.isEmpty()) {
                                    val mes = if (code == 160) "有订单被调度" else "有订单被调度，并取消了行程"
                                    // The last list entry is taken as the target. For example,
                                    // with [Main, Order] the dialog opens on Order.
                                    val act = application.activitys[application.activitys.size - 1]
                                    ConfirmDialog().apply {
                                        withArguments(
                                                "cancelable" to false,
                                                "title" to "订单提醒",
                                                "msg" to mes,
                                                "showLeft" to false)
                                        // The listener gets the code and the whole message, so it
                                        // can tell 160 from 161 when the dialog is confirmed.
                                        setDialogListener(CancelOrderDispatchListener(application, code, json))
                                    }.also {
                                        // Only a FragmentActivity has supportFragmentManager; any
                                        // other activity type gets no dialog.
                                        if (act is FragmentActivity) {
                                            act.supportFragmentManager.apply {
                                                it.show(this, "cd")
                                            }
                                        }
                                    }
                                }
                            }
                            410 -> {//取消总单消息推送
                                try {
                                    val code = json.optInt("code", -1)//消息类型
                                    val msg = json.optString("content")
                                    // The content field holds a JSON string, which is parsed a
                                    // second time into the bean.
                                    val bean = Gson().fromJson(msg, CancelTotalOrderTypeToken().type) as CancelTotalOrderBean
                                    if (!application.activitys.isEmpty()) {
                                        // The loop runs over a copy, so changes to activitys while
                                        // posting do not disturb the iteration.
                                        ArrayList(application.activitys).forEach { ac ->
                                            if (ac != null && ac is CancelOrderListening)
                                                application.runOnUiThread(CancelOrderUiAction(ac,application,code,bean))
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Delivery and connect success both report state 1; lost, failed and errored connections
        // report 0.
        dsl.onDeliveryComplete {
            dsl.log("发送成功  $it")
            application.mNettyServiceListening?.isNettyLink(1)
        }

        dsl.onConnectSuccess {
            // The event is posted as sticky, so subscribers that register later still receive it.
            EventBus.getDefault().postSticky(EMQLinkOKBean())
            application.mNettyServiceListening?.isNettyLink(1)
        }

        dsl.onConnectError { errorCode, throwable ->
            application.mNettyServiceListening?.isNettyLink(0)
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败1111111" + " onConnectError")
        }

        dsl.onPingReqSuccess {
            val pingMap: MutableMap<String, Any> = HashMap()
            pingMap["code"] = "300"
            var id = MMKV.defaultMMKV().decodeString("ID")
            // The report is skipped if no ID is stored or if either coordinate is exactly 0.0.
            if (!id.isNullOrEmpty() && MyApplication.lat != 0.0 && MyApplication.lng != 0.0) {
                val map = mapOf(
                    "lat" to MyApplication.lat,
                    "lon" to MyApplication.lng,
                    "id" to id
                )
                // The data field is serialized to a string first, so the payload nests text, for
                // example {"code":"300","data":"{\"lat\":…,\"lon\":…,\"id\":…}"}.
                val jsonString = com.alibaba.fastjson.JSONObject(map).toString()
                pingMap["data"] = jsonString
                val obj = com.alibaba.fastjson.JSONObject(pingMap)
                MqttManager.getInstance().publishMessage("/ping/inter-server", obj.toString())
            }
        }

        dsl.onConnectionLost {
            application.mNettyServiceListening?.isNettyLink(0)
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败33333333333" + " onConnectionLost ")
        }

        dsl.onConnectFailed {
            application.mNettyServiceListening?.isNettyLink(0)
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败2222222222" + " onConnectFailed")
        }

        // Subscription success and failure are given empty handlers, so neither result triggers
        // any action.
        dsl.onSubscriberSuccess {
        }

        dsl.onSubscriberFailed {
        }
    }
}
