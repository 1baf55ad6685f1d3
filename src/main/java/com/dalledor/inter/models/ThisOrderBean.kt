package com.dalledor.inter.models

import java.io.Serializable
import java.util.ArrayList

/**
 * 当前进行中的是行程
 */
class ThisOrderBean : Serializable {
    /**
     * 当前进行中的订单
     */
    var ordering :OrderInfoBean? = null

    /**
     * 当前预约单
     */
    var reservationOrders :ArrayList<OrderInfoBean>? = null
}
