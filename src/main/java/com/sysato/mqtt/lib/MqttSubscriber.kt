package com.sysato.mqtt.lib

/**
 * MQTT 回调：连接、断开、消息、订阅结果、心跳，用 onXxx { } 设置
 */
class MqttSubscriber {

    var connectSuccess: (() -> Unit)? = null
    var connectLost: ((Throwable?) -> Unit)? = null
    var connectError: ((Int, Throwable?) -> Unit)? = null
    var connectFailed: ((Throwable?) -> Unit)? = null
    var messageArrived: ((String, String?, Int) -> Unit)? = null
    var deliveryComplete: ((String?) -> Unit)? = null
    var subscriberSuccess: (() -> Unit)? = null
    var subscriberFailed: ((Throwable?) -> Unit)? = null
    var onPingReqSuccess: (() -> Unit)? = null

    fun onConnectSuccess(next: () -> Unit) {
        connectSuccess = next
    }

    fun onConnectionLost(next: (Throwable?) -> Unit) {
        connectLost = next
    }

    fun onConnectError(next: (errorCode: Int, throwable: Throwable?) -> Unit) {
        connectError = next
    }

    fun onConnectFailed(next: (Throwable?) -> Unit) {
        connectFailed = next
    }

    fun onMessageArrived(next: (topic: String, message: String?, qos: Int) -> Unit) {
        messageArrived = next
    }

    fun onDeliveryComplete(next: (String?) -> Unit) {
        deliveryComplete = next
    }

    fun onSubscriberSuccess(next: () -> Unit) {
        subscriberSuccess = next
    }

    fun onSubscriberFailed(next: (Throwable?) -> Unit) {
        subscriberFailed = next
    }

    fun onPingReqSuccess(next: () -> Unit) {
        onPingReqSuccess = next
    }
}
