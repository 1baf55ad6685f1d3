package com.dalledor.inter.ui.main

import android.app.Activity
import android.content.Context
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean

class CancelOrderDispatcherBUiAction(
    private val act: Activity,
    private val application: MyApplication,
    private val code: Int,
    private val cancelOrder: CancelTotalOrderBean?
) : (Context) -> Unit {
    /**
     * Runs on the UI thread. A null cancelOrder is not passed on; an act that isn't a listener
     * throws.
     */
    override fun invoke(uiContext: Context) {
        cancelOrder?.let { (act as CancelOrderListening).cancelOrder(code, it) }
    }
}
