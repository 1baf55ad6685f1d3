/*
 * Serializable description of a pushed order, with departure and destination points, estimated
 * money, distance, duration and an appointment flag. Every field is a nullable string except
 * orderTime, a Long.
 */
package com.dalledor.inter.models

import java.io.Serializable

class PushOrderBean : Serializable {

    var orderId :String? =null
    var orderType :String? =null
    var orderTime :Long? =null
    /**
     * Coordinates are strings, so they must be parsed before any numeric use.
     */
    var depLat :String? =null
    var depLon :String? =null
    var depAddress :String? =null
    var destLat :String? =null
    var destLon :String? =null
    var destAddress :String? =null
    /**
     * 订单估价
     */
    var money :String? =null
    var distance :String? =null
    /**
     * 订单预计时长 单位：s
     */
    var expectedDuration :String? =null
    /**
     * 订单预计里程 单位：km*/
    var expectedDistance :String? =null

    /**
     * Reachable only through isAppointmentOrder()/setAppointmentOrder(); it is a string, not a
     * Boolean, so compare it against "1" rather than testing it for truth.
     */
    private var isAppointmentOrder :String? =null

    /**
     * 是否为预约单
     * 1:是
     */
    fun isAppointmentOrder():String? {
        return isAppointmentOrder
    }
    fun setAppointmentOrder( isAppointmentOrder:String?) {
        this.isAppointmentOrder = isAppointmentOrder
    }
}
