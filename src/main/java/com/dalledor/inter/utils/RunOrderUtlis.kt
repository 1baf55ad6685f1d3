/*
 * Holds the driver's current intercity route as one shared instance, extending TotalOrderBean, and
 * moves its passenger orders through states 3 to 7 by posting to the server. slidingButton chooses
 * the request from the selected order's state. Each response callback updates local state, voices
 * a prompt through TTSController and passes a numeric code to the listener. Failures refetch the
 * whole route with updataTotalOrder. orderPos picks the order that most getters read; setData,
 * getOrderIndex and runOrderPos move it. View updates reach callers only after setListening has
 * stored a listener.
 */
package com.dalledor.inter.utils

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import cn.velviren.amaplib.naviUtils.TTSController
import com.example.chooseseatlibrary.models.SeatBean
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.CancelTotalOrderBean
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The private constructor means instances come only from the companion's lazy field, so every
 * caller of get() shares the same route data.
 */
class RunOrderUtlis private constructor() : TotalOrderBean(), Serializable {
    /**
     * While this is null, every reloadView call is skipped through the safe call, so responses
     * still change state and speak but refresh no view.
     */
    var listening: RunOrderListening? = null
    /**
     * Stays -1 until setData or runOrderPos selects an order. priorOrderPos holds the value it
     * had before the last switch.
     */
    var orderPos = -1
    var priorOrderPos = -1

    /**
     * True only when the order at position has a state of 4 or less; a missing order or a null
     * state gives false.
     */
    fun getOrderFragment(position: Int = orderPos): Boolean {
        return getRunOrder(position)?.state?.let {
            it <= 4
        } ?: false
    }

    /**
     * Returns null only when orders is null. Otherwise position must be a valid index, and that
     * includes the orderPos default of -1, since get does no bounds check.
     */
    fun getRunOrder(position: Int = orderPos): OrderInfoBean? {
        return orders?.get(position)
    }

    /**
     * 按当前订单状态推进:
     * 3 -> 4
     * 4 -> 5
     * 5 -> 6
     * 6 -> 7
     * 7 结束
     */
    fun slidingButton(helper: RequestHelper) {
        // A null state matches no branch and sends nothing. A matched state means the order was
        // found, so the repeated getRunOrder()!! lookups find the same order.
        getRunOrder()?.state.apply {
            when (this) {
                3 -> toDep(helper, getRunOrder()!!)
                4 -> upArrive(helper, getRunOrder()!!)
                5 -> getPass(helper, getRunOrder()!!)
                6 -> arrive(helper, getRunOrder()!!)
                7 -> endTotalO(helper, getRunOrder()!!)
            }
        }
    }

