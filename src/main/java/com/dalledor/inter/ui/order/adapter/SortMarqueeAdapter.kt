/*
 * Feeds a marquee view one row per string by putting each string into the tv_simple_text view of
 * sort_marquee_item.
 */
package com.dalledor.inter.ui.order.adapter

import android.content.Context
import android.widget.TextView

import com.dalledor.inter.R
import com.xj.marqueeview.base.CommonAdapter
import com.xj.marqueeview.base.ViewHolder

class SortMarqueeAdapter(context: Context, datas: List<String>) : CommonAdapter<String>(context, R.layout.sort_marquee_item, datas) {
    override fun convert(viewHolder: ViewHolder?, item: String?, position: Int) {
        // viewHolder is asserted non-null with !!, while a null item leaves the text view empty.
        viewHolder!!.getView<TextView>(R.id.tv_simple_text).text = item
    }

}
