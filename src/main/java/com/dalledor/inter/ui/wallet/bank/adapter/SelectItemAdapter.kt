/*
 * Shows each SelectBean's name in a single text row and copies its isSelected flag onto the view's
 * selected state, so the row's look follows the bean; data is non-null here.
 */
package com.dalledor.inter.ui.wallet.bank.adapter

import android.widget.TextView

import cn.kt.baselib.adapter.BaseRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder

import com.dalledor.inter.R
import com.dalledor.inter.ui.wallet.bank.bean.SelectBean

class SelectItemAdapter(mData: ArrayList<SelectBean>) :
    BaseRecyclerAdapter<SelectBean>(mData, R.layout.item_list_address_text) {
    override fun onBind(holder: ViewHolder, position: Int, data: SelectBean) {
        (holder.bind(cn.velviren.amaplib.R.id.tv_content) as TextView).let {
            it.text = data.name
            it.isSelected = data.isSelected
        }
    }
}
