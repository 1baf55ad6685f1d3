/*
 * UI-thread action that passes the result code and the cancelled-order bean to the activity's
 * cancelOrder. The activity must implement CancelOrderListening, or the cast throws.
 */
package com.dalledor.inter.ui.main

import android.app.Activity

import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean

class CancelOrderDialogUiAction(private val act: Activity, private val application: MyApplication, private val code: Int, private val cancelOrder: CancelTotalOrderBean) : (android.content.Context) -> Unit {
    override fun invoke(uiContext: android.content.Context) {
        (act as CancelOrderListening).cancelOrder(code, cancelOrder)
    }
}
