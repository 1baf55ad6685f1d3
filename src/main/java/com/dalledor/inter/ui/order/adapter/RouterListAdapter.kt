/*
 * Fills item_orderlist rows from OverRouterBean records with the riding time as month-day
 * hour:minute, the fare, the departure and destination city names, and an order count.
 */
package com.dalledor.inter.ui.order.adapter

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.toTime

import com.dalledor.inter.R
import com.dalledor.inter.models.OverRouterBean
import com.dalledor.inter.widget.IItemTextRightView

class RouterListAdapter(mData: ArrayList<OverRouterBean>) : HFRecyclerAdapter<OverRouterBean>(mData, R.layout.item_orderlist) {

    override fun onBind(holder: ViewHolder, position: Int, data: OverRouterBean) {
        holder.setText(R.id.item_orderlist_time, data.ridingTime?.toTime("MM-dd HH:mm").toString())
        holder.setText(R.id.item_orderlist_money, "${data.money}")
        // These two ids come from com.dalledor.intercity.R, unlike the others, which use this
        // package's R.
        holder.setText(com.dalledor.intercity.R.id.item_orderlist_start, "${data.depCityName}")
        holder.setText(com.dalledor.intercity.R.id.item_orderlist_end, "${data.destCityName}")
        // The count view is a custom IItemTextRightView, so it is bound and cast rather than set
        // through holder.setText. A count of 3 shows as "3 单".
        val orderNum = holder.bind(R.id.item_orderlist_number) as IItemTextRightView
        orderNum.setText("${data.orderCount} 单")
    }
}
