/*
 * Takes a cancel-order payload, parses its content into a CancelTotalOrderBean and hands it to
 * each open activity that implements CancelOrderListening. Each hand-off is a
 * CancelOrderDispatcherBUiAction run on the UI thread with the payload's inner code. A sticky
 * SchedulingBean is posted afterwards.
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

class CancelOrderDispatcherB(
    private val application: MyApplication,
    private val code: Int,
    private val payload: JSONObject
) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        try {
            // The inner code comes from the payload rather than from invoke's arguments, and it
            // falls back to -1 when absent.
            val innerCode = payload.optInt("code", -1)
            val s = payload.optString("content")
            val cancelOrder =
                Gson().fromJson<CancelTotalOrderBean>(s, CancelTotalOrderTypeToken().type)
            if (application.activitys.isNotEmpty()) {
                // The loop works on a snapshot copy of the activity list.
                for (activity in ArrayList(application.activitys)) {
                    (activity as? Activity)?.run {
                        if (this is CancelOrderListening) {
                            application.runOnUiThread(
                                CancelOrderDispatcherBUiAction(
                                    this,
                                    this@CancelOrderDispatcherB.application,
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
        // This runs whether or not the try block threw, so schedulers are notified in every case.
        EventBus.getDefault().postSticky(SchedulingBean())
    }
}
