/*
 * A serializable record that starts with state 20, an empty orderId and a preset message.
 */
package com.dalledor.inter.models

import java.io.Serializable

class CancelOrderBean : Serializable {
    var state:Int = 20
    var orderId:String = ""
    var message:String = "订单已被用户取消！"
}
