/*
 * Lists map POI search results, showing each item's string form as its name and its snippet as the
 * hint line.
 */
package com.dalledor.inter.ui.order.adapter

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder

import com.amap.api.services.core.PoiItem
import com.dalledor.inter.R

class UpdateAddressAdapter(mData: ArrayList<PoiItem>) : HFRecyclerAdapter<PoiItem>(mData, R.layout.item_updateaddress) {
    override fun onBind(holder: ViewHolder, position: Int, data: PoiItem?) {
        // The name is read from mData by position, while the hint uses the data argument.
        holder.setText(R.id.item_upaddress_name, mData[position].toString())
        holder.setText(R.id.item_upaddress_hint, data?.snippet)
    }
}
