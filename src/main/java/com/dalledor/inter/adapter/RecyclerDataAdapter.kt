/*
 * Abstract list adapter that holds the rows and reports whether a new list is empty. Subclasses
 * supply view creation and binding. Two lambda-based setters wrap callbacks into the listener
 * fields that this class or its subclasses call.
 */
package com.dalledor.inter.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.models.OnItemClickListener

import com.dalledor.inter.models.IncomeListBean

abstract class RecyclerDataAdapter<T>(mData: List<T>) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * The row count is read from this list, so it must be replaced only through setData to keep
     * the view refreshed.
     */
    var mData: List<T> = mData
    var mDataNullListener: DataNullListener? = null
    interface DataNullListener {
        fun isDataNull(isDataNull: Boolean)
    }

    /**
     * 设置数据，并通知监听者数据是否为空
     */
    open fun setData(data: MutableList<T>) {
        mData = data
        notifyDataSetChanged()
        // The listener runs after the refresh, e.g. an empty list passes true.
        mDataNullListener?.isDataNull((mData == null || mData.isEmpty()))
    }

    /**
     * Each call replaces the previous listener, so only the latest lambda is notified.
     */
    fun isDataNull(next: (Boolean) -> Unit) {
        this.mDataNullListener = object : DataNullListener {
            override fun isDataNull(dataNull: Boolean) {
                next.invoke(dataNull)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    var mOnItemClickListener: OnItemClickListener<IncomeListBean.IncomeBean>? = null

    /**
     * Like isDataNull, each call replaces the earlier listener.
     */
    fun setOnItemClickListener(function: (IncomeListBean.IncomeBean?, Int) -> Unit) {
        mOnItemClickListener = object : OnItemClickListener<IncomeListBean.IncomeBean> {
            override fun onItemClick(data: IncomeListBean.IncomeBean?, position: Int) {
                function.invoke(data, position)
            }
        }

    }
}
