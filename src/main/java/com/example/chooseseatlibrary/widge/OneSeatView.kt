/*
 * Shows one seat as an inflated layout with a background and a text label. Its setters apply a
 * drawable, text, color resource or pixel size to it. Each constructor inflates the layout first,
 * so the synthetic view_seat_root and view_seat_text lookups used by the setters resolve.
 */
package com.example.chooseseatlibrary.widge

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.example.chooseseatlibrary.R

import kotlinx.android.synthetic.main.view_seat.view.*
import org.jetbrains.anko.textColor

class OneSeatView : LinearLayout {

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

        // attachToRoot is true, so the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_seat, this, true)
    }

    fun setImage(@DrawableRes drawable:Int){
        // 0 and -1 mean no resource, so the current background is kept.
        if(drawable != 0 && drawable != -1){
            view_seat_root.background = ContextCompat.getDrawable(context,drawable)
        }
    }

    fun setText(text:String){
        view_seat_text.text = text
    }

    /**
     * Calls setImage then setText, so a 0 or -1 drawable still updates the text.
     */
    fun setData(@DrawableRes drawable:Int,text: String){
        setImage(drawable)
        setText(text)
    }

    fun setTextColor(textColor:Int){
        // The argument is a color resource id, resolved through ContextCompat; 0 and -1 leave the
        // color as it is.
        if(textColor != 0  && textColor != -1){
            view_seat_text.textColor = ContextCompat.getColor(context,textColor)
        }
    }

    fun setTextSize(textSize:Float){
        // Sets the paint size in pixels, unlike TextView.setTextSize, which takes sp; 0 keeps the
        // current size.
        if(textSize != 0f){
            view_seat_text.paint.textSize = textSize
        }
    }
}
