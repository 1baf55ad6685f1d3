/*
 * Shows one income record: on create it sets the title, posts the income id from the launching
 * intent to the income-info endpoint, and fills the time, amount and type fields from the reply.
 * The reply's order id is kept in a mutable field. Tapping the detail view loads that order and
 * opens either the cancellation screen or the child-order screen, depending on the order's state.
 * Taps do nothing before the income reply arrives or when the reply carried no order id.
 */
package com.dalledor.inter.ui.wallet

import android.os.Bundle
import android.util.Log
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.models.IncomeInfoBean
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.order.info.CancelOrderActivity
import com.dalledor.inter.ui.order.info.ChildOrderActivity
import com.dalledor.inter.utils.toRequestBody
import kotlinx.android.synthetic.main.activity_incomedetail.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat

/**
 * 收入明细
 */
class IncomeDetailActivity : TitleActivity() {
    /**
     * Read lazily from the "data" extra; if the launcher omitted it, the value is null and goes
     * into the request map as is.
     */
    val id by lazy { intent.getStringExtra("data") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incomedetail)
        initView()
        getData()
        // This runs while getData's request is still pending, so the handler depends on orderId
        // being filled later by the callback.
        initClick();
    }

    private fun initClick() {
        ac_income_detail.onClick {
            orderId?.let { ids->
                getOrder(ids)
            }
        }
    }

    private fun initView() {
        tv_title.text = "收入明细"
    }

    /**
     * Set only in the income success callback, so it stays null until that reply arrives.
     */
    var orderId:String?=null

    private fun getData() {
        Api.get()
                .post("driver/income/info", mapOf("incomeId" to id).toRequestBody())
                .defaultScheduler().subscribe(object : RespSubscriber<IncomeInfoBean>(this, true) {
                    override fun onSuccess(resp: Resp<IncomeInfoBean>?, msg: String?) {
                        val info = resp?.data
                        // createTime is passed to SimpleDateFormat.format, so it must be a Date or
                        // an epoch-millis Number; for example, a 5 March 14:07 timestamp renders
                        // as "03-05 14:07".
                        val createTime = info?.createTime?.let { SimpleDateFormat("MM-dd HH:mm").format(it) }
                        ac_incomedetail_timeIT.setText(createTime);
                        // Missing money shows as "￥0.0"; the second field puts a space after the
                        // sign.
                        ac_incomedetail_moneySizeTDV.text = "￥".plus(info?.money ?: 0.0)
                        ac_incomedetail_moneyIT.text = "￥ ".plus(info?.money ?: 0.0)
                        ac_incomedetail_typeIT.text = "行程服务(城际订单)"
                        // Overwrites any earlier id, possibly with null, which disables the click.
                        orderId = info?.orderId
                    }

                    override fun showToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        Log.e("utils", "code = $code , msg = $msg ")
                    }
                })
    }

    private fun getOrder(orderId: String) {
        Api.get().post("driver/order/inter/order/complete/detail", mapOf("orderId" to orderId).toRequestBody())
                .defaultScheduler()
                .subscribe(object : RespSubscriber<OrderInfoBean>(this, true) {
                    override fun onSuccess(resp: Resp<OrderInfoBean>?, msg: String?) {
                        resp?.data?.let { order ->
                            // orders without a state open nothing
                            if (order.state == null) return@let
                            when (order.state) {
                                // These state codes open the cancellation screen; every other
                                // non-null state opens the child-order screen.
                                20, 21, 22, 15, 16 -> {
                                    startActivity<CancelOrderActivity>("order" to order);
                                }
                                else -> {
                                    startActivity<ChildOrderActivity>("order" to order);
                                }
                            }
                        }
                    }

                    override fun showToast(): Boolean = true

                    // The error is logged after the base class has handled it.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        Log.e("utils", "code = $code , msg = $msg ")
                    }
                })
    }
}
