/*
 * Reads code and content from the JSON captured at construction and parses content into a
 * CancelTotalOrderBean. For every open activity implementing CancelOrderListening, it queues a
 * CancelOrderDialogUiAction on the UI thread, which calls that activity's cancelOrder with the
 * same values. A sticky SchedulingBean is posted even when parsing fails.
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

class CancelOrderDialogCallback(private val application: MyApplication, private val code: Int, private val json: JSONObject) : (Int, String?) -> Unit {
    override fun invoke(position: Int, data: String?) {
        try {
            val code = json.optInt("code",-1)
            val data = json.optString("content")
            val cancelOrder = Gson().fromJson<CancelTotalOrderBean>(data,CancelTotalOrderToken().type)
            if(application.activitys.isNotEmpty()){
                // Dispatch walks a copy of the activity list, so changes to the list during
                // dispatch do not affect it.
                ArrayList<Activity>(application.activitys).forEach {
                    if(it != null && it is CancelOrderListening) {
                        application.runOnUiThread(CancelOrderDialogUiAction(it,
                            application,code,cancelOrder))
                    }
                }
            }
        }catch (e:Exception){
            // Failures are printed and swallowed before the scheduling post.
            e.printStackTrace()
        }
        EventBus.getDefault().postSticky(SchedulingBean())
    }
}
