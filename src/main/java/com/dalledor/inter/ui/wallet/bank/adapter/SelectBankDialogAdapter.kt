/*
 * Lists bank cards with a check box on each row and tracks one checked position. pos holds that
 * position and onBind redraws every check box from it, while selectView holds the checked row's
 * view. A row click updates both fields, refreshes the list and then passes the click on to
 * mOnItemClickListener.
 */
package com.dalledor.inter.ui.wallet.bank.adapter

import android.view.View
import android.widget.CheckBox

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.dalledor.inter.R
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean

class SelectBankDialogAdapter(mData: MutableList<BankInfoBean>) :
        HFRecyclerAdapter<BankInfoBean>(mData, R.layout.item_selectbank) {
    var selectView: View? = null
    /**
     * -1 means no row is checked; no adapter position equals it, so onBind leaves every box
     * unchecked.
     */
    var pos: Int? = -1
    override fun onBind(holder: ViewHolder, position: Int, data: BankInfoBean?) {
        var bankName = ""
        if (data != null) {
            bankName = data.bankInfo?.bankName ?: ""
        }
        holder.setText(R.id.item_selectbank_name, bankName)

        val icon = holder.bind(com.dalledor.intercity.R.id.item_banklist_icon) as SimpleDraweeView
        icon.setImageURI(data?.bankInfo?.bankLogo)
        // A recycled row view takes its check from pos, not from the row it showed before.
        (holder.bind(com.dalledor.intercity.R.id.item_selectbank_select) as CheckBox).isChecked = position == pos
        initItemClickListener(holder, position)
    }

    override fun initItemClickListener(holder: ViewHolder?, position: Int) {
        holder?.itemView?.setOnClickListener {

            val checkView = it.findViewById<CheckBox>(com.dalledor.intercity.R.id.item_selectbank_select)
            checkView.isChecked = !checkView.isChecked

            // Unchecks the previously chosen row's box directly, before pos moves to the new row.
            selectView?.findViewById<CheckBox>(com.dalledor.intercity.R.id.item_selectbank_select)?.isChecked = false
            if (checkView.isChecked) {
                pos = position
                selectView = holder?.itemView
            } else {
                selectView = null
                pos = -1
            }
            // Rebinds all rows so each check box is redrawn from pos.
            notifyDataSetChanged()
            mOnItemClickListener?.onItemClick(holder.itemView, position)

        }
    }

}
