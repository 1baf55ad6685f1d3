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
     * Runs on the UI thread. A null cancelOrder throws at !!, and so does an act that isn't a
     * listener.
     */
    override fun invoke(uiContext: Context) {
        (act as CancelOrderListening).cancelOrder(code, cancelOrder!!)
    }
}
