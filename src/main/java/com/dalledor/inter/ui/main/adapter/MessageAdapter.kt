/*
 * Supplies rows for a RecyclerView from a list of income beans, inflating item_message_item for
 * each one; the row count follows mData, which the owner can replace because the property is
 * mutable.
 */
package com.dalledor.inter.ui.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.gone
import com.facebook.drawee.view.SimpleDraweeView
import com.dalledor.inter.R
import com.dalledor.inter.models.IncomeListBean

class MessageAdapter(var mData: List<IncomeListBean.IncomeBean>) : RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_item, parent, false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the image view is touched here: rows at even positions (0, 2, 4) have it hidden,
        // and no bean data is bound.
        if (position % 2 == 0) {
            val sdv = holder.bind(R.id.sdv_image) as SimpleDraweeView
            gone(sdv)
        }
    }


}
