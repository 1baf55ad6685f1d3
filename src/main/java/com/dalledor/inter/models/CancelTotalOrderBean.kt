/*
 * A serializable pair of orderId and routerId, both empty by default, passed through
 * CancelOrderListening.
 */
package com.dalledor.inter.models

import java.io.Serializable

class CancelTotalOrderBean : Serializable {
    var orderId: String = ""
    var routerId: String = ""
}
