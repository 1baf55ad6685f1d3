/*
 * Extends a trip with its order count, money and unpaid count, each defaulting to zero.
 */
package com.dalledor.inter.models

import java.io.Serializable

/**
 * 完成的行程
 */
class OverRouterBean : TotalOrderBean(),Serializable {
    var orderCount :Int? = 0
    var money :String? = "0"
    // 未支付数量 大于0 则应显示出
    var notPay :Int? = 0
}
