/*
 * Logs a fixed subscription-success message through the given subscriber.
 */
package com.dalledor.inter.ui.main

import cn.kt.baselib.utils.log

import com.sysato.mqtt.lib.MqttSubscriber

class MqttSubscribeSuccessAction(private val subscriber: MqttSubscriber) : () -> Unit{
    override fun invoke() {
        subscriber.log("mqtt 订阅成功")
    }
}
