/*
 * Shows the details of one route of grouped orders for a driver and lets the driver start running
 * it. The route arrives as a TotalOrderBean in the "data" intent extra and is stored in the shared
 * RunOrderUtlis holder. Every setup step reads from that holder, so initData must run before
 * initHeader, initView and initClick. A pull-down refresh posts the route id to the detail
 * endpoint, replaces the holder's data and repeats those three steps. Swiping the sliding button
 * opens a confirmation dialog, and confirming calls startRunActivity, whose result code 0, 1 or 2
 * either finishes the screen or offers the location settings.
 */
package com.dalledor.inter.ui.order

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager

import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.dialog.ConfirmNoTitleDialog
import cn.kt.baselib.utils.callPhone
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout

import com.example.chooseseatlibrary.models.SeatBean
import com.example.chooseseatlibrary.widge.SeatView
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.dialogs.TotalOrderRunHintDialog
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.order.adapter.TotalOrderDetailsAdapter
import com.dalledor.inter.ui.order.run.RunOrderActivity
import com.dalledor.inter.utils.RunOrderUtlis
import com.dalledor.inter.utils.callPassPhone
import com.dalledor.inter.utils.toRequestBody

import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_totalorder.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.withArguments

/**
 * Also acts as the refresh listener of the SwipeRefreshRecyclerLayout, which registers it in
 * initRecyclerView.
 */
class TotalOrderDetailsActyivity : BaseActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {

    /**
     * Request code sent with the location-settings intent, so that result can be told apart from
     * others.
     */
    val RESULTCODE_OPENLOCATION = 3334

    /**
     * Obtained on first access; its orders, state, seatList and id drive every view and request on
     * this screen.
     */
    val totalOrderUtlis by lazy { RunOrderUtlis.get() }

    /**
     * Backing list handed to the adapter, rebuilt from the holder's orders on every
     * initRecyclerView call.
     */
    var adapterList = ArrayList<OrderInfoBean>()


    /**
     * Inflated once without a parent and reused as the list header on every rebuild; initHeader
     * finds the seat view inside it.
     */
    private val headerView: View by lazy {
        layoutInflater.inflate(R.layout.header_totalorder_details, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_totalorder)

        initData()
        initHeader()
        initView()
        initClick()
    }

    private fun initData() {
        // The launching intent must carry a TotalOrderBean under "data"; if the extra is missing,
        // the non-nullable cast throws before any view is set up.
        totalOrderUtlis.setData(intent.getSerializableExtra("data") as TotalOrderBean)
    }


