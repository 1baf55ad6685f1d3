/*
 * Shows one list that mixes month header rows and income record rows, all held as IncomeBean
 * entries in the inherited mData list. getItemViewType returns 0 for entries whose isTitle() is
 * true and 1 for the rest. onCreateViewHolder and onBindViewHolder both branch on that type to
 * pick the layout and which fields to fill. setData swaps in a new list, redraws it, and then
 * tells the data-null listener whether the list counts as empty.
 */
package com.dalledor.inter.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.kt.baselib.adapter.util.ViewHolder
import com.dalledor.inter.R
import com.dalledor.inter.adapter.RecyclerDataAdapter
import com.dalledor.inter.models.IncomeListBean
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Calendar

class IncomeAdapter(mData: MutableList<IncomeListBean.IncomeBean>) :
    RecyclerDataAdapter<IncomeListBean.IncomeBean>(mData) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any type other than 0 gets the record layout, so only header rows use item_wallet_title.
        if (viewType != 0) {
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_item, parent, false)
            return ViewHolder(rootView)
        }
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_title, parent, false)
        return ViewHolder(rootView)
    }

    // 0 = month header row, 1 = income record row
    override fun getItemViewType(position: Int): Int {
        return if (mData[position].isTitle()) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            holder.setText(R.id.view_titleHintTV, "收入（￥）")
            // A missing header total shows as "0.0" instead of failing.
            holder.setText(R.id.view_money, mData[position].total?.toString() ?: "0.0")
            val format = SimpleDateFormat("yyyyMM")
            val dateFormat = SimpleDateFormat("yyyy年MM月")
            // month must be a yyyyMM string; a null month falls back to the current month, and the
            // result is shown as year and month with their Chinese suffixes.
            val date = format.parse(mData[position].month ?: SimpleDateFormat("yyyyMM").format(Calendar.getInstance().time))
            holder.setText(R.id.view_titleDateTV, "${dateFormat.format(date)}")
        } else {
            // The listener is set again on each bind, and it reports the position captured at bind
            // time.
            holder.itemView.onClick {
                mOnItemClickListener?.onItemClick(mData[position], position)
            }
            holder.setText(R.id.view_titleTV, "订单支付")
            holder.setText(R.id.view_titleHintTv, "城际单")
            val format = SimpleDateFormat("MM-dd HH:mm" )
            // The record time is shown as month-day hour:minute with no year.
            holder.setText(R.id.view_dateTv, format.format(mData[position].createTime))
            holder.setText(R.id.view_moneyTv, mData[position].money.toString())
        }
    }

    override fun setData(data: MutableList<IncomeListBean.IncomeBean>) {
        mData = data
        notifyDataSetChanged()
        // A list holding one row, for example just a single header, is reported as empty, the same
        // as a null or empty list.
        if (mData.isNullOrEmpty() || mData.size == 1) {
            mDataNullListener?.isDataNull(true)
        } else {
            mDataNullListener?.isDataNull(false)
        }
      }
}
