/*
 * Fills one order row from an OrderInfoBean: a seat label built from seatIds, the pickup and
 * drop-off addresses, and a colored payment-state label chosen from state. Three "more" views each
 * pass the tapped view and the row position to the shared item click listener. The listener can
 * tell which action was tapped by the view it receives.
 */
package com.dalledor.inter.ui.order.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder

import com.dalledor.inter.R
import com.dalledor.inter.models.OrderInfoBean

import org.jetbrains.anko.sdk27.coroutines.onClick

class TotalOrderDetailsAdapter(mData: List<OrderInfoBean>) : HFRecyclerAdapter<OrderInfoBean>(mData,R.layout.item_totalorder_item) {
    override fun onBind(holder: ViewHolder, position: Int, data: OrderInfoBean?) {
        //座号
        var seat = ""
        // Each seat id gets a space on both sides, so seatIds [3, 5] gives " 3  5 " and then " 3
        // 5  座". Null or empty seatIds gives " 座".
        data?.seatIds?.forEach {
            seat += " " + it + " "
        }
        seat = "$seat 座"
        holder.setText(R.id.item_total_seat, seat)
        //设置上车地点
        holder.setText(R.id.item_total_startNameTV, data?.depAddress)
        //设置下车地点
        holder.setText(R.id.item_total_endNameTV, data?.destAddress)
        //更多
        val startAddress = holder.bind<TextView>(R.id.ac_more_startAddress)
        // The click captures this bind's position, so the row is rebound when items shift.
        startAddress.onClick {
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.onItemClick(startAddress, position)
            }
        }
        val phone = holder.bind<TextView>(R.id.ac_more_phone)
        phone.onClick {
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.onItemClick(phone, position)
            }
        }
        val upAddress = holder.bind<TextView>(R.id.ac_more_service)
        upAddress.onClick {
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.onItemClick(upAddress, position)
            }
        }
        //是否付款
        val isPaly = holder.bind<TextView>(R.id.item_total_paly)
        // data and its state must be non-null here, since !! throws otherwise. States 8 to 19 and
        // above 22 match no branch and leave the label's text and color as they were.
        when {
            // Below 3 means awaiting payment, 3 to 6 means paid, 7 means completed, and 20 to 22
            // means cancelled.
            data?.state!! < 3 -> {
                isPaly.text = "等待支付"
                isPaly.setTextColor(ContextCompat.getColor(context, R.color.color_33))
            }
            data?.state!! in 3..6 -> {
                isPaly.text = "已支付"
                isPaly.setTextColor(ContextCompat.getColor(context, R.color.color_fa6))
            }
            data?.state!! == 7 -> {
                isPaly.text = "已完成"
                isPaly.setTextColor(ContextCompat.getColor(context, R.color.color_99))
            }
            data?.state!! in 20..22 -> {
                isPaly.text = "已取消"
                isPaly.setTextColor(ContextCompat.getColor(context, R.color.color_99))
            }
        }
    }
}
