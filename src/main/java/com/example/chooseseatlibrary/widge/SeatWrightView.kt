/*
 * Wraps one seat cell layout that holds a OneSeatView and a spacer view, and gives RowLayout typed
 * access to both by id. Construction inflates the layout, and the getters then look up its
 * children.
 */
package com.example.chooseseatlibrary.widge

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi

import com.example.chooseseatlibrary.R

class SeatWrightView : LinearLayout {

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
        // Inflation runs in every constructor, so the getters below find their children right
        // after construction.
        LayoutInflater.from(context).inflate(R.layout.view_seatll, this, true)
    }

    fun getSeatView():OneSeatView?{
        // Searches this view's subtree by id; the return type is nullable.
        return findViewById(R.id.seatView)
    }

    fun getWeightView():View?{
        // RowLayout hides this view in the last cell of a row.
        return findViewById(R.id.weight)
    }

    fun setBackground(@DrawableRes chosenBackground: Int) {

    }
}
