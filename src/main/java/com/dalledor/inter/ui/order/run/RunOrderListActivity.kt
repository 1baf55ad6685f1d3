/*
 * Shows the current trip's orders from the shared RunOrderUtlis instance in a pull-to-refresh
 * list, with a header hint about reordering that can be collapsed. onCreate sets the header text
 * first, then builds the adapter from the orders and the trip state. Tapping an item's start
 * button stores that item's position in the shared instance and closes the screen with RESULT_OK.
 * The service and phone buttons place calls.
 */
package com.dalledor.inter.ui.order.run

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.callPhone
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.ui.order.adapter.RunOrderListAdapter
import com.dalledor.inter.utils.RunOrderUtlis
import com.dalledor.inter.utils.callPassPhone
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_orderlist.*
import kotlinx.android.synthetic.main.header_orderlist.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class RunOrderListActivity : TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    var adapter: RunOrderListAdapter? = null

    /**
     * The header is inflated once and reused, so the close toggle adds and removes the same view
     * instance.
     */
    private val headerView: View by lazy {
        layoutInflater.inflate(R.layout.header_orderlist, null, false)
    }

    val runOrderUtlis: RunOrderUtlis by lazy {
        RunOrderUtlis.get()
    }
    var isHeaderShow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orderlist)
        initData()
        initHead()
        initView()
    }

    private fun initData() {

    }

    private fun initHead() {
        // Each tap flips isHeaderShow, then attaches or detaches the header to match the new
        // value.
        headerView.head_orderlidt_close.onClick {
            isHeaderShow = !isHeaderShow
            if (isHeaderShow) {
                adapter?.setHeaderView(headerView)
            } else {
                adapter?.removeHeaderView(headerView)
            }
        }
        // The trip state must be non-null here. Below 3 the hint speaks of the pick-up order,
        // otherwise of the drop-off order.
        if (runOrderUtlis.state!! < 3)
            headerView.head_orderlidt_text.text = "您可调整去接乘客的顺序"
        else headerView.head_orderlidt_text.text = "您可调整去送乘客的顺序"
    }

    private fun initView() {
        tv_title.text = "行程列表"
        adapter = runOrderUtlis.orders?.let { RunOrderListAdapter(it, runOrderUtlis.state!!) }
        // count the orders that are still waiting for pick-up or drop-off
        var isAddHead = 0
        // The cut-off depends on the trip state: below 3, orders with state below 6 count,
        // otherwise orders below 7 count. For example, trip state 1 with order states 2, 5 and 8
        // gives a count of 2.
        runOrderUtlis.orders?.let { allOrders ->
            allOrders.forEach {
                if (runOrderUtlis.state!! < 3) {
                    if (it.state!! < 6) {
                        isAddHead++
                    }
                } else {
                    if (it.state!! < 7) {
                        isAddHead++
                    }
                }
            }
        }
        // The header is added only when the list holds more than one order and the count above is
        // more than one.
        if (!adapter?.mData.isNullOrEmpty()) {
            if (adapter?.mData?.size!! > 1) {
                if (isAddHead > 1) adapter?.setHeaderView(headerView)
            }
        }
        adapter?.setOnItemClickListener { view, position ->
            when (view?.id) {
                R.id.item_total_start -> {
                    // The chosen position is kept in the shared instance, not put into a result
                    // intent.
                    runOrderUtlis.runOrderPos = position
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                R.id.item_total_service -> {
                    RxPermissions(act).requestEach(Manifest.permission.CALL_PHONE).subscribe { _ ->
                        val customerService = MyApplication.instance?.mAppBaseData?.customerService
                        // Dials only when a customer service number is configured and non-empty.
                        if (!customerService.isNullOrEmpty()) {
                            callPhone(this@RunOrderListActivity, MyApplication.instance?.mAppBaseData?.customerService)
                        }
                    }
                }
                R.id.item_total_phone -> {
                    // Hands the tapped order object itself to callPassPhone.
                    callPassPhone(adapter?.mData?.get(position))
                }
            }
        }
        mSwipeRefreshLayout.apply {
            setLayoutManager(LinearLayoutManager(this@RunOrderListActivity))
            setMode(SwipeRefreshRecyclerLayout.Mode.Top)
            setOnRefreshListener(this@RunOrderListActivity)
            setAdapter(this@RunOrderListActivity.adapter)
        }
    }

    override fun onRefresh() {
        // Refreshing only stops the spinner; the order list is not reloaded.
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onLoadMore() {

    }

}
