/*
 * Lays out one horizontal row of seats, one SeatWrightView per item, and tracks which seats the
 * user toggles on. setDataView stores the list and builds the cells. Each tap on a tappable seat
 * flips its isSelected flag, swaps its drawable, and adds it to selestList or removes it.
 * getSelectData returns that same list.
 */
package com.example.chooseseatlibrary.widge

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.example.chooseseatlibrary.models.SeatBean

import org.jetbrains.anko.sdk27.coroutines.onClick

class RowLayout<T : SeatBean> : LinearLayout {
    var data: List<T>? = null
    /**
     * Holds each cell's inner OneSeatView in data order.
     */
    var viewList = ArrayList<OneSeatView?>()
    var selestList = ArrayList<T>()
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

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    private fun initView(){
        orientation = HORIZONTAL
    }

    fun setDataView(data: List<T>){
        this.data = data
        setView()
    }

    /**
     * 动态添加控件
     */
    private fun setView(){
        // Cells are appended, not replaced, so a second setDataView call adds a second set of
        // cells and viewList entries.
        data?.forEachIndexed { index, seat ->
            val seatll = SeatWrightView(context)
            val seatView = seatll.getSeatView()
            val weight = seatll.getWeightView()
            addView(seatll)
            viewList.add(seatView)

            // The last cell hides its spacer. Every other cell reuses the seat view's LayoutParams
            // with width 0 and weight 1 and sets it on the wrapper. With three seats, cells 0 and
            // 1 share the spare width equally, while cell 2 keeps its inflated size.
            if(data?.let { index +1 == it.size } == true){
                weight?.visibility = View.GONE
            }else{
                (seatView?.layoutParams as LayoutParams).apply {
                    width = 0
                    this.weight = 1f
                    seatll?.layoutParams=this
                }
            }
            seatView?.setImage(if(seat.isSelected) seat.chosenBackground else seat.noChosenBackground )
            seatView?.setText(seat.text)
            seatView?.onClick {
                // Seats with isClick false ignore taps, so callers must set isClick for selection
                // to happen.
                if(seat.isClick){
                    seat.isSelected = !seat.isSelected
                    seatView?.setImage(if(seat.isSelected) seat.chosenBackground else seat.noChosenBackground )
                    if(seat.isSelected){
                        // selestList keeps tap order. remove drops the first equal entry, which is
                        // reference equality because SeatBean does not override equals.
                        selestList.add(seat)
                    }else{
                        selestList.remove(seat)
                    }
                }
            }
        }
    }

    /**
     * 获取所以选择的数据
     */
    fun getSelectData():ArrayList<T>{
        return selestList
    }

}
