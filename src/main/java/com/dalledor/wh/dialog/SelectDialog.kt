package com.dalledor.wh.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.kt.baselib.fragment.BaseDialogFragment
import cn.kt.baselib.models.SelectDialogGetStr

/**
 * 从 "data" 列表中选一项，选中后回调位置和该项并关闭
 */
class SelectDialog : BaseDialogFragment<SelectDialogGetStr>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val list = arguments?.getSerializable("data") as? List<SelectDialogGetStr> ?: emptyList()
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, list.map { it.getStr() })
            setOnItemClickListener { _, _, position, _ ->
                dialogListener?.onClick(position, list[position])
                dismissAllowingStateLoss()
            }
        }
    }
}
