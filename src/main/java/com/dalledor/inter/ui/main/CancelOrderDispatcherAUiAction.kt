package com.dalledor.inter.ui.main

import android.app.Activity
import android.content.Context
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean

class CancelOrderDispatcherAUiAction(
    private val act: Activity,
    private val application: MyApplication,
    private val code: Int,
    private val cancelOrder: CancelTotalOrderBean?
) : (Context) -> Unit {
    /**
     * The dispatcher only passes activities that implement CancelOrderListening. A null
     * cancelOrder (a message without content) is not passed on.
     */
    override fun invoke(uiContext: Context) {
        cancelOrder?.let { (act as CancelOrderListening).cancelOrder(code, it) }
    }
}
