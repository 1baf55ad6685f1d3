/*
 * Wraps one Paho Android MQTT client behind a process-wide singleton, and callers must use it in
 * order. init builds the client and its callback, connect opens the session and subscribes three
 * client-specific topics, and subscribe and publishMessage act only while connected. Client events
 * are forwarded to the MqttSubscriber built in init, whose nullable function fields callers fill
 * through the lambdas passed to init and connect. Per-topic subscribers live in a map that blocks
 * repeat subscriptions until clear empties it. close and disconnect drop the config, which also
 * decides what the next init does.
 */
package com.sysato.mqtt.lib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttManager {

    /**
     * Null until init, and again after a close that completes. Every public operation checks it or
     * uses safe calls, so calls made before init only log or report false.
     */
    private var mMqttClient: MqttAndroidClient? = null
    /**
     * Keyed by topic string. A key present here makes performSubscribe return early, so a topic is
     * only subscribed again after clear.
     */
    private val mSubscribers = mutableMapOf<String, MqttSubscriber>()
    private var mConfig: MqttConfig? = null
    /**
     * Created by the first connect and reused afterwards. Later connects unregister it before
     * registering it again, so it is never registered twice.
     */
    var broadcastReceiver: PingSender? = null
    /**
     * Replaced on each init that builds a new client. The anonymous client callback reads this
     * field when each event arrives, so events reach whichever instance is current.
     */
    var callback: MqttSubscriber? = null

    fun init(context: Context, config: MqttConfig, subscriber: ((MqttSubscriber) -> Unit)? = null) {
        // A client with no config happens only on first use; close() then stops any MqttService
        // left running. Otherwise a config with the same clientId and userName keeps the existing
        // client and callback, and any other closes the old client before it is replaced.
        if (null == mMqttClient && null == mConfig) {
            MqttLoger.e("----> mqtt init2")
            close()
        } else {
            MqttLoger.e("----> mqtt init1")
            // Example: after init with clientId "a", a second init with clientId "a" and the same
            // userName returns here and keeps the live client, while clientId "b" goes on to close
            // and a fresh client. After disconnect mConfig is null, so this check fails for any
            // non-null clientId and the old client is closed.
            if (mConfig?.clientId == config.clientId && mConfig?.userName == config.userName) {
                return
            }
            close()
        }
        mConfig = config
        mMqttClient = MqttAndroidClient(context, config.baseUrl, config.clientId)
        MqttLoger.e("----> mqtt init3")
        callback = MqttSubscriber()
        // The caller's lambda fills the event handlers before the client callback is attached
        // below.
        subscriber?.invoke(callback!!)
        MqttLoger.e("----> mqtt init4")
        mMqttClient?.setTraceEnabled(false)
        mMqttClient?.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String) {
                callback?.connectSuccess?.invoke()
            }


            override fun connectionLost(cause: Throwable?) {
                MqttLoger.e("----> mqtt 失去连接, 原因 = $cause")
                callback?.connectLost?.invoke(cause)
            }

            override fun messageArrived(topic: String, message: MqttMessage) {
                // The payload bytes are decoded with the platform default charset.
                callback?.messageArrived?.invoke(topic, String(message.payload), message.qos)
            }

            override fun deliveryComplete(token: IMqttDeliveryToken) {
                callback?.deliveryComplete?.invoke(token.message.toString())
            }
        })
    }

    private fun performSubscribe(topic: String, qos: Int, subscriber: ((MqttSubscriber) -> Unit)? = null) {
        if (mSubscribers.containsKey(topic)) {
            return
        }
        // The topic's subscriber is stored before the request is sent. A failed subscribe still
        // leaves the key, so later calls for that topic are skipped until clear.
        val topicSubscriber = MqttSubscriber().also { subscriber?.invoke(it) }
        mSubscribers[topic] = topicSubscriber

        try {
            mMqttClient?.subscribe(topic, 1, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    topicSubscriber.subscriberSuccess?.invoke()
                    MqttLoger.e("----> mqtt 订阅成功, 主题 = $topic")
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable?) {
                    topicSubscriber.subscriberFailed?.invoke(exception)
                    MqttLoger.e("----> mqtt 订阅失败, 异常原因 = ${exception?.message}")
                }
            })
        } catch (ex: MqttException) {
            ex.printStackTrace()
        }
    }

    fun connect(subscriber: ((MqttSubscriber) -> Unit)? = null, next: ((Boolean) -> Unit)) {
        if (isConnected()) {
            next.invoke(true)
            return
        }
        if (mMqttClient == null) {
            next.invoke(false)
            MqttLoger.e("----> mqtt 连接失败 ->connect，请先init MQTT.")
            return
        }
        // Lets the caller add handlers to the callback built in init; nothing happens if init has
        // not built one.
        callback?.let { subscriber?.invoke(it) }

        if (broadcastReceiver == null) {

            broadcastReceiver = PingSender(callback)
        } else {
            //注销广播接收器
            mConfig?.context?.unregisterReceiver(broadcastReceiver)
        }
        //    registerReceiver
        mConfig?.context?.registerReceiver(broadcastReceiver, IntentFilter("MqttService.pingSender." + mConfig?.clientId))

        try {
            mMqttClient?.connect(mConfig?.generateConnectOptions(), null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    next(true)
                    MqttLoger.e("连接成功")

                    // Empties the subscriber map first, so after a reconnect the three topics
                    // below are not skipped by the duplicate check in performSubscribe.
                    this@MqttManager.clear()

                    subscribe(mConfig?.clientId.toString(), 0)/*todo 此处链接成功会重新订阅一遍，需要再修改*/
                    subscribe("inter-driver-" + mConfig?.clientId, 0)
                    subscribe("online-status/inter-driver/" + mConfig?.clientId, 0)
                    //设置缓冲
                    try {
                        // Set only after a successful connect: messages published while
                        // disconnected are kept up to 1000, persisted, and the oldest are not
                        // deleted to make room.
                        val disconnectedBufferOptions = DisconnectedBufferOptions()
                        disconnectedBufferOptions.setBufferEnabled(true)
                        disconnectedBufferOptions.setBufferSize(1000)
                        disconnectedBufferOptions.setPersistBuffer(true)
                        disconnectedBufferOptions.setDeleteOldestMessages(false)
                        mMqttClient?.setBufferOpts(disconnectedBufferOptions)
                    } catch (e: Exception) {
                        Log.e("", e.toString())
                    }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    next(false)
                    MqttLoger.e("连接失败 connect -> onFailure: ${exception.toString()}")

                    if (exception is MqttException) {
                        // An MqttException first reports its own reason code. For any code other
                        // than the two below, the same callback fires again further down with -1.
                        callback?.connectError?.invoke(exception.reasonCode, exception)
                        // 32109: connection lost, 32110: connect already in progress
                        when (exception.reasonCode) {
                            32109, 32110 -> return
                        }
                    }
                    callback?.connectError?.invoke(-1, exception)
                    exception?.printStackTrace()
                }
            })
        } catch (exception: MqttException) {
            callback?.connectError?.invoke(-1, exception)
            MqttLoger.e("连接失败 connect->catch : $exception")
            exception.printStackTrace()
        }
    }


    /**
     * 订阅
     */
    fun subscribe(topic: String, qos: Int = 1, subscriber: ((MqttSubscriber) -> Unit)? = null) {
        MqttLoger.e("订阅 topic = $topic")
        if (mMqttClient == null) {
            MqttLoger.e("----> MQTT订阅失败，请先init MQTT.")
            return
        }
        // While disconnected the call is dropped without a message. Topics are not queued, so
        // apart from the three that connect adds itself, the caller must subscribe them again
        // after reconnecting.
        if (isConnected()) {
            performSubscribe(topic, qos, subscriber)
        }
    }

    /**
     * 发送消息
     */
    fun publishMessage(topic: String, content: String) {
        if (mMqttClient == null) {
            MqttLoger.e("----> MQTT发布消息失败，请先init MQTT。.")
            Log.e("MQTT发布消息失败", content)
            return
        }
        if (isConnected()) {
            performPublishMessage(topic, content)
        } else {
            Log.e("MQTT", "mqtt未连接")
        }
    }


    private fun performPublishMessage(topic: String, content: String) {

        try {
            val message = MqttMessage()
            message.payload = content.toByteArray()
            // Every message goes out at QoS 1 and the listener below is empty. Delivery results
            // therefore reach callers only through deliveryComplete on the client callback.
            message.qos = 1
            mMqttClient?.publish(topic, message, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun isConnected(): Boolean {
        return try {
            // Any exception from the client is printed and reported as not connected.
            mMqttClient?.isConnected ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun close() {
        try {
            // If either call throws, the catch runs and mMqttClient keeps its old value. The
            // finally block still tries to stop the service and clears mConfig.
            mMqttClient?.unregisterResources()
            mMqttClient?.close()
            mMqttClient = null
            MqttLoger.e("----> mqtt 关闭成功")
        } catch (e: Exception) {
            MqttLoger.e("----> mqtt 关闭 失败.")
            e.printStackTrace()
        } finally {
            val serviceIntent = Intent()
            // With no config there is no context: the intent stays without a target, stopService
            // is not called, and the log shows null.
            mConfig?.context?.let { serviceIntent.setClassName(it, "org.eclipse.paho.android.service.MqttService") }
            val stopService = mConfig?.context?.stopService(serviceIntent)
            Log.e("关闭service ", "stopService == $stopService ")
            mConfig = null
        }
    }

    fun disconnect() {
        try {
            clear()
            // The Paho disconnect is asynchronous, so isConnected can still be true right after
            // it; in that case no callback fires here.
            mMqttClient?.disconnect()
            mConfig = null
            if (!isConnected()) {
                MqttLoger.e("当前设备已断开连接")
                callback?.connectFailed?.invoke(Throwable("当前设备已断开连接"))
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.connectFailed?.invoke(e)
        }
    }

    companion object {
        val instance: MqttManager
            get() = Holder.instance

        /**
         * The property instance already compiles to a JVM getter named getInstance, so this
         * function is renamed to instanceOf to avoid a clashing signature. Both return the same
         * Holder object.
         */
        @JvmName("instanceOf")
        fun getInstance(): MqttManager = instance
    }

    fun getServerUrl(): String? {
        return mConfig?.baseUrl
    }

    object Holder {
        /**
         * Built when Holder is first accessed, giving one MqttManager per process.
         */
        val instance = MqttManager()
    }

    fun clear() {
        // Only forgets the local per-topic subscribers; nothing is unsubscribed on the broker.
        mSubscribers.clear()
    }

    class PingSender(var callback: MqttSubscriber?) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Fires for each broadcast that matches the filter registered in connect. It uses the
            // callback captured when connect first built the receiver.
            callback?.onPingReqSuccess?.invoke()
        }
    }

    fun getTopic(): String? {
        return mConfig?.Topic
    }

}
