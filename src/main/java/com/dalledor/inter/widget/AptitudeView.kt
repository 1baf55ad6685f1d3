/*
 * Shows a qualification prompt with a title, message, button and optional hint, chosen by setData
 * from a driver state code. Taps on view_aptitude go through listener, which setClick wraps around
 * a lambda, and they always report position 0. State "1" hides the button through setNoClick, and
 * the other states leave its visibility as it was.
 */
package com.dalledor.inter.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import cn.kt.baselib.models.OnItemClickListener
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import com.dalledor.inter.R
import kotlinx.android.synthetic.main.view_aptitude.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AptitudeView : LinearLayout {
    /**
     * This stays null until setClick runs, and the click handler uses a safe call, so taps before
     * then do nothing.
     */
    var listener: OnItemClickListener<View>? = null
    constructor(mContext: Context) : super(mContext) {
        initView()
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        initView()
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(
        mContext,
        mAttributeSet,
        defStyleAttr
    ) {
        initView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        mContext,
        mAttributeSet,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }


    @SuppressLint("ResourceAsColor")
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_aptitude, this, true)
        view_aptitude.onClick {
            listener?.onItemClick(view_aptitude,0)
        }
    }

    fun setClick(next: (data: View?, position: Int) -> Unit){
        this.listener=object : OnItemClickListener<View>{
            override fun onItemClick(data: View?, position: Int) {
                next.invoke(data,position)
            }
        }
    }
fun setNoClick(){
    view_aptiude_but.gone()
}
   /**
    * The hint is shown only for a non-empty isHint and is never hidden here, so a later call with
    * null leaves the earlier hint visible.
    */
   fun setText(title:String,msg:String,but:String,isHint:String?){
        view_aptiude_title.text=title
        view_aptiude_message.text=msg
        view_aptiude_but.text=but
        if(!isHint.isNullOrEmpty()){
            view_aptiude_hint.visible()
           view_aptiude_hint.text=isHint
        }
    }

fun setData(driverState:String){
    // A value other than "3", "1" or "0" matches no branch and leaves the view unchanged.
    when(driverState){
        "3" ->{
            setText("部分信息需要您重新填写","保证信息真实有效，约1分钟完成","完善信息",null)
        }
        "1"->{//1 审核中
            setText("信息审核中…","请耐心等待，我们将尽快完成审核","加入赚钱",null)
            setNoClick()
        }
        "0"->{//0 未提交

            setText("提交资质","保证信息真实有效，约2分钟完成","加入赚钱","填写个人信息——填写车辆信息2步完成审核")
        }
    }
}

}
