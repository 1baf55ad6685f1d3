/*
 * Callback that delivers a result code together with an order's price details in OrderPriceBean.
 */
package com.dalledor.inter.models

interface OrderMoneyListening {
    fun orderMoney(code:Int,orderBean: OrderPriceBean)
}
