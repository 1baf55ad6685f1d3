package com.dalledor.inter.ui.main

import android.app.Activity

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

import java.lang.reflect.Type

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONObject

/**
 * Registers every MQTT callback on the given subscriber. Each callback only forwards to the
 * application, the activity list, dialogs or the ping topic.
 */
class MqttSubscriberInit(private val mqttInit: MyApplication) : (MqttSubscriber) -> Unit {

    override fun invoke(subscriber: MqttSubscriber) {

        subscriber.onMessageArrived { topic, message, qos ->
            //This onMessage(...) method is called after a MQTT message has arrived.

            if(topic.contains("online-status/inter-driver")){
                if (message != null) {
                    mqttInit.log("-------onMessage----->   $message")
                    try {
                        val json = JSONObject(message)
                        // A missing or non-numeric code becomes -1, which matches no branch, so
                        // such messages are dropped without any action.
                        val code = json.optInt("code",-1)
                        // When the payload has no "msg", a fixed notice is used as the logout
                        // text.
                        val msg = json.optString("msg","系统检测到您的账号在其他设备登录")
                        if(code == -2) {
                            // Logout finishes and starts activities, so it is posted to the UI
                            // thread.
                            mqttInit.runOnUiThread(LogoutLambda(mqttInit,msg))
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }else{
                if (message != null) {
                    mqttInit.log("-------onMessage----->   $message")
                    try {
                        val json = JSONObject(message)
                        val code = json.optInt("code",-1)
                        if(code == 410) { // 取消行程
                            try {
                                val data = json.optString("content")
                                val type: Type =
                                    object : TypeToken<CancelTotalOrderBean>() {}.type
                                val cancelOrder =
                                    Gson().fromJson<CancelTotalOrderBean>(data, type)
                                if (mqttInit.activitys.isNotEmpty()) {
                                    // Loops over a snapshot, so changes to activitys made on the
                                    // UI thread cannot disturb this loop.
                                    val temp = ArrayList(mqttInit.activitys)
                                    for (activity in temp) {
                                        if (activity is CancelOrderListening) {
                                            mqttInit.runOnUiThread(CancelOrderUiAction(activity, mqttInit, code, cancelOrder))
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (code == 160 || code == 161) {
                            if (mqttInit.activitys.isNotEmpty()) {
                                val mes = if (code == 160) "有订单被调度" else "有订单被调度，并取消了行程"
                                val act =
                                    mqttInit.activitys[mqttInit.activitys.size - 1] as Activity
                                val cd =
                                    ConfirmDialog().withArguments(
                                        "cancelable" to false, "title" to "订单提醒",
                                        "msg" to mes,
                                        "showLeft" to false
                                    )
                                cd.setDialogListener(DispatchDialogListener160(mqttInit, code, json))
                                // The dialog appears only on a FragmentActivity; otherwise nothing
                                // is shown.
                                if (act is FragmentActivity) {
                                    cd.show(act.supportFragmentManager, "cd")
                                }
                            }
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }
        }
        // A delivered message is also treated as proof that the link is up (1). Failures and
        // losses report 0.
        subscriber.onDeliveryComplete {
            subscriber.log("发送成功  $it")
            mqttInit.mNettyServiceListening?.isNettyLink(1)//MQTT推送成功
        }
        subscriber.onConnectSuccess {
            // Sticky, so subscribers that register after the connect still receive it.
            EventBus.getDefault().postSticky(EMQLinkOKBean())
            mqttInit.mNettyServiceListening?.isNettyLink(1)//MQTT连接成功
        }
        subscriber.onConnectError{ code,error->
            mqttInit.mNettyServiceListening?.isNettyLink(0)//MQTT连接失败
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败1111111 onConnectError")
        }
        subscriber.onPingReqSuccess {
            // A ping reply publishes the position only when a user ID is stored and neither
            // coordinate is 0.0; otherwise nothing is sent.
            HashMap<String,Any>().apply {
                this["code"] = "300"
                val userid = MMKV.defaultMMKV().decodeString("ID")
                if(!userid.isNullOrEmpty()){
                    if(MyApplication.lat != 0.0 && MyApplication.lng != 0.0){
                        val data = com.alibaba.fastjson.JSONObject(mapOf(
                            "lat" to MyApplication.lat,
                            "lon" to MyApplication.lng,
                            "id" to userid
                        )).toString()
                        // "data" holds serialized JSON text, so the outer payload carries it as a
                        // string, e.g. "{\"lat\":..,\"lon\":..,\"id\":..}".
                        this["data"] = data
                        MqttManager.getInstance().publishMessage("/ping/inter-server",
                            com.alibaba.fastjson.JSONObject(this).toString())
                    }
                }
            }
        }
        subscriber.onConnectionLost{
            mqttInit.mNettyServiceListening?.isNettyLink(0)//推送断开联接
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败33333333333 onConnectionLost ")
        }
        subscriber.onConnectFailed{
            mqttInit.mNettyServiceListening?.isNettyLink(0)//推送断开联接
            MqttLinkUtils.get().isMqttConnect("mqtt 连接失败2222222222 onConnectFailed")
        }
        subscriber.onSubscriberSuccess {
            subscriber.log("----------订阅成功---------")
        }
        subscriber.onSubscriberFailed {
            subscriber.log("push log subscriberstatus failure")
        }
    }
}
