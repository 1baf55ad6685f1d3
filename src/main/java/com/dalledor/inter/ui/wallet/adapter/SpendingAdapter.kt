/*
 * Shows one list that mixes month header rows and withdrawal record rows, all held as IncomeBean
 * entries in the inherited mData list. It uses the same type scheme as the income list: isTitle()
 * entries are type 0 and get the title layout, and all other entries are type 1 and get the item
 * layout. Header rows get a total and a month label. Record rows get a destination label built
 * from the bank name and card tail, a time, an amount and a click handler. setData replaces the
 * list and reports emptiness in the same way as the income list.
 */
package com.dalledor.inter.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.visible
import com.facebook.drawee.view.SimpleDraweeView
import com.dalledor.inter.R
import com.dalledor.inter.adapter.RecyclerDataAdapter
import com.dalledor.inter.models.IncomeListBean
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Calendar

class SpendingAdapter(mData: MutableList<IncomeListBean.IncomeBean>) :
    RecyclerDataAdapter<IncomeListBean.IncomeBean>(mData) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType != 0) {
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_item, parent, false)
            return ViewHolder(rootView)
        }
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_title, parent, false)
        return ViewHolder(rootView)
    }

    // 0 = month header row, 1 = withdrawal record row
    override fun getItemViewType(position: Int): Int {
        return if (mData[position].isTitle()) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        if (getItemViewType(pos) == 0) {
            holder.setText(R.id.view_titleHintTV, "提现（￥）")
            // total is passed as it is, and a null total shows "0.00".
            holder.setText(R.id.view_money, mData[pos].total ?: "0.00")
            // The header amount is recolored here, unlike the income header.
            holder.bind<TextView>(R.id.view_money).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_66))
            val format = SimpleDateFormat("yyyyMM")
            val dateFormat = SimpleDateFormat("yyyy年MM月")
            // A null month falls back to the current month in yyyyMM form before it is reformatted
            // for display.
            val date = format.parse(mData[pos].month ?: SimpleDateFormat("yyyyMM").format(Calendar.getInstance().time))
            holder.setText(R.id.view_titleDateTV, "${dateFormat.format(date)}")
        } else {
            val format = SimpleDateFormat("MM-dd HH:mm")

            holder.setText(R.id.view_titleTV, "提现")

            // For a card number "12345678", length 8 minus 4 gives start 4, so the tail is
            // "(5678)". For "123", length minus 4 is -1, so start is 0 and the tail is "(123)".
            val cardTail = if (mData[pos].bankCardNo.isNullOrEmpty()) "" else {
                // last four digits of the card, or the whole number when it is shorter
                val start = if ((mData[pos].bankCardNo?.length?.minus(4) ?: -1) >= 0) mData[pos].bankCardNo?.length?.minus(4) else 0
                "(${mData[pos].bankCardNo?.substring(start ?: 0, mData[pos].bankCardNo?.length ?: 0)})"
            }
            // A null bankName counts as empty, so only the card digits show.
            val destination = "${mData[pos].bankName ?: ""}${cardTail}"
            holder.bind<TextView>(R.id.view_titleHintTv).visible()
            // The label is "至" followed by the destination, or by a fixed fallback name when the
            // destination is empty or the literal text "null".
            holder.setText(R.id.view_titleHintTv, "至${if (destination.isNotEmpty() && destination != "null") destination else "支付宝"}")
            holder.setText(R.id.view_dateTv, format.format(mData[pos].createTime))
            when (mData[pos].state) {
                0 -> {
                }
                1 -> {
                }
            }
            // The icon is set on every bind because the item layout is shared with the income
            // list.
            holder.bind<SimpleDraweeView>(R.id.view_imageSDV).setImageDrawable(holder.itemView.context.resources.getDrawable(R.mipmap.icon_spending))
            holder.setText(R.id.view_moneyTv, mData[pos].money.toString())
            holder.bind<TextView>(R.id.view_moneyTv).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_33))

            holder.itemView.onClick {
                mOnItemClickListener?.onItemClick(mData[pos], pos)
            }
        }
    }

    /**
     * The count covers header rows as well as records.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun setData(data: MutableList<IncomeListBean.IncomeBean>) {
        mData = data
        notifyDataSetChanged()
        // A single-row list counts as empty, so the listener gets true.
        if (mData.isNullOrEmpty() || mData.size == 1) {
            mDataNullListener?.isDataNull(true)
        } else {
            mDataNullListener?.isDataNull(false)
        }
    }
}
