/*
 * Binds brief order beans into item_waitserviceorder rows through HFRecyclerAdapter's onBind hook,
 * showing the ride date, the departure and destination city names, the passenger count and the
 * departure time.
 */
package com.dalledor.inter.ui.main.adapter

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import com.dalledor.inter.R
import com.dalledor.inter.models.BriefOrderBean
import com.dalledor.inter.widget.IItemTextRightView
import java.text.SimpleDateFormat
import java.util.Locale

class WaitServiceOrderAdapter(mData: List<BriefOrderBean>) : HFRecyclerAdapter<BriefOrderBean>(mData, R.layout.item_waitserviceorder) {
    override fun onBind(holder: ViewHolder, position: Int, data: BriefOrderBean?) {
        // Both formatters read the same ridingTime: the first gives the date part with a trailing
        // space, the second gives hour and minute.
        val f = SimpleDateFormat("yyyy年MM月dd日 ", Locale.CHINA)
        val startSDF = SimpleDateFormat("HH:mm", Locale.CHINA)
        val format = f.format(data?.ridingTime)
        holder.setText(R.id.item_waitservice_time, format)
        holder.setText(R.id.item_waitservice_startAddress, data?.depCityName)
        holder.setText(R.id.item_waitservice_endAddress, data?.destCityName)
        val pasV = holder.bind(R.id.item_waitservice_pas) as IItemTextRightView
        // A passenger count of 3 displays as "3人".
        pasV.setText("${data?.passengers}人")
        val startTimeV = holder.bind(R.id.item_waitservice_startTime) as IItemTextRightView
        val startTime = startSDF.format(data?.ridingTime)
        // A ridingTime at 14:05 shows as "14:05 出发".
        startTimeV.setText("$startTime 出发")
    }

}
