/*
 * A LinearLayout that shows today's earnings, order count and online time as three two-part
 * labels, plus a connection indicator. On construction it inflates its layout, registers itself
 * with the application as the Netty listener and posts a dashboard request whose success callback
 * fills the three labels. serText fills the same labels from caller strings, and isNettyLink
 * toggles the indicator. The RequestHelper callbacks let the request subscriber report errors
 * through a toast.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi

import cn.kt.baselib.models.OnItemClickListener
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.SpanBuilder
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import cn.kt.baselib.widget.TextDrabaleView

import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.DashboardMainBean
import com.dalledor.inter.models.NettyServiceListening
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber

import io.reactivex.disposables.Disposable

class StatisticalView:LinearLayout,RequestHelper,NettyServiceListening {
    /**
     * Shows a long toast; a null message becomes the text "null" through toString.
     */
    override fun errorToast(msg: String?) {
        Toast.makeText(context,msg.toString(),Toast.LENGTH_LONG).show()
    }
    override fun onRequestFinish(isShowLog: Boolean) {

    }

    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {

    }
    var listener: OnItemClickListener<View>?=null

    constructor(mContext: Context):super(mContext){
        initView()
    }

    constructor(mContext: Context,mAttributeSet: AttributeSet):super(mContext,mAttributeSet){
        initView()
    }
    constructor(mContext: Context,mAttributeSet: AttributeSet,defStyleAttr:Int):super(mContext,mAttributeSet,defStyleAttr){
        initView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext:Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int):super(mContext,mAttributeSet,defStyleAttr,defStyleRes){
        initView()
    }
    /**
     * Every constructor ends here, so each new instance inflates the layout, passes itself to the
     * application's setNettyListening if the instance is not null, and sends its own dashboard
     * request. Inflation comes first because the callbacks look the labels up by id.
     */
    private fun initView(){
        LayoutInflater.from(context).inflate(R.layout.view_statistical,this,true)
        MyApplication.getInstance()?.setNettyListening(this)
        initData()
    }
    fun setClick(next: (View?, Int) -> Unit){
        this.listener =object : OnItemClickListener<View>{
            override fun onItemClick(data: View?, position: Int) {
                next(data, position)
            }
        }
    }
    /**
     * Uses the same format as the request's success path: the value on the first line and the
     * label on the second. The label length tells setTextStr where the small part starts.
     */
    fun serText(todayMoney:String,todayServe:String,todayOnline:String){
        val moneyView= findViewById<TextView>(R.id.view_statistical_TodayMoney)
        moneyView.text=setTextStr("$todayMoney\n今日赚了","今日赚了".length)
        val serveView= findViewById<TextView>(R.id.view_statistical_TodayServe)
        serveView.text=setTextStr("$todayServe\n日服务","日服务".length)
        val onlineView= findViewById<TextView>(R.id.view_statistical_TodayOnline)
        onlineView.text=setTextStr("$todayOnline\n服务时长(h)","服务时长(h)".length)
    }
    fun initData(){
        // Posts with no parameters. This view is handed to the subscriber as its RequestHelper, so
        // its errorToast and bind/finish hooks are the ones used.
        Api.get().post("driver/dashboard/index/inter",emptyMap())
                .defaultScheduler()
                .subscribe(object : RespSubscriber<DashboardMainBean>(this,false) {
                    override fun showToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(resp: Resp<DashboardMainBean>?, msg: String?) {
                        // A null response or null data returns early, and the labels keep whatever
                        // they showed before.
                        val bean=resp?.data?:return
                        val moneyView= findViewById<TextView>(R.id.view_statistical_TodayMoney)

                        moneyView.text=setTextStr("${ bean.todayEarn }\n今日赚了","今日赚了".length)
                        val serveView= findViewById<TextView>(R.id.view_statistical_TodayServe)
                        serveView.text=setTextStr("${ bean.todayOrderCount }\n日服务","日服务".length)
                        val onlineView= findViewById<TextView>(R.id.view_statistical_TodayOnline)
                        onlineView.text=setTextStr("${ bean.todayOnlineTime }\n服务时长h","服务时长h".length)

                    }

                    // Keeps the base handling and also logs the code and message under the tag
                    // utils.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        Log.e("utils", "code = ${code } , msg = ${msg} ")
                    }
                })
    }
    /**
     * Splits the string at its length minus textLength: the head, including the newline, gets
     * topSize and the style span, and the tail gets botSize. For "12.5\n今日赚了" with textLength 4,
     * the length is 9, so 0 to 5 is large and 5 to 9 is small.
     */
    private fun setTextStr(str:String, textLength:Int, topSize:Int=22, botSize:Int=14):SpannableStringBuilder{
       return SpanBuilder(str)
                .size(0,str.length-textLength,topSize)
                .style(0,str.length-textLength)
                .size(str.length-textLength,str.length, botSize)
                .build()
    }
    /**
     * Type 1 shows the indicator; any other value removes it from the layout with gone.
     */
    override fun isNettyLink(type: Int) {
        if (type==1){
            findViewById<TextDrabaleView>(R.id.view_statistical_mqttShow).visible()
        }else{
            findViewById<TextDrabaleView>(R.id.view_statistical_mqttShow).gone()
        }
    }

}