    private fun toDep(helper: RequestHelper, order: OrderInfoBean) {
        // The route's own id is sent as routerId, unlike the later steps, which send the passenger
        // order's id.
        val orderid = id
        Api.get().post(
                "driver/order/inter/router/toDepAddress",
                mapOf("routerId" to orderid).toRequestBody()
        ).defaultScheduler().subscribe(object :
                RespSubscriber<TotalOrderBean>(helper, true) {
            override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                val isOk = true

                if (isOk) {
                    // Only the local copy moves to state 4; the route is not refetched on success.
                    order.state = 4
                    listening?.reloadView(0)
                } else {
                    updataTotalOrder(helper)
                }
            }
            // After the error is handled by the base class and logged, the route is refetched so
            // the local states match the server again.
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils", "code = $code , msg = $msg ")
                val isOk = false
                if (isOk) {
                    order.state = 4
                    listening?.reloadView(0)
                } else {
                    updataTotalOrder(helper)
                }
            }
            override fun showToast(): Boolean {
                return true
            }
        })
    }

    /**
     * Marks arrival at the pickup point for one passenger order; on success the order goes to
     * state 5 and view code 0 is sent.
     */
    private fun upArrive(helper: RequestHelper, order: OrderInfoBean) {
        val orderid = order.id
        Api.get().post(
                "driver/order/inter/router/arriveDepAddress",
                mapOf("orderId" to orderid).toRequestBody()
        ).defaultScheduler().subscribe(object :
                RespSubscriber<TotalOrderBean>(helper, true) {
            override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                val isOk = true
                if (isOk) {
                    order.state = 5
                    // When the phone is null or empty, the tail phrase is dropped and the prompt
                    // names no passenger.
                    playText("您已到达" + (if (order.phone.isNullOrEmpty()) "" else {
                        "尾号${order.phone} 的"
                    }) + "乘客上车地点，请尽快联系乘客确认上车点，以免耽误行程，乘车时请提醒乘客系好安全带。")
                    listening?.reloadView(0)
                } else {
                    updataTotalOrder(helper)
                }
            }
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils", "code = $code , msg = $msg ")
                val isOk = false
                if (isOk) {
                    order.state = 5
                    playText("您已到达" + (if (order.phone.isNullOrEmpty()) "" else {
                        "尾号${order.phone} 的"
                    }) + "乘客上车地点，请尽快联系乘客确认上车点，以免耽误行程，乘车时请提醒乘客系好安全带。")
                    listening?.reloadView(0)
                } else {
                    updataTotalOrder(helper)
                }
            }
            override fun showToast(): Boolean {
                return true
            }
        })
    }

    /**
     * Marks one passenger as picked up. A success with null data changes nothing and sends no view
     * code.
     */
    private fun getPass(helper: RequestHelper, order: OrderInfoBean) {
        val orderid = order.id
        Api.get().post(
                "driver/order/inter/router/passenger/get",
                mapOf("orderId" to orderid).toRequestBody()
        ).defaultScheduler().subscribe(object :
                RespSubscriber<TotalOrderBean>(helper, true) {
            override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                resp?.data?.let {
                    val isOk = true
                    if (isOk) {
                        // The state is set to 6 before getOrderIndex runs, so the passenger just
                        // picked up ranks behind those still waiting. Example: states [5, 4] at
                        // pos 0 become [6, 4], and index 1 is selected.
                        order.state = 6
                        // The route's local state is compared with the returned route state. If it
                        // is unchanged, other passengers remain: the next one is selected and code
                        // 1 is sent. If it changed, all passengers are aboard.
                        if (state == it.state) {
                            priorOrderPos = orderPos
                            orderPos = getOrderIndex()
                            val getOrder = getRunOrder(orderPos)
                            playText("已接到" + (if (order.phone.isNullOrEmpty()) "" else {
                                "尾号${order.phone} 的"
                            }) + "乘客，请提醒乘客落座后排并系好安全带.现在去接" + (if (getOrder?.phone.isNullOrEmpty()) "" else {
                                "手机尾号${getOrder?.phone} 的"
                            }) + "乘客，请联系乘客并确认上车点")
                            listening?.reloadView(1)
                        } else {
                            // Replaces the route data while keeping the same order selected if it
                            // is still present. The next two lines then force the route state to 3
                            // and the selection to index 0, whatever the response held.
                            setData(it, false)
                            setStateType(3)
                            orderPos = 0
                            playText("已接到全部乘客，行程中请您系好安全带，实时定位已开启，保护司乘安全。感谢您选择省运专车出行。我们将更好更用心为您服务，祝您旅途愉快，")
                            listening?.reloadView(2)
                        }
                    } else {
                        updataTotalOrder(helper)
                    }
                }
            }
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils", "code = $code , msg = $msg ")
                val isOk = false
                if (isOk) {
                    order.state = 6
                    setData(null, false)
                    setStateType(3)
                    orderPos = 0
                    playText("已接到全部乘客，行程中请您系好安全带，实时定位已开启，保护司乘安全。感谢您选择省运专车出行。我们将更好更用心为您服务，祝您旅途愉快，")
                    listening?.reloadView(2)
                } else {
                    updataTotalOrder(helper)
                }
            }
            override fun showToast(): Boolean {
                return true
            }
        })
    }

    /**
     * Marks one passenger as delivered, after speaking an arrival prompt that includes the phone
     * tail when there is one.
     */
    private fun arrive(helper: RequestHelper, order: OrderInfoBean) {
        val orderid = order.id
        Api.get().post(
                "driver/order/inter/router/passenger/arrive",
                mapOf("orderId" to orderid).toRequestBody()
        ).defaultScheduler().subscribe(object :
                RespSubscriber<TotalOrderBean>(helper, true) {
            override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                resp?.data?.let {
                    val isOk = true
                    if (isOk) {
                        playText("已到达" + (if (order.phone.isNullOrEmpty()) "" else {
                            "尾号${order.phone} "
                        }) + "目的地，下车时请携带好随身物品，注意后方来车，并对司机的服务做出评价。")
                        //行程状态为5: 整个行程已完成
                        if (it.state == 5) {
                            setData(it, false)
                            getRunOrder()?.state = 7
                            listening?.reloadView(4)
                        } else {
                            // Otherwise only this order is set to 7, and selection moves to the
                            // lowest remaining state. Example: states [7, 6, 5] select index 2.
                            // Code 3 is sent.
                            order.state = 7
                            priorOrderPos = orderPos
                            orderPos = getOrderIndex()
                            listening?.reloadView(3)
                        }
                    } else {
                        updataTotalOrder(helper)
                    }
                }
            }
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils", "code = $code , msg = $msg ")
                val isOk = false
                if (isOk) {
                    playText("已到达" + (if (order.phone.isNullOrEmpty()) "" else {
                        "尾号${order.phone} "
                    }) + "目的地，下车时请携带好随身物品，注意后方来车，并对司机的服务做出评价。")
                    order.state = 7
                    priorOrderPos = orderPos
                    orderPos = getOrderIndex()
                    listening?.reloadView(3)
                } else {
                    updataTotalOrder(helper)
                }
            }
            override fun showToast(): Boolean {
                return true
            }
        })
    }

    /**
     * Posts to the same arrive endpoint as arrive, then always replaces the route data and marks
     * the order selected afterwards as state 7.
     */
    private fun endTotalO(helper: RequestHelper, order: OrderInfoBean) {
        val orderid = order.id
        Api.get().post(
                "driver/order/inter/router/passenger/arrive",
                mapOf("orderId" to orderid).toRequestBody()
        ).defaultScheduler().subscribe(object :
                RespSubscriber<TotalOrderBean>(helper, true) {
            override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                resp?.data?.let {
                    val isOk = true
                    if (isOk) {
                        // The comparison runs before setData overwrites state. An unchanged route
                        // state sends code 3; a changed one sends code 4.
                        if (state == it.state) {
                            setData(it, false)
                            getRunOrder()?.state = 7
                            listening?.reloadView(3)
                        } else {
                            setData(it, false)
                            getRunOrder()?.state = 7
                            listening?.reloadView(4)
                        }
                    } else {
                        updataTotalOrder(helper)
                    }
                }
            }
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils", "code = $code , msg = $msg ")
                val isOk = false
                if (isOk) {
                    setData(null, false)
                    getRunOrder()?.state = 7
                    listening?.reloadView(4)
                } else {
                    updataTotalOrder(helper)
                }
            }
            override fun showToast(): Boolean {
                return true
            }
        })
    }

    /**
     * Refetches the route by routerId and reports what changed. A failed request is only logged
     * and reaches no listener.
     */
    fun updataTotalOrder(helper: RequestHelper) {
        val orderId = id
        Api.get().post(
                "driver/order/inter/router/detail",
                mapOf("routerId" to orderId).toRequestBody()
        ).defaultScheduler().subscribe(object : RespSubscriber<TotalOrderBean>(helper, true){
            override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                resp?.data?.let {
                    // The branches are tested in order, so a route with no orders is reported as
                    // cancelled with code 20 even when its state is 5.
                    when (true) {
                        //订单无
                        it.orders.isNullOrEmpty() -> {
                            playText("订单已取消")
                            listening?.reloadView(20)
                        }
                        //订单已完成
                        (it.state == 5) -> {
                            playText("订单已完成")
                            listening?.reloadView(4)
                        }
                        //订单已取消
                        (it.state == 21) || (it.state == 22) -> {
                            playText("订单已取消")
                            setData(it, false)
                            listening?.reloadView(20)
                        }
                        else -> {
                            playText("订单已更新")
                            // The listener gets code 21 before setData stores the new route, so a
                            // listener that reads this instance at once still sees the old orders.
                            listening?.reloadView(21)
                            setData(it, false)
                        }
                    }
                } ?: run {
                    // A response without data sends code 100.
                    playText("订单异常,退出当前页面")
                    listening?.reloadView(100)
                }
            }
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils", "code = $code , msg = $msg ")
            }
            override fun showToast(): Boolean {
                return true
            }
        })
    }

    fun getEndAddressName(position: Int = orderPos): String {
        return getRunOrder(position)?.titleText ?: ""
    }

    fun getButtonText(position: Int = orderPos): String {
        return getRunOrder(position)?.changeButtonText ?: ""
    }

    fun getButtonDrawable(position: Int = orderPos): Int {
        return getRunOrder(position)?.changeButtonDrawable ?: R.drawable.shape_25r_4bb_bg
    }

    /**
     * Uses the order's hotline unless it is null or empty. It falls back to the app-wide
     * customerService, which may itself be null.
     */
    fun getServicePhine(position: Int = orderPos): String? {
        return if (getRunOrder(position)?.hotline.isNullOrEmpty()) {
            MyApplication.instance?.mAppBaseData?.customerService
        } else {
            getRunOrder(position)?.hotline
        }
    }

    val orderRunTime: String get() {
        // The "H:mm" pattern gives an hour without a leading zero, for example 9:05.
        val f = SimpleDateFormat("H:mm", Locale.CHINA)
        return f.format(ridingTime?.let { Date(it) })
    }

    /**
     * Builds a new list on each read, one inner list per row of the seat description and one
     * SeatBean of seat and state per entry, in the same order. A null description gives an empty
     * list.
     */
    val seatList: ArrayList<List<SeatBean>> get() {
        val arraySeatList = arrayListOf<List<SeatBean>>()
        getSeatDescribe()?.forEach {
            val list = arrayListOf<SeatBean>()
            it.forEach {
                list.add(SeatBean(it.seat, it.state))
            }
            arraySeatList.add(list)
        }
        return arraySeatList
    }

    fun setData(data: TotalOrderBean?, isReIndex: Boolean = true) {
        // The current order must be read before orders is replaced, so that it can be found again
        // by id. The -1 check avoids an index lookup before any selection.
        val currentRunOrder = if (orderPos != -1 && !isReIndex) getRunOrder() else null
        this.id = data?.id
        this.depCityName = data?.depCityName
        this.destCityName = data?.destCityName
        this.ridingTime = data?.ridingTime
        setSeatDescribe(data?.getSeatDescribe())
        this.orders = data?.orders
        this.state = data?.state ?: state
        if (isReIndex) {
            this.orderPos = getOrderIndex()
        } else {
            var isGotPos = false
            // The loop does not stop at the first match, so if ids repeat, the last matching index
            // is selected. Example: the selected id B with the new list [A, B] gives orderPos 1.
            orders?.forEachIndexed { i, orderInfoBean ->
                orderInfoBean.id.apply {
                    if (this == currentRunOrder?.id) {
                        isGotPos = true
                        this@RunOrderUtlis.orderPos = i
                    }
                }
            }
            // If the previous order is gone, selection falls back to the lowest-state order.
            if (!isGotPos) {
                this.orderPos = getOrderIndex()
            }
        }
    }

    /**
     * The lambda receives the listener code as its argument.
     */
    fun setListening(next: (Int) -> Unit) {
        // Each call replaces the earlier listener.
        listening = object : RunOrderListening {
            override fun reloadView(type: Int) {
                next(type)
            }
        }
    }

    /**
     * Moves the given order to the front and drops every other entry with the same id. orderPos is
     * left unchanged, so it may now point to a different order. Null orders gives a one-item list.
     */
    fun reOrders(order: OrderInfoBean) {
        val newArrayOrders = arrayListOf<OrderInfoBean>()
        newArrayOrders.add(order)

        orders?.forEach {
            if (order.id != it.id) {
                newArrayOrders.add(it)
            }
        }
        this.orders = newArrayOrders
    }

    /**
     * Returns the index of the lowest state, and the earliest index on ties, because only a
     * strictly greater state is replaced. Example: [6, 4, 4, 7] gives 1. Null or empty orders give
     * -1, and every order must have a non-null state.
     */
    fun getOrderIndex(): Int {
        var selectIndex = -1
        orders?.forEachIndexed { i, orderInfoBean ->
            if (selectIndex == -1) {
                selectIndex = i
            } else {
                if (orders?.get(selectIndex)?.state!! > orderInfoBean.state!!) {
                    selectIndex = i
                }
            }
        }
        return selectIndex
    }

    /**
     * Sets the route-level state inherited from TotalOrderBean, not the state of a passenger
     * order.
     */
    fun setStateType(state: Int) {
        this.state = state
    }

    var runOrderPos: Int
        get() = orderPos
        set(pos) {
        // A position out of range is ignored and nothing changes. Example: with 3 orders, a pos of
        // 3 is dropped. Orders must be non-null here.
        if ((pos >= 0) && (pos < (orders?.size!!))) {
            priorOrderPos = orderPos
            orderPos = pos
        }
    }

    fun cancelOrder(helper: RequestHelper, code: Int, orderBean: CancelTotalOrderBean) {
        // A cancel push only triggers a refetch when it concerns the route held here.
        if (orderBean.routerId == id) {
            updataTotalOrder(helper)
        }
    }

    fun dispatchOrder(helper: RequestHelper, code: Int, orderBean: CancelTotalOrderBean) {
        // A dispatch push is handled the same way: a refetch only for the current route.
        if (orderBean.routerId == id) {
            updataTotalOrder(helper)
        }
    }

    val lat: Double get() {
        // Both coordinates fall back to 0.0 when no order is found.
        return getRunOrder()?.getlat() ?: 0.0
    }

    val lon: Double get() {
        return getRunOrder()?.lon ?: 0.0
    }

    fun getButColor(): Int {
        return getRunOrder()?.changeButtonColor ?: R.color.color_4bb
    }

    fun getButDrawable(): Int {
        return getRunOrder()?.changeButtonDrawable ?: R.drawable.shape_25r_4bb_bg
    }

    /**
     * Returns the last four characters of the passenger phone. The phone must have at least four
     * characters. A missing order or phone gives the text "null", from toString on a null value.
     */
    fun getPhoneEnd(): String {
        val i = getRunOrder()?.passengerPhone?.length
        return i?.let { getRunOrder()?.passengerPhone?.substring(it - 4, it) }.toString()
    }

    fun playRunOrder() {
        // A route state below 3 chooses the pickup wording; any other state chooses the drop-off
        // wording.
        val type = if (state < 3) {
            "接"
        } else {
            "送"
        }
        playText("切换成功，现在去" + type + "尾号" + getPhoneEnd() + "的乘客")
    }

    fun playText(text: String) {
        // Empty text is skipped. If the TTS instance is null, nothing is played.
        if (text.isEmpty()) return
        TTSController.getInstance(MyApplication.instance)?.playText(text)
    }

    companion object {
        /**
         * The getter creates the instance on first read, with no synchronization, so only one
         * thread should reach it first.
         */
        private var utils: RunOrderUtlis? = null
            get() {
                if (field == null) {
                    field = RunOrderUtlis()
                }
                return field
            }

        private fun setInstance(utlis: RunOrderUtlis) {
            utils = utlis
        }

        private fun getInstance(): RunOrderUtlis? {
            return utils
        }

        /**
         * The !! cannot fail, because reading utils always creates the instance.
         */
        fun get(): RunOrderUtlis {
            return getInstance()!!
        }
    }

    /**
     * The codes sent from this class are 0, 1, 2, 3, 4, 20, 21 and 100.
     */
    interface RunOrderListening {
        fun reloadView(type: Int)
    }

    /**
     * True only when the selected order is in state 6, the state that getPass sets after pickup.
     */
    fun isArrive(): Boolean {
        return getRunOrder()?.state?.let {
            it == 6
        } ?: let {
            false
        }
    }

    /**
     * True as soon as any order is past state 4. Null orders give false, and a null order state
     * throws.
     */
    fun isStartRecordMp3(): Boolean {
        orders?.forEach {
            if (it.state!! > 4) {
                return true
            }
        }
        return false
    }

    //座位状态为-1或1返回1,为2返回2,都没有返回0
    fun isTotalOrderStrt(): Int {
        // The first matching seat in row order decides the result. A seat of -1 always returns 1,
        // because the first check catches it. Example: [[2, 1]] returns 2, since the seat with
        // state 2 is reached first.
        getSeatDescribe()?.forEach {
            it.forEach {
                if (it.state == -1 || it.state == 1) {
                    return 1
                }
                if (it.state == -1 || it.state == 2) {
                    return 2
                }
            }
        }
        return 0
    }

}
