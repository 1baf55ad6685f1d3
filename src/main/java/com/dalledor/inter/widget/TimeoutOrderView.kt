/*
 * Inflates the order layout into this RelativeLayout and shows one order's departure time and its
 * start and end cities. A click on the view_order element sends the bound order's id, with code 0,
 * to the current listener. setData stores the bean before filling the fields, so later clicks
 * report that order's id. setClick wraps a lambda into the listener and replaces any earlier one.
 * isShowTimeout shows or hides the title element.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi

import cn.kt.baselib.models.OnItemClickListener
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible

import com.dalledor.inter.R
import com.dalledor.inter.models.TotalOrderBean

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.view_order.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class TimeoutOrderView : RelativeLayout {
    /**
     * Null until setData runs, so a click before that sends a null id.
     */
    var dataBean: TotalOrderBean? = null
    var listener: OnItemClickListener<String>? = null

    private fun initView(){
        LayoutInflater.from(context).inflate(R.layout.view_order,this,true)
        view_order.onClick {
            // The id is read when the click happens, so it follows the most recent setData.
            listener?.onItemClick(dataBean?.id, 0)
        }
    }

    /**
     * Each constructor inflates right after super, so the synthetic child views exist before any
     * setter is called.
     */
    constructor (mContext: Context) : super(mContext) {
        initView()
    }

    constructor (mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        initView()
    }

    constructor (mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(mContext, mAttributeSet, defStyleAttr) {
        initView()
    }

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    constructor (mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(mContext, mAttributeSet, defStyleAttr, defStyleRes) {
        initView()
    }

    fun setClick(next: (id: String?, code: Int) -> Unit) {
        listener = object : OnItemClickListener<String> {
            override fun onItemClick(data: String?, code: Int) {
                next(data, code)
            }
        }
    }

    fun isShowTimeout(isShow: Boolean) {
        if (isShow) view_order_title.visible()
        else  view_order_title.gone()
    }

    fun setData(it: TotalOrderBean) {
        dataBean = it
        // Locale.CHINA only sets the formatting symbols; the time zone is still the device
        // default.
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        // ridingTime is treated as epoch milliseconds through toLong. A null value gives an empty
        // time, and a non-numeric string throws NumberFormatException.
        val time = it.ridingTime?.let { f.format(Date(it.toLong())) } ?: ""
        setTime(time)
        // toString() on a null city name shows the literal text null.
        setAddress(it.depCityName.toString(), it.destCityName.toString())
    }

    fun setTime(time: String) {
        // A fixed suffix is always appended, so an empty time still shows that suffix.
        view_order_time.text = "$time 出发"
    }

    fun setAddress(startAddress: String, endAddress: String) {
        setStartAddress(startAddress)
        setEndAddress(endAddress)
    }

    fun setStartAddress(address: String) {
        view_order_startAddress.setText(address)
    }

    fun setEndAddress(address: String) {
        view_order_endAddress.setText(address)
    }
}
