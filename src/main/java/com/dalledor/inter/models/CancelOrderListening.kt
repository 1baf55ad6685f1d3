/*
 * Callback interface with one method receiving an Int code and the order to cancel.
 */
package com.dalledor.inter.models

interface CancelOrderListening {
    fun cancelOrder(code:Int,orderBean: CancelTotalOrderBean)
}
