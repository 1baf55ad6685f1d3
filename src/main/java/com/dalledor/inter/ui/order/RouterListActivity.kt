/*
 * Shows a driver's completed routes one calendar month at a time, tracking the shown month in time
 * as an offset from the current month. The bottom button steps one month back and pull-to-refresh
 * steps one month forward, stopping at the current month. Both build a Calendar for initData,
 * which posts that month and on success fills the adapter, header and bottom label. onCreate must
 * call initView before initClick so the adapter exists when its item listener is attached.
 */
package com.dalledor.inter.ui.order

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout

import com.dalledor.inter.R
import com.dalledor.inter.models.OverRouterBean
import com.dalledor.inter.models.OverRouterListBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.order.adapter.RouterListAdapter
import com.dalledor.inter.ui.order.info.RouterDetailActivity
import com.dalledor.inter.utils.initView
import com.dalledor.inter.utils.toRequestBody

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activty_orderlist.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class RouterListActivity : TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    var adapter: RouterListAdapter? = null
    /**
     * Month offset from today of the list on screen: 0 is the current month and -1 the month
     * before; the code never raises it above 0.
     */
    var time = 0
    var list = ArrayList<OverRouterBean>()

    private val headerView by lazy {
        View.inflate(this, R.layout.head_routerlist, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_orderlist)
        initTitleBar()
        initView()
        initClick()
        initData()
    }

    private fun initClick() {
        fragment_orderlist_bottom.onClick {
            // Decrements before use, so from time 0 the first tap requests offset -1.
            val num = --time
            val ca = Calendar.getInstance();//得到当前日期
            ca.add(Calendar.MONTH, num);//设置为前一月
            initData(ca)
        }
        // Does nothing if the adapter is still null, which is why initView must run first.
        adapter?.run {
            setOnItemClickListener { _, i: Int ->
                val bean = adapter?.getItemData(i)
                startActivity<RouterDetailActivity>("router" to bean)
            }
        }
    }

    /**
     * The default is a Calendar for now; adding zero months leaves it unchanged.
     */
    private fun initData(calendar: Calendar = Calendar.getInstance().apply {
        this.add(Calendar.MONTH, 0)
    }) {
        val df = SimpleDateFormat("yyyyMM")
        val date = df.format(calendar.time)

        // Only page 1 is requested, with room for 500 routes.
        val map = mapOf("month" to date, "pageIndex" to 1, "pageSize" to 500).toRequestBody()
        Api.get().post("driver/router/complete/list", map)
                .defaultScheduler()
                .subscribe(object : RespSubscriber<OverRouterListBean>(this, true) {
                    override fun onSuccess(data: Resp<OverRouterListBean>?, msg: String?) {
                        // Replaces the adapter's rows with the server list, and the header reuses
                        // the same calendar the request was built from.
                        adapter?.setData(data?.data?.completeRouterVoList)
                        setHeadText(calendar, data?.data)
                        setBottomText()
                    }

                    override fun showToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        Log.e("utils", "code = $code , msg = $msg ")
                    }
                })

    }

    private fun initView() {
        //初始化adapter
        if (adapter == null) {
            // Created once and reused for the life of the activity.
            adapter = RouterListAdapter(list)
        }
        mRecyclerView.initView(fragment_message_null, adapter!!, SwipeRefreshRecyclerLayout.Mode.Top, this)
    }

    fun setHeadText(data: Calendar, bean: OverRouterListBean?) {
        val dateTV = headerView.findViewById<TextView>(R.id.ac_orderlist_dateTV)
        val sizeTV = headerView.findViewById<TextView>(R.id.ac_orderlist_sizeTV)
        sizeTV.text = "行程单量: ${bean?.routerCount ?: 0}单"
        val year = data.get(Calendar.YEAR);
        val month = data.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so January is read as 0 and shown as 1.
        dateTV.text = year.toString() + "年 " + (month + 1) + "月"
        adapter?.setHeaderView(headerView)
    }

    fun setBottomText() {
        // Names the month one step further back than the one on screen. At time -2 it names three
        // months before today, which is what the next tap loads.
        val num = time - 1
        val ca = Calendar.getInstance();//得到当前日期
        ca.add(Calendar.MONTH, num);//设置为前一月
        val thisData = ca
        fragment_orderlist_bottom.text = "轻触查看${thisData.get(Calendar.MONTH) + 1}月订单"
    }

    fun initTitleBar() {
        //设置状态栏色值,并显示出来,撑起标题栏
        immersionBar.statusBarColor(R.color.white).init()
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        tv_title.text = "订单"
    }

    override fun onRefresh() {
        // Hides the spinner at once rather than after the request ends.
        mRecyclerView.setRefreshing(false)
        // At the current month, a refresh just reloads it. Otherwise the offset moves one month
        // toward today, e.g. time -2 becomes -1.
        if (time >= 0) {
            time = 0
            initData()
        } else {
            val num = ++time
            val ca = Calendar.getInstance();//得到当前日期
            ca.add(Calendar.MONTH, num);
            initData(ca)
        }
    }

    override fun onLoadMore() {
    }
}
