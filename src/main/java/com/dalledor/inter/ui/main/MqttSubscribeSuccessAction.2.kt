package com.dalledor.inter.ui.main

import cn.kt.baselib.utils.log
import com.sysato.mqtt.lib.MqttSubscriber

class MqttSubscribeSuccessAction(private val subscriber: MqttSubscriber) : () -> Unit {

    override fun invoke() {
        // On success this only logs; no state is changed.
        subscriber.log("mqtt 订阅成功")
    }
}
