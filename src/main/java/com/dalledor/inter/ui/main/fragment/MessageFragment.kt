/*
 * Shows a pull-to-refresh list of income beans under a title, with an empty-state view. On first
 * visibility it loads data, wires the list to the adapter and then toggles the placeholder, so the
 * placeholder check sees the list as initView filled it.
 */
package com.dalledor.inter.ui.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.dalledor.inter.R
import com.dalledor.inter.models.IncomeListBean
import com.dalledor.inter.ui.main.adapter.MessageAdapter
import kotlinx.android.synthetic.main.fragment_message.*
import java.util.LinkedList

class MessageFragment : BaseFragment(), SwipeRefreshRecyclerLayout.OnRefreshListener {

    override fun contentViewId(): Int {
        return R.layout.fragment_message
    }

    override fun onFirstVisibleToUser() {
        initData()
        initView()
        isShowNull()
    }

    /**
     * mList and the adapter's mData are the same LinkedList, so adding to mList changes the size
     * the adapter reports.
     */
    var mList: LinkedList<IncomeListBean.IncomeBean> = LinkedList()
    var mAdapter: MessageAdapter = MessageAdapter(mList)
    private fun initData() {
    }

    private fun initView() {
        tv_title.text = "服务提醒"
        val list = arrayListOf<IncomeListBean.IncomeBean>(
        )
        mList.addAll(list)
        mAdapter.mData = mList
        mRecyclerView.setLayoutManager(LinearLayoutManager(context))
        mRecyclerView.setMode(SwipeRefreshRecyclerLayout.Mode.Top)
        mRecyclerView.setOnRefreshListener(this)
        mRecyclerView.setAdapter(mAdapter)
    }

    /**
     * Shows fragment_message_null when the adapter has no rows and hides it otherwise.
     */
    fun isShowNull() {
        if (mAdapter.mData.isEmpty()) {
            visible(fragment_message_null)
        } else {
            gone(fragment_message_null)
        }
    }

    override fun onRefresh() {
        // The refresh indicator is cleared at once, before initData runs.
        mRecyclerView.refreshing = false
        initData()
    }

    override fun onLoadMore() {

    }


}
