/*
 * Shows the orders waiting for service in a pull-to-refresh list, with an empty-state view when
 * there are none. On first visibility it subscribes to EventBus, loads the list, builds the
 * adapter over the shared dataList and wires the recycler view. Later visibility, pull-to-refresh
 * and SchedulingBean events each call initData again. Tapping a row requests that order's details
 * by id and opens TotalOrderDetailsActyivity with the result.
 */
package com.dalledor.inter.ui.main.fragment

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.dalledor.inter.R
import com.dalledor.inter.models.BriefOrderBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.SchedulingBean
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.main.adapter.WaitServiceOrderAdapter
import com.dalledor.inter.ui.order.TotalOrderDetailsActyivity
import com.dalledor.inter.utils.toRequestBody
import kotlinx.android.synthetic.main.fragment_waitservice.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class WaitServiceFragment : BaseFragment(), SwipeRefreshRecyclerLayout.OnRefreshListener {


    var adapter: WaitServiceOrderAdapter? = null

    /**
     * Shared with the adapter and only ever changed in place by initData, so the adapter built
     * over it sees each reload.
     */
    var dataList = arrayListOf<BriefOrderBean>()


    override fun contentViewId() = R.layout.fragment_waitservice

    override fun onFirstVisibleToUser() {
        // Registered here and unregistered in onDestroy. Because refreshOnScheduling is sticky, a
        // pending SchedulingBean is delivered right away and triggers a second initData.
        EventBus.getDefault().register(this)
        initData()
        adapter = WaitServiceOrderAdapter(dataList)
        // The position indexes the adapter's mData, which initData points at dataList; its id is
        // sent as routerId.
        adapter?.onItemClickListener = { _: View?, position: Int ->
            val orderId = adapter?.mData?.get(position)?.id
            Api.get().post(
                "driver/order/inter/router/detail",
                mapOf(
                    "routerId" to orderId
                ).toRequestBody()
            ).defaultScheduler()
                .subscribe(object : RespSubscriber<TotalOrderBean>(this, true) {
                    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                        resp.let {
                            // The response's data goes to the details screen under the "data"
                            // extra key.
                            requireActivity().startActivity<TotalOrderDetailsActyivity>("data" to it?.data)
                        }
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
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.mode = SwipeRefreshRecyclerLayout.Mode.Top
        mRecyclerView.setOnRefreshListener(this)
        mRecyclerView.adapter = adapter
    }

    override fun onVisibleToUser() {
        initData()
    }

    override fun onRefresh() {
        // The spinner is dismissed at once, so it does not wait for the reload to finish.
        mRecyclerView.setRefreshing(false)
        initData()
    }

    /**
     * Only stops the spinner; the list has no paging.
     */
    override fun onLoadMore() {
        mRecyclerView.setRefreshing(false)
    }


    /**
     * Posts an empty body and replaces the whole list with the result rather than appending.
     */
    fun initData() {
        Api.get().post(
            "driver/order/inter/router/service/List",
            mapOf()
        ).defaultScheduler()
            .subscribe(object : RespSubscriber<List<BriefOrderBean>>(this, true) {
                override fun onSuccess(resp: Resp<List<BriefOrderBean>>?, msg: String?) {
                    dataList.run {
                        // Clearing first means a response with null data leaves the list empty, so
                        // the empty view is shown.
                        clear()
                        resp?.data?.let { this.addAll(it) }
                        // Re-points the adapter at the same list before redrawing every row.
                        adapter?.mData = dataList
                        adapter?.notifyDataSetChanged()
                        if (dataList.isEmpty()) {
                            view_data_null.visible()
                        } else {
                            view_data_null.gone()
                        }
                    }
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

    /**
     * Any SchedulingBean posted while registered reloads the list on the main thread; the bean's
     * contents are not read.
     */
    @SuppressLint("WrongConstant")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun refreshOnScheduling(bean: SchedulingBean) {
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call made on first visibility.
        EventBus.getDefault().unregister(this)
    }

}
