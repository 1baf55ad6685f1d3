/*
 * Open, serializable trip that groups several orders and seat rows and is extended by
 * OverRouterBean; isOrderListOK checks whether every order has finished.
 */
package com.dalledor.inter.models

import java.io.Serializable

/**
 * 总的行程
 */
open class TotalOrderBean : Serializable {
    var id :String? = ""
    /**
     * 起点
     */
    var depCityName :String? = "太原市"
    /**
     * 终点
     */
    var destCityName :String? = "朔州市"
    /**
     * 结束时间
     */
    var ridingTime :Long? = 1634614845000
    /**
     * 多单列表
     */
    var orders :List<OrderInfoBean>? = null
    var state :Int = -1

    private var seatDescribe : List<List<SeatDataBean>>? = null

    fun getSeatDescribe(): List<List<SeatDataBean>>? {
        return seatDescribe
    }
    fun setSeatDescribe(seatData : List<List<SeatDataBean>>?) {
        this.seatDescribe = seatData
    }


    /**
     * 查看行程内部所有订单都已结束时状态为true；否则返回false
     */
    fun isOrderListOK() :Boolean {
        // A null or empty orders list leaves this true.
        var isOk = true
        orders?.forEach {
            val state = it.state
            // Elvis binds before <, so a null state counts as 7: states 7, null and 9 keep the
            // result true, while any 3 makes it false.
            if (state ?:7 < 7) {
                isOk = false
            }
        }
        return isOk
    }


}
