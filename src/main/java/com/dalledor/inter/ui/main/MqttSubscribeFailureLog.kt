/*
 * Reports a failed MQTT subscription by logging fixed text through the subscriber's log extension.
 */
package com.dalledor.inter.ui.main

import cn.kt.baselib.utils.log
import com.sysato.mqtt.lib.MqttSubscriber

/**
 * mqtt 订阅失败日志
 */
class MqttSubscribeFailureLog(private val subscriber: MqttSubscriber) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        subscriber.log("mqtt 订阅失败")
    }
}
