package com.dalledor.inter.ui.main

import cn.kt.baselib.utils.log
import com.sysato.mqtt.lib.MqttSubscriber

class MqttSubscribeFailureAction(private val subscriber: MqttSubscriber) : (Throwable?) -> Unit {

    override fun invoke(it: Throwable?) {
        // The Throwable is dropped; only a fixed message is logged.
        subscriber.log("mqtt 订阅失败")
    }
}
