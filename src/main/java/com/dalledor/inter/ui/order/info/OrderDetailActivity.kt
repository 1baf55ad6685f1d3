/*
 * Shows the fee breakdown of one order, passed in the launching intent under "order", and opens a
 * price-rule web page on request. onCreate sets the layout, reads the order, fills the views and
 * then wires the click; initView relies on order and on the inflated layout being in place. The
 * price-rule URL comes from the app data cached on MyApplication. If nothing is cached, it is
 * fetched from "driver/auth/dict" and stored there, so later clicks skip the request.
 */
package com.dalledor.inter.ui.order.info

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import kotlinx.android.synthetic.main.activity_orderdetail.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class OrderDetailActivity : TitleActivity(){

    var order: OrderInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orderdetail)
        initData()
        initView()
        initClcik()
    }

    private fun initData() {
        // The non-null cast requires the extra to be present; without it, startup fails here.
        order = intent.getSerializableExtra("order") as OrderInfoBean
    }

    private fun initClcik() {
        ac_orderdetail_next.onClick {
            if(MyApplication.instance?.mAppBaseData != null){
                // ifEmpty turns an empty priceRule into null, so openWebView shows the hint toast
                // instead of a bare query. For example, priceRule "r" and priceRuleId 12 give
                // "r?priceRuleId=12", and a null id is appended as the text "null".
                openWebView(MyApplication.instance?.mAppBaseData?.priceRule?.ifEmpty { null }?.plus("?priceRuleId=${order?.priceRuleId}"))
            }else{
                //请求服务器获取网址
                Api.get().post("driver/auth/dict", emptyMap()).defaultScheduler()
                    .subscribe(object : RespSubscriber<AppBasicData>(this@OrderDetailActivity, true) {
                        override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
                            resp?.data?.let {
                                // The page is opened before the data is cached, and only when the
                                // response carries data.
                                openWebView(it.priceRule?.ifEmpty { null }?.plus("?priceRuleId=${order?.priceRuleId}"))
                                MyApplication.instance?.mAppBaseData = it
                            }
                        }

                        override fun showToast(): Boolean = true

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            Log.e("utils", "code = $code , msg = $msg ")
                        }
                    })
            }
        }
    }

    // Opens the URL in WebViewActivity, or shows a hint toast when the URL is empty
    private fun openWebView(url: String?, requestCode: Int = -1, hint: String = "") {
        if (!url.isNullOrEmpty()) {
            // -1 is the default meaning no result is expected, so a plain start is used.
            if (requestCode == -1) {
                startActivity<WebViewActivity>("url" to url)
            } else {
                startActivityForResult<WebViewActivity>(requestCode, "url" to url)
            }
        } else {
            // An empty hint falls back to the shared html_hint string; no caller here passes a
            // hint.
            val text = if (hint.isEmpty()) resources.getString(R.string.html_hint) else hint
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        }
    }


    private fun initView() {
        tv_title.text = "订单详情"
        // Each missing fee shows as 0.0 rather than blank.
        ac_orderdetail_startMoney.text = (order?.startFee?:0.0).toString()
        ac_orderdetail_mileage.text = (order?.orderFee?:0.0).toString()
        ac_orderdetail_time.text = (order?.orderTimeFee?:0.0).toString()
        ac_orderdetail_waitingTime.text = (order?.orderWaitFee?:0.0).toString()
        val total = (order?.startFee?:0.0) + (order?.orderFee?:0.0) + (order?.orderTimeFee?:0.0) + (order?.orderWaitFee?:0.0)
        // Both the total and the service rows display money, not the sum of the fees.
        ac_orderdetail_total.text = (order?.money?:0.0).toString()
        ac_orderdetail_service.text = (order?.money?:0.0).toString()
        ac_orderdetail_other.text = (order?.additionalFee?:0.0).toString()
        ac_orderdetail_reward.text = (order?.bonusFee?:0.0).toString()
        ac_orderdetail_message.text = (order?.informationServiceFee?:0.0).toString()
        ac_orderdetail_income.setText((order?.serviceFee?:0.0).toString())
        // For state 6 the income row is retitled as expected income; other states keep the
        // layout's title.
        if (order?.state == 6) {
            ac_orderdetail_income.setTitle("预计收入")
        }
    }

}
