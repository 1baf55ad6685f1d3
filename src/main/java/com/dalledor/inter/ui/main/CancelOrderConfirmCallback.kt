/*
 * Parses the cancelled-order bean from the JSON captured at construction. For each open activity
 * that implements CancelOrderListening, it schedules a CancelOrderConfirmUiAction on the UI thread
 * with the code and the bean. After that it always posts a sticky SchedulingBean.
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

class CancelOrderConfirmCallback(private val application: MyApplication, private val code: Int, private val json: JSONObject) : (Int, String?) -> Unit {
    override fun invoke(position: Int, data: String?) {
        try {
            // A missing or non-integer code field yields -1.
            val code = json.optInt("code",-1)
            val data = json.optString("content")
            val cancelOrder = Gson().fromJson<CancelTotalOrderBean>(data,CancelTotalOrderToken().type)
            if(application.activitys.isNotEmpty()){
                // Iterating a copy lets the application's list change during dispatch without
                // disturbing this loop.
                ArrayList<Activity>(application.activitys).forEach {
                    if(it != null && it is CancelOrderListening) application.runOnUiThread(CancelOrderConfirmUiAction(it, application,code,cancelOrder))
                }
            }
        }catch (e:Exception){
            // A parse or dispatch failure is only printed, and control still reaches the sticky
            // post.
            e.printStackTrace()
        }
        // Because the post is sticky, subscribers that register later still receive the latest
        // SchedulingBean.
        EventBus.getDefault().postSticky(SchedulingBean())
    }
}
