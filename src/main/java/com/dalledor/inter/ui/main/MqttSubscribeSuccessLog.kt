/*
 * Reports a successful MQTT subscription by logging fixed text through the subscriber's log
 * extension.
 */
package com.dalledor.inter.ui.main

import cn.kt.baselib.utils.log
import com.sysato.mqtt.lib.MqttSubscriber

/**
 * mqtt 订阅成功日志
 */
class MqttSubscribeSuccessLog(private val subscriber: MqttSubscriber) : () -> Unit {
    override fun invoke() {
        subscriber.log(
            "mqtt 订阅成功"
        )
    }
}