    fun initClick() {
        tv_left.setOnClickListener {
            finish()
        }
        // Opening the path view is refused with a no-passengers toast when the route has no
        // orders.
        head_total_path.setOnClickListener {
            if (totalOrderUtlis.orders == null || totalOrderUtlis.orders == null || totalOrderUtlis.orders!!.size == 0) {
                Toast.makeText(this, "该行程暂无乘客", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            startActivity<PathOrderActivity>()
        }
        // Swiping applies the same empty-orders guard before asking for confirmation.
        ac_total_slidingButton.setOnSwipeListener {
            if (totalOrderUtlis.orders == null || totalOrderUtlis.orders == null || totalOrderUtlis.orders!!.size == 0) {
                Toast.makeText(this, "该行程暂无乘客", Toast.LENGTH_SHORT).show()
                return@setOnSwipeListener
            }
            TotalOrderRunHintDialog().apply {
                // "time" is the monotonic elapsed-realtime clock minus 12 × 60 × 1000 = 720,000
                // ms, i.e. twelve minutes back; at 1,000,000 ms it passes 280,000.
                withArguments("isShowTitle" to false, "time" to SystemClock.elapsedRealtime() - 12 * 60 * 1000)
                setDialogListener { position, _ ->
                    when (position) {
                        // Only the dialog's position 0 starts the run; other positions do nothing.
                        0 -> {
                            // Success (0) and failure (1) both close this screen; the message
                            // string is ignored here.
                            startRunActivity { isStartRun, message ->
                                when (isStartRun) {
                                    0 -> {
                                        //成功
                                        finish()

                                    }
                                    1 -> {
                                        //失败
                                        finish()
                                    }
                                    // Code 2 means fine location permission is missing; button
                                    // position 1 of this dialog opens the system location-source
                                    // settings.
                                    2 -> {
                                        //没开启定位权限
                                        ConfirmNoTitleDialog().apply {
                                            withArguments("msg" to "定位服务未开启,立即前往开启", "right" to "立即开启", "left" to "取消")
                                            setDialogListener { position, _ ->
                                                if (position == 1) {
                                                    // The explicit activity receiver is needed because
                                                    // inside the dialog's apply block a bare
                                                    // startActivityForResult would bind to the dialog
                                                    // fragment.
                                                    this@TotalOrderDetailsActyivity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RESULTCODE_OPENLOCATION)
                                                }
                                            }
                                        }.show(supportFragmentManager, "cd")

                                    }
                                }
                            }


                        }
                    }
                }
            }.show(supportFragmentManager, "nowork")


        }
    }

    fun initHeader() {

        // The seat view lives in the header, not the activity layout, so it is looked up through
        // headerView.
        val head_seat = headerView.find<SeatView<SeatBean>>(R.id.head_seat)

        head_seat.setData(totalOrderUtlis.seatList)

    }

    fun initView() {
        // orderRunTime is inserted unformatted into the latest-departure label.
        head_totalorder_time.text = "最晚 ${totalOrderUtlis.orderRunTime} 出发"

        tv_title_l.text = totalOrderUtlis.depCityName.toString()
        tv_title_r.text = totalOrderUtlis.destCityName.toString()

        initRecyclerView()

        //行程全完成了，没有订单

        if (totalOrderUtlis.orders.isNullOrEmpty()) {
            // No orders: hide the sliding area and path entry and show the empty placeholder.
            ac_total_slidingLL.gone()
            head_total_path.gone()
            ac_total_orderNull.visible()
            immersionBar.statusBarColor(R.color.page_bg).statusBarDarkFont(true).init()
        } else {
            // State 5 or above hides the sliding area and placeholder; head_total_path keeps
            // whatever visibility it already had.
            if (totalOrderUtlis.state >= 5) {
                ac_total_slidingLL.gone()
                ac_total_orderNull.gone()
            } else {
                ac_total_orderNull.gone()
                head_total_path.visible()
                ac_total_slidingLL.visible()
                immersionBar.statusBarColor(R.color.page_bg).statusBarDarkFont(true).init()
            }
        }

        // This runs after the branches above, so it alone decides the sliding area's final
        // visibility. For example, state 3 with orders is first made visible, then hidden here;
        // only states below 2 show it.
        if (totalOrderUtlis.state >= 2) {
            ac_total_slidingLL.gone()
        } else {
            ac_total_slidingLL.visible()
        }


    }

    fun initRecyclerView() {
        // Clearing first keeps a refresh from appending the same orders twice.
        adapterList.clear()
        if (totalOrderUtlis.orders != null) adapterList.addAll(totalOrderUtlis.orders!!)

        // A new adapter is built on each call, with the same header view attached.
        val adapter = TotalOrderDetailsAdapter(adapterList)
        adapter.setHeaderView(headerView)
        mSwipeRefreshLayout.setLayoutManager(LinearLayoutManager(this))
        mSwipeRefreshLayout.setMode(SwipeRefreshRecyclerLayout.Mode.Top)
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setAdapter(adapter)

        //条目点击事件(起点)
        adapter.setOnItemClickListener { view, position ->
            when (view?.id) {
                R.id.ac_more_startAddress -> {
                    // position indexes orders directly, which lines up with adapterList because
                    // that list is a copy of orders in the same order.
                    val order = if (totalOrderUtlis.orders != null) totalOrderUtlis.orders!![position] else null
                    startActivity<CarPointActivity>("data" to order)
                }
                R.id.ac_more_phone -> {
                    //电话内部处理是否为接驾
                    val order = adapter.mData?.get(position)
                    // The order passed on may be null when mData is.
                    callPassPhone(order)
                }
                R.id.ac_more_service -> { //联系客服
                    // The service number is read from the app's base data once the CALL_PHONE
                    // request emits its result.
                    RxPermissions(act).requestEach(Manifest.permission.CALL_PHONE).subscribe {
                        // An empty number is folded into null, so a missing or empty number both
                        // reach the toast branch.
                        val service = if (MyApplication.instance?.mAppBaseData?.customerService.isNullOrEmpty()) null else MyApplication.instance?.mAppBaseData?.customerService
                        if (service.isNullOrEmpty()) {
                            Toast.makeText(this, "暂未获取到号码", Toast.LENGTH_SHORT).show()
                        } else {
                            callPhone(this, MyApplication.instance?.mAppBaseData?.customerService)
                        }
                    }

                }

            }
        }


    }

    fun getData() {
        // Posts the holder's route id as the request body, with threading set by defaultScheduler.
        Api.get().post("driver/order/inter/router/detail", mapOf("routerId" to totalOrderUtlis.id).toRequestBody()).defaultScheduler()
            .subscribe(object : RespSubscriber<TotalOrderBean>(this, true) {
                override fun onSuccess(data: Resp<TotalOrderBean>?, msg: String?) {
                    // When the response has no body, data?.data is null and setData receives null.
                    totalOrderUtlis.setData(data?.data)

                    initHeader()
                    initView()
                    // Running initClick again replaces the earlier click listeners, since
                    // setOnClickListener keeps only one.
                    initClick()

                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // Beyond the superclass handling, a failure only logs, and the screen keeps
                    // its previous data.
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
    }

    override fun onRefresh() {
        // The spinner is stopped before the request starts, so the refresh gesture never waits on
        // the network.
        mSwipeRefreshLayout.setRefreshing(false)
        getData()
    }

    /**
     * The route detail arrives in one request, so there is nothing further to load.
     */
    override fun onLoadMore() {

    }

    //0:成功执行
    //1:订单为空请，请告知用户
    //2:申请权限授权
    fun startRunActivity(next: (Int?, String?) -> Unit) {
        // Checked for this process's own pid and uid. Any result other than PERMISSION_GRANTED
        // falls to the final else and reports 2.
        val permission = android.Manifest.permission.ACCESS_FINE_LOCATION
        val res = PermissionChecker.checkPermission(this, permission,
                Process.myPid(), Process.myUid(), packageName)
        if (res == PackageManager.PERMISSION_GRANTED) {
            //获取此时进行中的行程信息,判断当前行程下此时是否还存在订单
            val totalOrderUtlis = RunOrderUtlis.get()
            // State 1 needs the server's toDepAddress call before the run can start; other states
            // decide locally.
            if (totalOrderUtlis.state == 1) {
                //行程状态为开始了，但是还没跑，需要判断此时是否还有订单执行
                if (totalOrderUtlis.orders != null && totalOrderUtlis.orders?.size != 0) {
                    //此时还有订单
                    Api.get().post("driver/order/inter/router/toDepAddress", mapOf("routerId" to totalOrderUtlis.id).toRequestBody()).defaultScheduler()
                            .subscribe(object : RespSubscriber<TotalOrderBean>(this, true) {
                                override fun onSuccess(data: Resp<TotalOrderBean>?, msg: String?) {
                                    // let also runs on a null body, so setData may receive null.
                                    data?.data.let {
                                        if (true) {
                                            //可以跑单
                                            totalOrderUtlis.setData(it)
                                            // With the refreshed data, state 3 launches
                                            // RunOrderActivity and reports 0, while state 5
                                            // reports 1 with a trip-finished message.
                                            if (totalOrderUtlis.state < 5) {
                                                startActivity<RunOrderActivity>()
                                                next.invoke(0, "")
                                            } else {
                                                next.invoke(1, "该行程已完成")
                                            }
                                        } else {
                                            //该行程已结束
                                            next.invoke(1, "")
                                        }
                                    }
                                }

                                override fun showToast(): Boolean = true

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    // The else branch runs, so a failed request reports 1 with an
                                    // empty message and the caller closes the screen.
                                    Log.e("utils", "code = $code , msg = $msg ")
                                    //请求这个接口失败了,也需要判断行程有效性
                                    if (false) {
                                        //可以跑单
                                        totalOrderUtlis.setData(null)
                                        if (totalOrderUtlis.state < 5) {
                                            startActivity<RunOrderActivity>()
                                            next.invoke(0, "")
                                        } else {
                                            next.invoke(1, "该行程已完成")
                                        }
                                    } else {
                                        //该行程已结束
                                        next.invoke(1, "")
                                    }
                                }
                            })
                } else {
                    // State 1 with no orders reports 1 and makes no request.
                    next.invoke(1, "该行程暂无乘客")
                }
            } else {
                //不需要判断订单情况，判断当前行程状态
                if (totalOrderUtlis.orders != null && !totalOrderUtlis.orders.isNullOrEmpty()) {
                    //还存在订单
                    if (totalOrderUtlis.state < 5) {
                        //还存在订单且其行程处于开始不结束状态
                        val permission = android.Manifest.permission.ACCESS_FINE_LOCATION
                        // Location permission is checked again here before RunOrderActivity is
                        // launched without a server call.
                        val res = PermissionChecker.checkPermission(this, permission,
                                Process.myPid(), Process.myUid(), packageName)
                        if (res == PackageManager.PERMISSION_GRANTED) {
                            startActivity<RunOrderActivity>()
                            next.invoke(0, "")
                        } else {
                            next.invoke(2, "")
                        }
                    } else {
                        //行程不属于开始未结束
                        next.invoke(1, "该行程已完成")
                    }
                } else {
                    next.invoke(1, "该行程暂无乘客")
                }
            }


        } else {
            // Without fine location permission, nothing else is checked.
            next.invoke(2, "")
        }


    }


}
