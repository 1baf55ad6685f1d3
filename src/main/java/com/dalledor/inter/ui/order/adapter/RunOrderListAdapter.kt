/*
 * Renders rows for running orders and picks each row's status controls from the list-wide stage in
 * state. A stage below 3 goes to upSeat for pickup, and any other stage goes to send for drop-off.
 * Both helpers compare the row position with the shared RunOrderUtlis orderPos. The matching row
 * gets a status label, and the other rows get an action button instead. Taps on the action, phone
 * and service views pass the tapped view and the position to mOnItemClickListener, which tells
 * them apart by view.
 */
package com.dalledor.inter.ui.order.adapter

import android.widget.TextView

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.utils.RunOrderUtlis

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * state is the stage of the whole list and is separate from each order's own data.state. onBind
 * asserts it non-null with !!, so it has to be set before any row binds.
 */
class RunOrderListAdapter(mData: List<OrderInfoBean>, var state: Int?) : HFRecyclerAdapter<OrderInfoBean>(mData, R.layout.item_runorder_item) {

    override fun onBind(holder: ViewHolder, position: Int, data: OrderInfoBean?) {
        val startTV = holder.bind(R.id.item_total_start) as TextView
        val phoneTV = holder.bind(R.id.item_total_phone) as TextView
        val serviceTV = holder.bind(R.id.item_total_service) as TextView
        holder.setText(R.id.item_total_tail, "尾号:${data?.phone}")
        holder.setText(R.id.item_total_startNameTV, "${data?.depAddress}")
        holder.setText(R.id.item_total_endNameTV, "${data?.destAddress}")
        // Example: with state 2, a row with data.state 5 goes through upSeat and shows the Uptype
        // view. With state 3 or more, the same row goes through send, and since send handles only
        // 6 and 7, it gets just its seat text.
        when {
            state!! < 3 -> upSeat(holder, data, position)

            else -> send(holder, data, position)
        }
        // The listeners are set again on every bind, so a recycled row reports its current
        // position. Until a listener is attached, taps do nothing.
        startTV.onClick {
            if (mOnItemClickListener != null)
                mOnItemClickListener?.onItemClick(startTV, position)
        }
        phoneTV.onClick {
            if (mOnItemClickListener != null)
                mOnItemClickListener?.onItemClick(phoneTV, position)
        }
        serviceTV.onClick {
            if (mOnItemClickListener != null)
                mOnItemClickListener?.onItemClick(serviceTV, position)
        }
    }

    /**
     * 接人单
     */
    fun upSeat(holder: ViewHolder, data: OrderInfoBean?, position: Int) {
        val distance = AMapUtils.calculateLineDistance(LatLng(MyApplication.lat, MyApplication.lng), LatLng(data?.depLat
                ?: 0.0, data?.depLon ?: 0.0))
        val startTV = holder.bind(R.id.item_total_start) as TextView
        val stateTV = holder.bind(R.id.item_total_type) as TextView
        val startUpTV = holder.bind(R.id.item_total_Uptype) as TextView
        when (data?.state) {
            // States 3 and 4 hide item_total_Uptype. State 5 below follows the same label and
            // button logic but shows that view.
            3, 4 -> {
                holder.setText(R.id.item_total_seat, "${data?.seatStr}")
                startUpTV.gone()
                // Only the row whose position equals orderPos shows the "正在接" label. Every other
                // row shows the "去接TA" button, so at most one row is marked as in progress.
                if (RunOrderUtlis.get().orderPos == position) {
                    startTV.gone()
                    stateTV.visible()
                    stateTV.text = "正在接"
                } else {
                    stateTV.gone()
                    startTV.visible()
                    startTV.text = "去接TA"
                }
            }
            5 -> {
                holder.setText(R.id.item_total_seat, "${data?.seatStr}")
                startUpTV.visible()
                if (RunOrderUtlis.get().orderPos == position) {
                    startTV.gone()
                    stateTV.visible()
                    stateTV.text = "正在接"

                } else {
                    stateTV.gone()
                    startTV.visible()
                    startTV.text = "去接TA"
                }
            }
            // State 6 in the pickup stage always shows the fixed "已上车" label with no button,
            // whatever orderPos is.
            6 -> {
                holder.setText(R.id.item_total_seat, "${data?.seatStr}")
                startUpTV.gone()
                stateTV.visible()
                startTV.gone()
                stateTV.text = "已上车"
            }
            else -> {
                holder.setText(R.id.item_total_seat, "${data?.seatStr}")
            }
        }
    }

    /**
     * 送人
     */
    fun send(holder: ViewHolder, data: OrderInfoBean?, position: Int) {
        val distance = AMapUtils.calculateLineDistance(LatLng(MyApplication.lat, MyApplication.lng), LatLng(data?.destLat
                ?: 0.0, data?.destLon ?: 0.0))
        val stateTV = holder.bind(R.id.item_total_type) as TextView
        val startTV = holder.bind(R.id.item_total_start) as TextView
        // In the drop-off stage, the orderPos row of a state-6 order shows "正在送". Other state-6
        // rows show a "先送TA" button, which reaches the caller through the same click listener.
        when (data?.state) {
            6 -> {
                holder.setText(R.id.item_total_seat, "${data?.seatStr}")
                if (RunOrderUtlis.get().orderPos == position) {
                    startTV.gone()
                    stateTV.visible()
                    stateTV.text = "正在送"
                } else {
                    stateTV.gone()
                    startTV.visible()
                    startTV.text = "先送TA"
                }
            }
            // State 7 gets a fixed "已送达" label and no button. item_total_Uptype is not touched in
            // this stage.
            7 -> {
                holder.setText(R.id.item_total_seat, "${data?.seatStr}")
                stateTV.setText("已送达")
                stateTV.visible()
                startTV.gone()
            }
            else -> {
                holder.setText(R.id.item_total_seat, "${data?.seatStr}")
            }
        }
    }
}
