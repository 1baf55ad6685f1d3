/*
 * Shows the details of a cancelled order passed in the "order" intent extra. onCreate sets the
 * layout and title, requests the order's cancel detail from the server, and wires the price-rule
 * button. A successful detail response swaps the empty placeholder for the detail view and fills
 * it through initView, where isCharge decides whether the charge rows and the button appear. The
 * button opens a price-rule web page from the app-wide base data, and when that data isn't cached
 * it first fetches the dictionary and stores the result on MyApplication.
 */
package com.dalledor.inter.ui.order.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.toTime
import cn.kt.baselib.utils.visible

import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.utils.toRequestBody

import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_cancelorder.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class CancelOrderActivity1 : TitleActivity() {
    /**
     * Read on first access, which happens in initData during onCreate; a missing extra or one of
     * another type makes the cast throw.
     */
    val childOrder: OrderInfoBean by lazy {
        intent.getSerializableExtra("order") as OrderInfoBean
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancelorder)
        initTitleBar()
        initData()
        initClick()
    }

    /*
      点击打开计价规则网页，没有基础数据时先请求字典数据
       */
    private fun initClick(){
        ac_orderdetail_next.onClick {
            if(MyApplication.instance?.mAppBaseData!=null){
               // Without ?. the block still runs when the rule is null; isNullOrEmpty below treats
               // null and "" alike and shows the hint.
               MyApplication.instance?.mAppBaseData?.interPriceRule.let {
                   // requestCode starts at -1 and nothing changes it, so the plain startActivity
                   // branch is the one taken.
                   var requestCode: Int? = -1
                   var url: String? = ""
                   if (!it.isNullOrEmpty()) {
                       // Appends the stored token (empty if unset) and city code, e.g. a rule
                       // ending "?id=3" with token "abc" and city 1001 gives
                       // "...?id=3&token=abc&cityCode=1001".
                       url = it.plus("&token=").plus(MMKV.defaultMMKV().getString("TOKEN", "") ?: "").plus("&cityCode=").plus(MyApplication.cityCode)
                       if (requestCode == -1) {
                           startActivity<WebViewActivity>("url" to url)
                       } else {
                           startActivityForResult<WebViewActivity>(
                               requestCode ?: -1,
                               "url" to url
                           )
                       }
                   } else {
                       var in_hint = ""
                       // in_hint is empty at this point, so the toast always shows the html_hint
                       // string.
                       if (in_hint.isEmpty()) in_hint = resources.getString(R.string.html_hint)
                       Toast.makeText(this@CancelOrderActivity1, in_hint, Toast.LENGTH_SHORT).show()
                   }
                }
            }else{
                var showToast: Boolean = true;
                var showLoading: Boolean = true;
                // Cache miss path: posts an empty map to the dictionary endpoint, then repeats the
                // same URL-building steps with the fresh data.
                Api.get()
                    .post("driver/auth/dict", mapOf())
                    .defaultScheduler()
                    .subscribe(object : RespSubscriber<AppBasicData>(this@CancelOrderActivity1, showLoading) {
                        override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
                            if (resp != null) {
                                resp.data?.let {
                                    var requestCode: Int? = -1
                                    var url: String? = ""
                                    if (!it.interPriceRule.isNullOrEmpty()) {
                                        url = it.interPriceRule.plus("&token=").plus(MMKV.defaultMMKV().getString("TOKEN", "") ?: "").plus("&cityCode=").plus(MyApplication.cityCode)
                                        if (requestCode == -1) {
                                            startActivity<WebViewActivity>("url" to url)
                                        } else {
                                            startActivityForResult<WebViewActivity>(
                                                requestCode!!,
                                                "url" to url
                                            )
                                        }
                                    } else {
                                        var in_hint = ""
                                        if (in_hint.isEmpty()) in_hint = resources.getString(R.string.html_hint)
                                        Toast.makeText(this@CancelOrderActivity1, in_hint, Toast.LENGTH_SHORT).show()
                                    }
                                    // Caches the data even when its rule is empty, so later clicks
                                    // take the cached branch without another request.
                                    MyApplication.instance?.mAppBaseData = it
                                }

                            }
                        }
                        // Returns the local flag, which is set to true and never changed.
                        override fun showToast(): Boolean {
                            return showToast
                        }
                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            // Logs the failure after the base class has handled it.
                            Log.e("utils", "code = $code , msg = $msg ")
                        }

                    })
            }

        }

    }

     /*
        控制头部的文字标题的展示
         */
    private fun initTitleBar() {
        tv_title.text = "订单详情"


    }


    /*
     * 向服务器请求取消订单数据
     */
    private fun initData() {

        val rqmap = mapOf(
            "orderId" to childOrder.id
        )
        // The order id is sent as the request body; the activity stays on the empty view until a
        // response with data arrives.
        Api.get().post("driver/order/inter/order/complete/detail",rqmap.toRequestBody())
            .defaultScheduler().subscribe(object :
                RespSubscriber<OrderInfoBean>(this, true) {
                override fun showToast() = true
                override fun onSuccess(resp: Resp<OrderInfoBean>?, msg: String?) {

                    // With null data neither view is switched, so the fields stay empty.
                    resp?.data?.let {
                        ac_childorder_null.gone()
                        ac_childorder_view.visible()
                        initView(it)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
    }

    /*
    视图填充数据（赋值到TextView上面）
     */
    @SuppressLint("SetTextI18n")
    internal fun initView(it: OrderInfoBean) {
        val depArea:String = if (intent.getStringExtra("depAreaName").isNullOrEmpty())"" else intent.getStringExtra("depAreaName").plus(" · ")

        val destArea:String = if (intent.getStringExtra("destAreaName").isNullOrEmpty())"" else intent.getStringExtra("destAreaName").plus(" · ")
        ac_cancelorder_start.text = depArea.plus(" ").plus(it.depAddress)
        ac_cancelorder_end.text = destArea.plus(" ").plus(it.destAddress)
        // Set even when isCharge is 1; the view is hidden just below in that case.
        ac_cancelorder_money.setText(it.cancelMoney.toString())
        // With a null cancelTime the safe call yields null and toString() turns it into the text
        // "null".
        ac_cancelorder_time.setText(it.cancelTime?.toTime("yyyy-MM-dd HH:mm").toString())
        // Only isCharge equal to 1 hides the charge rows and the price-rule button; any other
        // value shows them.
        if ( it.isCharge == 1){
            ac_cancelorder_duty.gone()
            ac_cancelorder_money.gone()
            ac_cancelorder_hindtitle.gone()
            ac_cancelorder_hind.gone()
            ac_orderdetail_next.gone()
        }else{

            ac_cancelorder_duty.visible()
            ac_cancelorder_money.visible()
            ac_cancelorder_hindtitle.visible()
            ac_cancelorder_hind.visible()
            ac_orderdetail_next.visible()
            // The duty view shows the same cancelMoney value as the money view.
            ac_cancelorder_duty.setText(it.cancelMoney.toString())
        }


    }


}
