/*
 * Shows one month of records from "driver/withdraw/bankList" as a list headed by a title row with
 * that month and its total and count, and opens ExtractDetailActivity for a tapped item. `amount`
 * holds the month offset from the current calendar month. A tap on the bottom label steps one
 * month back, and a pull-to-refresh steps one month forward. Each step rebuilds `month` from
 * `amount` and calls getData, which relabels the bottom text, posts the request and rebuilds
 * `list` on success. onRequestFinish stops the refresh indicator after each request.
 */
package com.dalledor.inter.ui.wallet.fragment

import android.util.Log
import android.view.View
import android.widget.TextView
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
import com.dalledor.inter.ui.wallet.ExtractDetailActivity
import com.dalledor.inter.ui.wallet.adapter.SpendingAdapter
import com.dalledor.inter.utils.toRequestBody
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SpendingFragment : BaseFragment(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    /**
     * Backing list shared with the adapter; on a first-page response it is cleared and rebuilt,
     * with the title row at index 0.
     */
    var list = LinkedList<IncomeListBean.IncomeBean>()
    var adapter: SpendingAdapter? = null
    // Month offset from the current month, going back at most to -12
    var amount = 0
    /**
     * Request month as "yyyyMM", starting at the current month and always derived from `amount`.
     */
    var month: String? = SimpleDateFormat("yyyyMM").format(Calendar.getInstance().time)
    var pageIndex = 1
    var pageSize = 500

    override fun contentViewId() = R.layout.fragment_income
    /**
     * getData runs before the adapter exists, and its success callback reaches the adapter only
     * through a null-safe call.
     */
    override fun onFirstVisibleToUser() {
        getData()
        initClick()
        adapter = SpendingAdapter(list)
        adapter?.setOnItemClickListener { data, _ ->
            requireActivity().startActivity<ExtractDetailActivity>("data" to data)
        }
        // Shows or hides the empty-data view with the flag the adapter passes to this callback.
        adapter?.isDataNull {
            requireView().findViewById<View>(R.id.view_data_null).isShow(it)
        }
        requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.mRecyclerView).setMode(SwipeRefreshRecyclerLayout.Mode.Top)
        requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.mRecyclerView).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.mRecyclerView).adapter = adapter
    }

    private fun initClick() {
        requireView().findViewById<TextView>(R.id.fragment_orderlist_bottom).onClick {
            // Stops at -12, so taps go back at most twelve months; once there, further taps do
            // nothing.
            if (amount != -12) {
                amount--
                val sdf = SimpleDateFormat("yyyyMM")
                val calendar = Calendar.getInstance()
                if (amount != 0) {
                    calendar.add(Calendar.MONTH, amount)
                }
                month = sdf.format(calendar.time)
                getData()
            }
        }

    }

    private fun getData() {
        showBottom()
        Api.get()
                .post("driver/withdraw/bankList", (
                        mapOf("month" to month,
                                "pageIndex" to pageIndex,
                                "pageSize" to pageSize)).toRequestBody())
                .defaultScheduler()
                .subscribe(object : RespSubscriber<IncomeListBean>(this@SpendingFragment, true) {

                    // Only page 1 clears the list and adds a fresh title row; pages from
                    // onLoadMore are appended after the existing items.
                    override fun onSuccess(resp: Resp<IncomeListBean>?, msg: String?) {
                        if (pageIndex == 1) {
                            list.clear()
                            val title = IncomeListBean.IncomeBean()
                            title.setTitle(true)
                            title.month = month
                            // Total and count are copied only when the page has items, so an empty
                            // month gets a title row without them.
                            if (!resp?.data?.list.isNullOrEmpty()) {
                                title.total = resp?.data?.total
                                title.count = resp?.data?.count
                            }
                            list.add(title)
                        }
                        resp?.data?.list?.let {
                            list.addAll(it)
                        }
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
     * Labels the bottom text with the month one step before `amount`, which the next tap would
     * load. For example, with `amount` at -2 the offset is -3, so the label names the month three
     * months back. At -12 it shows a fixed limit message instead.
     */
    fun showBottom() {
        val df = SimpleDateFormat("yyyyMM")
        val offset = amount - 1
        val sdf = SimpleDateFormat("yyyyMM")
        val calendar = Calendar.getInstance()
        if (offset != 0) {
            calendar.add(Calendar.MONTH, offset)
        }
        // Round-trips through "yyyyMM" to get a Date that the "M月" pattern can format.
        val date = df.parse(sdf.format(calendar.time))
        val displayMonth = SimpleDateFormat("M月").format(date)
        if (amount == -12) {
            requireView().findViewById<TextView>(R.id.fragment_orderlist_bottom).text = "仅展示最近12个月订单"
        } else {
            requireView().findViewById<TextView>(R.id.fragment_orderlist_bottom).text = "轻触查看${displayMonth}订单"
        }
    }

    override fun onRefresh() {
        // Never goes above 0, so refreshing at the current month reloads the current month.
        if (amount < 0) {
            amount++
        }
        val sdf = SimpleDateFormat("yyyyMM")
        val calendar = Calendar.getInstance()
        if (amount != 0) {
            calendar.add(Calendar.MONTH, amount)
        }
        month = sdf.format(calendar.time)
        getData()
    }

    /**
     * Raises the page number for the next request, which still uses the same `month`.
     */
    override fun onLoadMore() {
        pageIndex++
        getData()
    }

    override fun onRequestFinish(isShowLog: Boolean) {
        super.onRequestFinish(isShowLog)
        requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.mRecyclerView).setRefreshing(false)
    }


}
