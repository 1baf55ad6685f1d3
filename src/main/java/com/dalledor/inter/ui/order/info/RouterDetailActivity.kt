/*
 * Shows a finished route's summary and its orders. onCreate sets up the title bar and the list
 * adapter, fills the header from the route passed in the intent, then posts that route's id to the
 * server. On success the response overwrites the header, sets the start and end city labels and
 * hands its orders to the adapter. Pull-to-refresh repeats the same request. overRouterBean is
 * stored on success and supplies the city names passed to the order screens, so a tap before any
 * response passes the text "null".
 */
package com.dalledor.inter.ui.order.info

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.adapter.BaseRecyclerAdapter
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import cn.kt.baselib.widget.DataNullView
import cn.kt.baselib.widget.TextDrabaleView
import com.dalledor.inter.R
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.OverRouterBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.order.adapter.RouterDetailAdapter
import com.dalledor.inter.utils.toRequestBody
import com.dalledor.inter.widget.IItemTextRightView
import kotlinx.android.synthetic.main.activity_routerdetail.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class RouterDetailActivity : BaseActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {

    var adapter: RouterDetailAdapter? = null
    var overRouterBean:OverRouterBean? = null
    var list = arrayListOf<OrderInfoBean>()

    /**
     * The activity must be started with a serializable OverRouterBean under "router"; the non-null
     * cast fails when the extra is absent.
     */
    val router by lazy { intent.getSerializableExtra("router") as OverRouterBean }
    /**
     * Inflated once and shared by initHeadView and each onSuccess, so every refresh rewrites the
     * same header views.
     */
    private val headerView by lazy { View.inflate(this, R.layout.head_routerdetail, null)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_routerdetail)
        initTitleBar()
        // initView must run before initData, because the response callback reaches the list only
        // through adapter.
        initView()
        initHeadView()
        initData()
    }

    private fun initHeadView() {
        // Shows the intent's values at once; the server's values replace them later. For example,
        // an orderCount of 3 shows as "3单".
        headerView.findViewById<IItemTextRightView>(R.id.item_orderlist_headmoney).setText(router.money.toString())
        headerView.findViewById<IItemTextRightView>(R.id.item_orderlist_num).setText("${router.orderCount}单")
    }

    private fun initData() {
        Api.get().post(
            "driver/order/inter/order/complete/list",
            mapOf("routerId" to router.id).toRequestBody()
        ).defaultScheduler().subscribe(object : RespSubscriber<OverRouterBean>(this, true) {
            override fun onSuccess(resp: Resp<OverRouterBean>?, msg: String?) {
                overRouterBean = resp?.data
                // Kotlin's toString on a null value gives "null", so a response without data shows
                // that text in the header.
                headerView.findViewById<IItemTextRightView>(R.id.item_orderlist_headmoney).setText(resp?.data?.money.toString())
                headerView.findViewById<IItemTextRightView>(R.id.item_orderlist_num).setText("${resp?.data?.orderCount}单")
                findViewById<TextDrabaleView>(R.id.item_orderlist_start).setText(resp?.data?.depCityName.toString())
                findViewById<TextDrabaleView>(R.id.item_orderlist_end).setText(resp?.data?.destCityName.toString())
                // The header is attached only after a successful response, so the list has no
                // header before then.
                adapter?.setHeaderView(headerView)
                adapter?.setData(resp?.data?.orders)

            }

            override fun showToast() = true

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils", "code = $code , msg = $msg ")
            }
        })

    }

    private fun initView() {
        // The adapter is created once and keeps the same backing list across calls.
        if (adapter == null) {
            adapter = RouterDetailAdapter(list)
        }

        adapter?.setOnItemClickListener { _, position ->
            when (adapter?.getItemData(position)?.state) {
                // Orders in states 20, 21 or 22 open CancelOrderActivity1. Every other state,
                // including a null one, opens ChildOrderActivity with the same three extras.
                20,21,22 ->{
                    startActivity<CancelOrderActivity1>(Pair("order", adapter?.getItemData(position)),Pair("depAreaName", overRouterBean?.depCityName.toString()),Pair("destAreaName", overRouterBean?.destCityName.toString()))
                }
                else->{
                    startActivity<ChildOrderActivity>(Pair("order", adapter?.getItemData(position)),Pair("depAreaName", overRouterBean?.depCityName.toString()),Pair("destAreaName", overRouterBean?.destCityName.toString()))
                }
            }

        }


        val dataNullView: View = findViewById<DataNullView>(R.id.fragment_message_null)
        // adapter was assigned just above, so the non-null assertion holds here.
        val recyclerAdapter: BaseRecyclerAdapter<OrderInfoBean> = adapter!!
        // Show the empty-state view whenever the adapter reports it has no data
        recyclerAdapter.isDataNull { isNull -> dataNullView.visibility = if (isNull) View.VISIBLE else View.GONE }
        mRecyclerView.apply {
            setLayoutManager(LinearLayoutManager(context))
            // Top mode enables only pull-down refresh, which calls onRefresh below.
            setMode(SwipeRefreshRecyclerLayout.Mode.Top)
            setOnRefreshListener(this@RouterDetailActivity)
            setAdapter(recyclerAdapter)
        }
    }

    private fun initTitleBar() {
        immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).init()

        findViewById<TextDrabaleView>(R.id.ac_router_left).onClick {
            finish()
        }
    }

    override fun onRefresh() {
        // Hides the refresh spinner right away, then sends the request again.
        mRecyclerView.setRefreshing(false)
        initData()

    }

    /**
     * Only clears the refresh state: every order arrives in the single response, so there is no
     * next page to load.
     */
    override fun onLoadMore() {
        mRecyclerView.setRefreshing(false)
    }
}
