/*
 * Builds one seat's label and its selected and unselected drawables from a seat string and a
 * numeric state code.
 */
package com.example.chooseseatlibrary.models

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

import com.example.chooseseatlibrary.R

class SeatBean : BaseSeatBean{
    @DrawableRes
    var chosenBackground:Int = R.drawable.icon_occupy//被选中的背景
    @DrawableRes
    var noChosenBackground:Int = R.drawable.icon_nooccupy//未被选中的背景
    /**
     * OneSeatView.setTextColor ignores 0 and -1, so this default means no color change.
     */
    @ColorRes
    var textColor = -1//字体颜色
    var text = ""//显示的文字
    @DimenRes
    var textSize = 0 //字体大小
    /**
     * States 1 and 2 start the seat selected with different chosen drawables; 9 blanks the text
     * and swaps the unselected drawable; any other code keeps the defaults. No branch sets
     * isClick, so it stays false.
     */
    constructor(seat:String,state:Int){
        text = seat
        when(state){
            0->{
                isSelected = false
            }
            1->{
                isSelected = true
                chosenBackground = R.drawable.icon_nopay
            }
            2->{
                isSelected = true
                chosenBackground = R.drawable.icon_occupy
            }
            9->{//不显示文字
                text = ""
                noChosenBackground = R.drawable.icon_driver
            }
        }
    }
}
