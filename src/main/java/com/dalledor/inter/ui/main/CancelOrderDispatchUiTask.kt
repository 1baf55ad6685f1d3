/*
 * Main-thread task that tells one page its order was cancelled, passing on the code and the parsed
 * bean.
 */
package com.dalledor.inter.ui.main

import android.app.Activity
import android.content.Context
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean

/**
 * 通知监听页面订单已取消
 */
class CancelOrderDispatchUiTask(
    private val activity: Activity,
    private val application: MyApplication,
    private val code: Int,
    private val cancelOrder: CancelTotalOrderBean
) : (Context) -> Unit {
    /**
     * The cast needs the activity to implement CancelOrderListening; the listener queues it only
     * for such activities.
     */
    override fun invoke(uiContext: Context) {
        (activity as CancelOrderListening).cancelOrder(code, cancelOrder)
    }
}
