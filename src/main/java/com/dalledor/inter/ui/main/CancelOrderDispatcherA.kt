/*
 * Turns a cancel-order payload into calls on each open activity that implements
 * CancelOrderListening, then posts a sticky SchedulingBean. invoke parses the payload's content
 * into a CancelTotalOrderBean and, for each listening activity, queues a
 * CancelOrderDispatcherAUiAction on the UI thread that carries the inner code and that order.
 */
package com.dalledor.inter.ui.main

import android.app.Activity
import com.google.gson.Gson
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean
import com.dalledor.inter.models.SchedulingBean
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

class CancelOrderDispatcherA(
    private val application: MyApplication,
    private val code: Int,
    private val payload: JSONObject
) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        try {
            // A payload without a numeric code passes -1 to the listeners.
            val innerCode = payload.optInt("code", -1)
            val s = payload.optString("content")
            val cancelOrder =
                Gson().fromJson<CancelTotalOrderBean>(s, CancelTotalOrderTypeToken().type)
            if (application.activitys.isNotEmpty()) {
                // The loop runs over a copy, so changes to the activity list during dispatch don't
                // affect it.
                for (activity in ArrayList(application.activitys)) {
                    (activity as? Activity)?.run {
                        if (this is CancelOrderListening) {
                            application.runOnUiThread(
                                CancelOrderDispatcherAUiAction(
                                    this,
                                    this@CancelOrderDispatcherA.application,
                                    innerCode,
                                    cancelOrder
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This sits outside the try, so it is posted even when parsing or dispatch throws.
        EventBus.getDefault().postSticky(SchedulingBean())
    }
}
