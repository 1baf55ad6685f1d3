/*
 * Shows the details of one completed child order passed in through the intent, and links to the
 * price rule web page. onCreate sets the layout and title bar, then initData posts the order id to
 * the complete-detail endpoint. On a usable response it hides the empty placeholder, shows the
 * content view and lets initView fill the fields. The next button takes the price rule URL from
 * the application's cached base data, or fetches and caches it from the dict endpoint when none is
 * cached. It then opens that URL in a WebViewActivity with the stored token and city code
 * appended.
 */
package com.dalledor.inter.ui.order.info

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
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_chileorder.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ChildOrderActivity : TitleActivity() {
    /**
     * Read lazily on first use, which is in initData; the cast throws if the "order" extra is
     * missing or is not an OrderInfoBean.
     */
    val childOrder by lazy { intent.getSerializableExtra("order") as OrderInfoBean }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chileorder)
        initTitleBar()
        initData()
        initClick()
    }

    private fun initClick() {
        ac_orderdetail_next.onClick {
            val activity = this@ChildOrderActivity
            // Starts empty, so the html_hint string is loaded the first time a missing URL has to
            // be reported.
            var toast = ""
            if(MyApplication.instance?.mAppBaseData != null) {
                val url = MyApplication.instance?.mAppBaseData?.interPriceRule
                if(url.isNullOrEmpty()){
                    if(toast.isEmpty()){
                        toast = activity.resources.getString(R.string.html_hint)
                    }
                    Toast.makeText(activity,toast, Toast.LENGTH_SHORT).show()
                }else{
                    // The suffix begins with "&", so the rule URL is expected to carry a query
                    // already, e.g. "…?a=1" becomes "…?a=1&token=T&cityCode=C"; an unstored token
                    // becomes an empty value.
                    val str = "&token=" + (MMKV.defaultMMKV().getString("TOKEN","")?: "") + "&cityCode=" + MyApplication.cityCode
                    activity.startActivity<WebViewActivity>("url" to  (url + str) )
                }
            }else{
                // Base data is not cached yet: load it, open the price rule page and cache it
                Api.get().post("driver/auth/dict", emptyMap())
                    .defaultScheduler()
                    .subscribe(object : RespSubscriber<AppBasicData>(activity, true) {
                        // Same empty-URL check and URL building as the cached branch, but applied
                        // to the freshly loaded base data.
                        override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
                            resp?.data?.apply {
                                if(interPriceRule.isNullOrEmpty()){
                                    if(toast.isEmpty()){
                                        toast = activity.resources.getString(R.string.html_hint)
                                    }
                                    Toast.makeText(activity,toast, Toast.LENGTH_SHORT).show()
                                }else{
                                    activity.startActivity<WebViewActivity>("url" to  (interPriceRule + "&token=" + (MMKV.defaultMMKV().getString("TOKEN","") ?: "") + "&cityCode=" + MyApplication.cityCode) )
                                }
                                // Cached whether or not the URL was present, so later clicks take
                                // the cached branch and do not fetch again.
                                MyApplication.instance?.mAppBaseData = this
                            }
                        }
                        override fun showToast(): Boolean = true
                        // The superclass handles the error first; the code and message are then
                        // logged.
                        override fun onError(code: Int, msg: String) { super.onError(code, msg); Log.e("utils", "code = $code , msg = $msg ") }
                    })
            }
        }
    }

    private fun initData() {
        Api.get().post("driver/order/inter/order/complete/detail", mapOf("orderId" to childOrder.id).toRequestBody())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<OrderInfoBean>(this, true) {
                override fun onSuccess(resp: Resp<OrderInfoBean>?, msg: String?) {
                    // A null response or null data leaves the placeholder visible and the content
                    // hidden.
                    if (resp == null || resp.data == null) return
                    gone(ac_childorder_null);visible(ac_childorder_view)
                    initView(resp.data)
                }

                override fun showToast(): Boolean = true
                override fun onError(code: Int, msg: String) { super.onError(code, msg); Log.e("utils", "code = $code , msg = $msg ") }
            })
    }

    fun initView(data: OrderInfoBean) {
        // A present area name becomes a prefix such as "North · ", and a single space always
        // follows; an absent name leaves just the space before the address.
        val depArea = if (intent.getStringExtra("depAreaName").isNullOrEmpty()) "" else intent.getStringExtra("depAreaName") + " · "
        val destArea = if (intent.getStringExtra("destAreaName").isNullOrEmpty()) "" else intent.getStringExtra("destAreaName") + " · "
        ac_childorder_start.setText(depArea + " " + data.depAddress)
        ac_childorder_end.setText(destArea + " " + data.destAddress)

        // Formatted as "yyyy-MM-dd HH:mm"; a null ridingTime makes the safe-call chain null, and
        // toString then shows the text "null".
        ac_childorder_time.setText(data.ridingTime?.toTime("yyyy-MM-dd HH:mm").toString())
        ac_childorder_serviceTime.setText(data.serviceTime.toString())
        ac_childorder_type.setText(data.carType.toString())
        ac_childorder_count.setText(data.count.toString())
        // Null or zero shows "0.00"; other values get two decimals with ties rounded down, e.g.
        // 3.1 gives "3.10" and 0.125 gives "0.12". The next two lines format their amounts the
        // same way.
        ac_childorder_money.setText(data.routerMoney.let { if (it == null || it.toDouble() == 0.0) "0.00" else DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_DOWN }.format(it.toDouble()) })
        ac_childorder_seatMoney.setText(data.seatMoney.let { if (it == null || it.toDouble() == 0.0) "0.00" else DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_DOWN }.format(it.toDouble()) })
        ac_childorder_totalMoney.setText(data.totalMoney.let { if (it == null || it.toDouble() == 0.0) "0.00" else DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_DOWN }.format(it.toDouble()) })
    }

    private fun initTitleBar() {
        setTitleBackground(R.color.white)
        tv_title.setText("订单详情")
    }

}
