/*
 * Shows the details of a cancelled order passed in the launching intent, and opens a web page of
 * price rules when the next control is tapped. initView reads the serialized order stored under
 * "order" and fills the address, time, amount, status and income-label views. initClick wires the
 * tap. The rule URL comes from the application's cached base data when that data exists; otherwise
 * it is fetched from "driver/auth/dict", used, and then cached on the application. Either way, the
 * token stored in MMKV under "TOKEN" and the application's city code are appended to the URL.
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
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_cancelorder.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat

class CancelOrderActivity : TitleActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView runs, because the synthetic view references
        // resolve against the inflated layout.
        setContentView(R.layout.activity_cancelorder)
        initView()
        initClick()
    }

    private fun initClick() {
        ac_orderdetail_next.onClick {
            // A network request is made only when no base data is cached. If cached data holds an
            // empty rule URL, the hint toast is shown and nothing is refetched.
            if (MyApplication.instance?.mAppBaseData != null) {
                val url = MyApplication.instance?.mAppBaseData?.interPriceRule
                if (!url.isNullOrEmpty()) {
                    // The URL travels as the "url" extra. When MMKV has no token, an empty string
                    // is used, so "&token=" is still appended.
                    AnkoInternals.internalStartActivity(
                            this@CancelOrderActivity,
                            WebViewActivity::class.java,
                            arrayOf("url"
                                    to url
                                    + "&token="
                                    + (MMKV.defaultMMKV().getString("TOKEN", "") ?: "")
                                    + "&cityCode="
                                    + MyApplication.cityCode))
                } else {
                    Toast.makeText(this@CancelOrderActivity,
                            this@CancelOrderActivity.resources.getString(R.string.html_hint),
                            Toast.LENGTH_SHORT).show()
                }
            } else {
                Api.get().post("driver/auth/dict", mapOf()).defaultScheduler()
                        .subscribe(object : RespSubscriber<AppBasicData>(this@CancelOrderActivity, true) {
                            override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
                                // A null response or null data does nothing: no page opens and
                                // nothing is cached.
                                resp?.data?.let { data ->
                                    val url = data.interPriceRule.toString()
                                    if (url.isNotEmpty()) {
                                        AnkoInternals.internalStartActivity(
                                                this@CancelOrderActivity,
                                                WebViewActivity::class.java,
                                                arrayOf("url"
                                                        to url
                                                        + "&token="
                                                        + (MMKV.defaultMMKV().getString("TOKEN", "") ?: "")
                                                        + "&cityCode="
                                                        + MyApplication.cityCode))
                                    } else {
                                        Toast.makeText(this@CancelOrderActivity,
                                                this@CancelOrderActivity.resources.getString(R.string.html_hint),
                                                Toast.LENGTH_SHORT).show()
                                    }
                                    // The data is cached after the navigation choice, so later
                                    // taps take the cached branch and skip the request.
                                    MyApplication.instance?.mAppBaseData = data
                                }
                            }

                            override fun showToast(): Boolean {
                                return true
                            }

                            // The base-class error handling still runs, and the code and message
                            // are also logged under the tag "utils".
                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                Log.e("utils", "code = $code , msg = $msg ")
                            }
                        })
            }
        }
    }

    private fun initView() {
        tv_title.text = "订单详情"
        // The cast requires the intent to carry an OrderInfoBean extra under "order".
        val order = intent.getSerializableExtra("order") as OrderInfoBean
        ac_cancelorder_start.text = (order.depAddress ?: "").toString()
        ac_cancelorder_end.text = (order.destAddress ?: "").toString()
        val timeformat = SimpleDateFormat("yy-MM-dd  HH:mm")
        // Match time is used when present, and cancel time only when match time is null. The
        // pattern gives a two-digit year, month and day, then two spaces, then 24-hour hours and
        // minutes.
        val dateStr = timeformat.format(order.matchTime ?: order.cancelTime)
        ac_cancelorder_time.setText(dateStr)

        // The duty and money fields both show cancelMoney. A null amount falls back to 0.00, which
        // Double.toString renders as "0.0".
        ac_cancelorder_duty.setText((order.cancelMoney ?: 0.00).toString())
        ac_cancelorder_money.setText((order.cancelMoney ?: 0.00).toString())

        // States 15 and 20 share one label, 16 and 22 share another, and 21 has its own. Any other
        // state gets the generic cancelled label.
        val state = order.state
        val text =
                when (state) {
                    15 -> "用户已取消"
                    16 -> "平台已取消"
                    20 -> "用户已取消"
                    21 -> "司机已取消"
                    22 -> "平台已取消"
                    else -> "订单已取消"
                }

        // States 15 and 16 show the expected income, all others the actual income
        val incomeLabel =  when (state) {
            15 -> "预计收入   "
            16 -> "预计收入   "
            else -> "实际收入   "
        }
        ac_cancelorder_cancel.text = text
        ac_cancelorder_money.setTitle(incomeLabel)
    }
}
