/*
 * Binds each order to an item_routerdetail row, showing its fare or a cancelled label, its riding
 * time and its departure and destination addresses.
 */
package com.dalledor.inter.ui.order.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.toTime

import com.dalledor.inter.R
import com.dalledor.inter.models.OrderInfoBean

import org.jetbrains.anko.textColor

class RouterDetailAdapter(mData: ArrayList<OrderInfoBean>) : HFRecyclerAdapter<OrderInfoBean>(mData, R.layout.item_routerdetail) {
    override fun onBind(holder: ViewHolder, position: Int, data: OrderInfoBean) {
        // The size view does double duty: it holds the fare for live orders and the word "已取消" for
        // cancelled ones. The color is set in both branches so that a recycled row never keeps the
        // other case's color.
        val size = holder.bind(R.id.item_routerdetail_size) as TextView
        // states 20, 21 and 22 are shown as cancelled
        if (data.state == 20 || data.state == 21 || data.state == 22) {
            size.textColor = ContextCompat.getColor(context, R.color.color_77)
            size.text = "已取消"
        } else {
            size.textColor = ContextCompat.getColor(context, R.color.color_read)
            size.text = "${data.money}"
        }
        // When ridingTime is null, the safe call gives null and toString() turns that into the
        // text "null", so the date view shows that word instead of staying blank.
        holder.setText(R.id.item_routerdetail_date, data.ridingTime?.toTime("yyyy年MM月dd日 HH:mm").toString())
        holder.setText(R.id.item_routerdetail_start, "${data.depAddress}")
        holder.setText(R.id.item_routerdetail_end, "${data.destAddress}")
    }
}
