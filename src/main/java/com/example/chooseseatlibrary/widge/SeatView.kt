/*
 * Stacks one RowLayout per inner list to form the whole seat map and gathers the selected seats
 * across rows. setData clears old children and rows before rebuilding, so it can be called again
 * with new data. Each row gets 25dp of top padding. getSelectData joins each row's selections in
 * row order.
 */
package com.example.chooseseatlibrary.widge

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.example.chooseseatlibrary.models.SeatBean

class SeatView<T : SeatBean> : LinearLayout {
    var rowList = ArrayList<RowLayout<T>>()
    constructor(mContext: Context) : super(mContext){
        initView()
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet){
        initView()
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr:Int) : super(mContext, mAttributeSet, defStyleAttr){
        initView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr:Int,defStyleRes:Int) : super(mContext, mAttributeSet, defStyleAttr,defStyleRes){
        initView()
    }


    /**
     * 初始化相关
     */
    private fun initView(){
        orientation = VERTICAL
    }

    /**
     * An empty outer list leaves the view empty; an empty inner list adds a row with no cells.
     */
    fun setData(data:List<List<T>>){
        removeAllViews()
        rowList.clear()
        data.forEachIndexed { index, list ->
            setView(list)
        }
    }

    private fun setView(data:List<T>){
        val row = RowLayout<T>(context).apply {
            // Padding is applied before setDataView builds the row's cells.
            setPadding(0,dp2px(25f),0,0)
            setDataView(data)
        }
        addView(row)
        rowList.add(row)
    }

    /**
     * 获取所有的选择的座位
     */
    fun getSelectData():ArrayList<T>{
        // A new list each call, so changing it does not touch the rows' own selection lists.
        val seatList = ArrayList<T>()
        rowList.forEach {
            val array = it.getSelectData()
            seatList.addAll(array)
        }
        return seatList
    }

    /**
     * 转换
     * @param dpVal float类型的dp值
     */
    fun dp2px(dpVal: Float): Int {
        // toInt truncates: 25dp at density 1.5 gives 37.5, returned as 37.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpVal, context.resources.displayMetrics).toInt()
    }
}
