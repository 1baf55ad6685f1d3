package com.dalledor.inter.ui.main

import android.app.Activity
import android.content.Context
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean

class CancelOrderUiAction(
    private val act: Activity,
    private val application: MyApplication,
    private val code: Int,
    private val cancelOrder: CancelTotalOrderBean?
) : (Context) -> Unit {
    /**
     * act must implement CancelOrderListening and cancelOrder must be non-null. Otherwise the cast
     * or !! throws on the UI thread.
     */
    override fun invoke(uiContext: Context) {
        (act as CancelOrderListening).cancelOrder(code, cancelOrder!!)
    }
}
