/*
 * Fills one bank-card row per BankInfoBean: the background and logo images load from the nested
 * bankInfo, the name and card number fall back to empty text, and a badge drawable shows how the
 * card was added.
 */
package com.dalledor.inter.ui.wallet.bank.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.dalledor.inter.R
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean

    class BankListAdapter(mData: MutableList<BankInfoBean>) :
            HFRecyclerAdapter<BankInfoBean>(mData, R.layout.item_banklist) {
        /**
         * data is nullable, so every read of it goes through a safe-call chain.
         */
        override fun onBind(holder: ViewHolder, position: Int, data: BankInfoBean?) {
            val back = holder.bind(R.id.item_banklist_back) as SimpleDraweeView
            val icon = holder.bind(com.dalledor.intercity.R.id.item_banklist_icon) as SimpleDraweeView
            val addtype = holder.bind(R.id.item_banklist_addtype) as TextView

            back.setImageURI(data?.bankInfo?.bankImage)
            icon.setImageURI(data?.bankInfo?.bankLogo)
            holder.setText(R.id.item_banklist_name, data?.bankInfo?.bankName ?: "")
            holder.setText(R.id.item_banklist_cardId, data?.cardNo ?: "")
            // Only the exact string "1" picks the personal badge; "2", an empty string, null or
            // any other value gets the platform badge.
            if (data?.addType == "1") {
                addtype.background = ContextCompat.getDrawable(context, R.mipmap.bank_binding_personal)
            } else {
                addtype.background = ContextCompat.getDrawable(context, R.mipmap.bank_binding_platform)

            }
        }
    }
