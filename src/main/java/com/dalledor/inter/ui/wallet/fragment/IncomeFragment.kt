/*
 * Shows driver income one month at a time in a pull-to-refresh list, moving between the current
 * month and at most twelve months back. The month offset amount is shared state. The bottom button
 * decrements it, and pull-to-refresh moves it back toward zero. Each change rebuilds the yyyyMM
 * month string and calls getData. getData relabels the bottom button through showBottom, posts the
 * month to driver/income/list, and rebuilds the list as a title row followed by that month's
 * items. Tapping an item opens IncomeDetailActivity with the item id.
 */
package com.dalledor.inter.ui.wallet.fragment

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.isShow
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.dalledor.inter.R
import com.dalledor.inter.models.IncomeListBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.IncomeDetailActivity
import com.dalledor.inter.ui.wallet.adapter.IncomeAdapter
import com.dalledor.inter.utils.toRequestBody
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import kotlinx.android.synthetic.main.fragment_income.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class IncomeFragment : BaseFragment(), SwipeRefreshRecyclerLayout.OnRefreshListener {

    override fun contentViewId(): Int = R.layout.fragment_income

    var amount = 0//相对当前月份的偏移

    var month: String? = null

    var pageIndex = 0
    var pageSize = 0

    /**
     * amount is still 0 here, so month starts as the current month. pageIndex stays 1 and pageSize
     * 500, so each request asks for one large page.
     */
    init {
        var dateFormat = SimpleDateFormat("yyyyMM")// 格式化时间
        var calendar = Calendar.getInstance()

        if (amount != 0) {
            calendar.add(Calendar.MONTH, amount)  // 月份减
        }

        var date = calendar.time
        month = dateFormat.format(date)
        pageIndex = 1
        pageSize = 500
    }

    override fun onFirstVisibleToUser() {
        getData()
        initClick()
        adapter = IncomeAdapter(list)
        adapter?.setOnItemClickListener { data, _ ->
            AnkoInternals.internalStartActivity(requireActivity(), IncomeDetailActivity::class.java, arrayOf("data" to data?.id))
        }
        // The adapter reports empty data through isDataNull, which toggles view_data_null.
        adapter?.isDataNull {
            requireView().findViewById<View>(R.id.view_data_null).isShow(it)
        }
        mRecyclerView.setLayoutManager(LinearLayoutManager(activity))
        mRecyclerView.setMode(SwipeRefreshRecyclerLayout.Mode.Top)
        mRecyclerView.setOnRefreshListener(this)
        mRecyclerView.setAdapter(adapter)
    }

    var adapter: IncomeAdapter? = null
    var list: LinkedList<IncomeListBean.IncomeBean> = LinkedList()

    private fun initClick() {
        fragment_orderlist_bottom.onClick {
            // -12 is the floor, so the button stops at twelve months back, matching the label
            // showBottom sets at that point.
            if (amount == -12) return@onClick
            amount -= 1
            val dateFormat = SimpleDateFormat("yyyyMM")// 格式化时间
            val calendar = Calendar.getInstance()//减一个月
            // Calendar.add carries into the year, so in month 01 an amount of -1 yields month 12
            // of the previous year.
            if (amount != 0) {
                calendar.add(Calendar.MONTH, amount)  // 月份减
            }
            val date = calendar.time//date是减一个月后的值了
            month = dateFormat.format(date)
            getData()
        }
    }

    private fun getData() {
        showBottom()
        Api.get().post("driver/income/list", mapOf("month" to month, "pageIndex" to pageIndex, "pageSize" to pageSize).toRequestBody())
                .defaultScheduler()
                .subscribe(object : RespSubscriber<IncomeListBean>(this, true) {
                    override fun onSuccess(resp: Resp<IncomeListBean>?, msg: String?) {
                        // pageIndex is never changed from 1, so every response replaces the whole
                        // list with a title row carrying the month, then the items.
                        if (pageIndex == 1) {
                            list.clear()
                            val bean = IncomeListBean.IncomeBean()
                            bean.setTitle(true)
                            bean.month = month
                            val incomeData = resp?.data
                            val data = resp?.data?.list
                            // total and count reach the title row only when the month has items.
                            // Otherwise they keep the bean's defaults.
                            if (!data.isNullOrEmpty()) {
                                bean.total = incomeData?.total
                                bean.count = incomeData?.count
                            }
                            list.add(bean)
                        }
                        resp?.data?.list?.let { list.addAll(it) }
                        adapter?.setData(list)
                    }

                    override fun showToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        Log.e("utils", "code = $code , msg = $msg ")
                    }
                })
    }

    /**
     * Labels the button with the month one step older than the one loaded, which is what the next
     * tap will fetch. For example, with amount 0 in month 05 the label reads 轻触查看4月订单.
     */
    fun showBottom() {

        var dateFormat = SimpleDateFormat("yyyyMM")// 格式化时间
        val calendar = Calendar.getInstance()//减一个月
        if (amount - 1 != 0) {
            calendar.add(Calendar.MONTH, amount - 1)  // 月份减
        }
        val date = calendar.time//date是减一个月后的值了
        // Formatting to yyyyMM and parsing back reduces the date to its month before printing it
        // as M月.
        val disPlayMonth=SimpleDateFormat("M月").format(dateFormat.parse(dateFormat.format(date)))

        // At the floor the label says only the last twelve months are shown, instead of naming a
        // month.
        if (amount == -12) {
            fragment_orderlist_bottom.text = "仅展示最近12个月订单"
        } else {

            fragment_orderlist_bottom.text = "轻触查看${disPlayMonth}订单"
        }
    }

    /**
     * Pull-to-refresh loads one month newer, stopping at the current month. At amount 0 it simply
     * reloads the current month.
     */
    override fun onRefresh() {
        if (amount < 0) {
            amount += 1
        }
        val dateFormat = SimpleDateFormat("yyyyMM")// 格式化时间
        val calendar = Calendar.getInstance()
        if (amount != 0) {
            calendar.add(Calendar.MONTH, amount)
        }
        val date = calendar.time
        month = dateFormat.format(date)
        getData()
    }

    /**
     * Refetches the same month and page, since paging is not advanced.
     */
    override fun onLoadMore() {
        getData()
    }

    /**
     * Stops the refresh spinner once each request finishes, whether it succeeded or failed.
     */
    override fun onRequestFinish(isShowLog: Boolean) {
        super.onRequestFinish(isShowLog)
        mRecyclerView.setRefreshing(false)
    }
}
