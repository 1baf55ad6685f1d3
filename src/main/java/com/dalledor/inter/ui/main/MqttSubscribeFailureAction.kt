/*
 * Logs a fixed subscription-failure message through the subscriber; the throwable's details are
 * discarded.
 */
package com.dalledor.inter.ui.main

import cn.kt.baselib.utils.log

import com.sysato.mqtt.lib.MqttSubscriber

class MqttSubscribeFailureAction(private val subscriber: MqttSubscriber) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        subscriber.log("mqtt 订阅失败")
    }
}
