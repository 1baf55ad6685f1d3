/*
 * Same flow as CancelOrderDispatchListener, but it queues a TripCancelDispatchUiTask instead. It
 * parses "content" into a CancelTotalOrderBean and, on the main thread, notifies every open
 * CancelOrderListening activity. It always posts a sticky SchedulingBean at the end.
 */
package com.dalledor.inter.ui.main

import com.google.gson.Gson
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean
import com.dalledor.inter.models.SchedulingBean
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

/**
 * @param application MyApplication
 * @param code Int
 * @param json JSONObject
 *
 * 调度取消
 */
class TripCancelDispatchListener(
    private val application: MyApplication,
    private val code: Int,
    private val json: JSONObject
) :
        (Int, String?) -> Unit {
    override fun invoke(position: Int, data: String?) {
        with(application) {
            try {
                // This local value shadows the constructor's code, so pages get the JSON value, or
                // -1 when the key is absent.
                val code = json.optInt("code", -1)
                val info = json.optString("content")
                // If "content" is missing, optString returns an empty string; any parse exception
                // skips straight to the catch.
                val cancelOrder =
                        Gson().fromJson<CancelTotalOrderBean>(
                                info,
                                CancelTotalOrderTypeToken().type
                        )
                if (activitys.isNotEmpty()) {
                    // A snapshot of the list keeps the loop stable if activities open or close
                    // meanwhile.
                    val openActivities = ArrayList(activitys)
                    for (activity in openActivities) {
                        if (activity is CancelOrderListening) {
                            // Each task runs later on the main thread with the application as the
                            // receiver, not during this loop.
                            runOnUiThread(
                                    TripCancelDispatchUiTask(
                                            activity,
                                            this,
                                            code,
                                            cancelOrder
                                    )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // An error here only stops page notification; the scheduling event below is still
                // posted.
                e.printStackTrace()
            }
            // The sticky post reaches current subscribers and any that register later.
            EventBus.getDefault().postSticky(SchedulingBean())
        }

    }
}
