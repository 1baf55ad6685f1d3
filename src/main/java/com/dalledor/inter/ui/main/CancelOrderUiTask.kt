/*
 * Runs on the UI context and forwards a cancellation code and bean to an activity that must
 * implement CancelOrderListening.
 */
package com.dalledor.inter.ui.main

import android.app.Activity
import android.content.Context
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean

class CancelOrderUiTask(
    private val activity: Activity,
    private val application: MyApplication,
    private val code: Int,
    private val cancelOrder: CancelTotalOrderBean
) : (Context) ->
Unit {
    /**
     * If the activity does not implement the interface, this cast throws ClassCastException.
     */
    override fun invoke(uiContext: Context) {

        (activity as CancelOrderListening).cancelOrder(code, cancelOrder)
    }
}
