/*
 * Binds each BankDropdownBean to a pick-a-bank row, showing its name and loading its logo URL into
 * the icon.
 */
package com.dalledor.inter.ui.wallet.bank.adapter

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.dalledor.inter.R
import com.dalledor.inter.ui.wallet.bank.bean.BankDropdownBean

class SelectBankAdapter(mData: MutableList<BankDropdownBean>) :
        HFRecyclerAdapter<BankDropdownBean>(mData, R.layout.item_selectbank) {
    override fun onBind(holder: ViewHolder, position: Int, data: BankDropdownBean?) {
        // Starts empty, so a null bean or null name still sets the row's text and replaces what a
        // recycled view showed.
        var bankName = ""
        if (data != null) {
            bankName = data.bankName ?: ""
        }
        holder.setText(R.id.item_selectbank_name, bankName)
        val icon = holder.bind(com.dalledor.intercity.R.id.item_banklist_icon) as SimpleDraweeView
        icon.setImageURI(data?.bankLogo)
    }
}
