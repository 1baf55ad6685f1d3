/*
 * Serializable holder of an order's id, distance, time and price, all kept as nullable strings.
 */
package com.dalledor.inter.models

import java.io.Serializable

class OrderPriceBean : Serializable {
    var orderId :String? = null
    var orderKm :String? = null
    var orderTime :String? = null
    var price :String? = null
}
