/*
 * Shows a month calendar and, under it, the brief orders for one selected day, loaded from the
 * server. When the calendar first becomes visible, it is limited to a window from the first day of
 * the previous month to the last day of the next month. Each displayed month fetches per-day
 * counts that become coloured scheme marks. Selecting a day, pulling to refresh, or resuming
 * reloads the list for `selectDay`, a yyyyMMdd string the handlers share. Tapping a row fetches
 * that route's full order and opens the details screen.
 */
package com.dalledor.inter.ui.main.fragment

import android.util.Log
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.log
import cn.kt.baselib.utils.visible
import com.haibin.calendarview.CalendarBean
import com.haibin.calendarview.CalendarView
import com.dalledor.inter.R
import com.dalledor.inter.models.BriefOrderBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.main.adapter.WaitServiceOrderAdapter
import com.dalledor.inter.ui.order.TotalOrderDetailsActyivity
import com.dalledor.inter.utils.toRequestBody
import kotlinx.android.synthetic.main.fragment_sortwork.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

class SortWorkFragment : BaseFragment() ,SwipeRefreshLayout.OnRefreshListener{

    override fun contentViewId(): Int = R.layout.fragment_sortwork

    /**
     * Day whose orders the list shows, as yyyyMMdd; stays null until `onFirstVisibleToUser` or a
     * date selection sets it, and `initListData` uses it as its default.
     */
    var selectDay : String? = null
    override fun onFirstVisibleToUser() {

        // Month and day are zero-padded to two digits, so year Y, month 3, day 7 gives "Y0307".
        selectDay = "${calendarView.curYear}${if (calendarView.curMonth.toString().length == 1) "0${calendarView.curMonth}" else calendarView.curMonth}${if (calendarView?.curDay.toString().length == 1) "0${calendarView?.curDay}" else calendarView?.curDay}"


        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright)


        val cal = Calendar.getInstance()
        // The range starts on day 1 of the month before the current one; subtracting a month from
        // January also moves the year back.
        cal.add(Calendar.MONTH,-1)
        val startYear = cal.get(Calendar.YEAR)
        val startMonth = Calendar.getInstance().apply {
            add(Calendar.MONTH,-1)
        }.get(Calendar.MONTH) + 1


        // The end year and month are one month ahead, so December rolls into January of the next
        // year.
        val endYear = Calendar.getInstance().apply {
            add(Calendar.MONTH,1)
        }.get(Calendar.YEAR)

        val endMonth = Calendar.getInstance().apply {
            add(Calendar.MONTH,1)
        }.get(Calendar.MONTH) + 1

        // `year` and `month` equal `endYear` and `endMonth`; they are used only to find the end
        // month's last day.
        val year = Calendar.getInstance().apply {
            add(Calendar.MONTH,1)
        }.get(Calendar.YEAR)
        val month = Calendar.getInstance().apply {
            add(Calendar.MONTH,1)
        }.get(Calendar.MONTH) + 1

        // 该月的最后一天
        val lastDay = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DATE, 1)
            // `roll` changes only the date field and wraps within the month, so stepping back from
            // day 1 lands on the month's last day, for example 28 for February in a non-leap year.
            roll(Calendar.DATE, -1)
        }.get(Calendar.DATE)

        // Days outside this window reach `onCalendarOutOfRange` instead of `onCalendarSelect`.
        calendarView.setRange(startYear,startMonth,1,endYear,endMonth,lastDay)

        initCalendarView()

        // 初始化 adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts on the same `list` instance that `initListData` clears and refills.
        adapter = WaitServiceOrderAdapter(list)
        recyclerView.adapter = adapter

        // A row with a null id, or no adapter data, is ignored rather than requested.
        adapter?.setOnItemClickListener { _, position ->
            getOrder(adapter?.mData?.get(position)?.id ?: return@setOnItemClickListener)
        }

    }



    var adapter : WaitServiceOrderAdapter? = null
    /**
     * Backing list for the adapter; only a successful day load changes its contents.
     */
    var list = arrayListOf<BriefOrderBean>()



    /**
     * Fills the header and requests scheme marks for the current month, then registers the
     * calendar listeners that drive all later loads.
     */
    fun initCalendarView(){

            fragment_sortwork_days.text = "${calendarView.curYear}年 ${calendarView.curMonth}月"

            // Month key is yyyyMM with a zero-padded month, matching the padding used for day
            // keys.
            getMonthRouter("${calendarView.curYear}${if (calendarView.curMonth.toString().length == 1) "0${calendarView.curMonth}" else calendarView.curMonth}")

            // Pull-to-refresh is turned on or off to follow the calendar view's own change
            // callback.
            calendarView.setOnViewChangeListener { enable ->
                mSwipeRefreshLayout.apply {
                    isEnabled = enable
                }
            }

            /**
             * 年份改变事件
             */
            calendarView?.setOnYearChangeListener {
                log("年份改变事件 ${it}年 ")
                // A year change only updates the header; no data is requested.
                fragment_sortwork_days.text = "${it}年"
            }

            /**
             * 月份改变事件
             */
            calendarView?.setOnMonthChangeListener { year, month ->
                log("月份改变事件 ${year}年 $month 月")
                fragment_sortwork_days.text = "${year}年 $month 月"
                // Every month change fetches that month's marks, so marks always follow the month
                // on screen.
                getMonthRouter("$year${if (month.toString().length == 1) "0${month}" else month}")

            }

            calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: CalendarBean?) {
                    // Out-of-range taps are only logged; `selectDay` and the list stay as they
                    // were.
                    log(this,String.format("%s : OutOfRange", calendar))
                }
                override fun onCalendarSelect(calendar: CalendarBean?, isClick: Boolean) {
                    log("日期选择事件 ${calendar?.year}年 ${calendar?.month}月 ${calendar?.day} 日 ")
                    fragment_sortwork_days.text = "${calendar?.year}年 ${calendar?.month}月"

                    // `selectDay` is stored before the load, so a later refresh or resume reloads
                    // this same day.
                    selectDay = "${calendar?.year}${if (calendar?.month.toString().length == 1) "0${calendar?.month}" else calendar?.month}${if (calendar?.day.toString().length == 1) "0${calendar?.day}" else calendar?.day}"

                    initListData("${calendar?.year}${if (calendar?.month.toString().length == 1) "0${calendar?.month}" else calendar?.month}${if (calendar?.day.toString().length == 1) "0${calendar?.day}" else calendar?.day}")
                }
            })

    }


    /**
     * Posts the day and replaces the list with the result; `isShowDialog` is passed on to
     * `RespSubscriber`.
     */
    fun initListData(day : String? = selectDay , isShowDialog : Boolean = true){

        Api.get().post("driver/order/inter/router/day", mapOf("day" to day).toRequestBody()).defaultScheduler()
            .subscribe(object : RespSubscriber<List<BriefOrderBean>>(this, isShowDialog) {
                override fun onSuccess(response: Resp<List<BriefOrderBean>>?, msg: String?) {
                    mSwipeRefreshLayout.isRefreshing = false
                    // Clearing before adding means a null `data` leaves an empty list and shows
                    // the empty view.
                    list.clear()
                    response?.data?.let {
                        list.addAll(it)
                    }
                    adapter?.mData = list
                    adapter?.notifyDataSetChanged()
                    if (list.isEmpty()){
                        data_null.visible()
                    }else{
                        data_null.gone()
                    }
                }

                override fun showToast(): Boolean = false

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    mSwipeRefreshLayout.isRefreshing = false
                    // On error, the adapter is given a new empty list while `list` keeps its old
                    // rows. Because `mData` is then empty, the empty view is shown.
                    val data : ArrayList<BriefOrderBean> = arrayListOf()
                    adapter?.mData = data
                    adapter?.notifyDataSetChanged()
                    if (adapter?.mData.isNullOrEmpty()){
                        data_null.visible()
                    }else{
                        data_null.gone()
                    }
                }
            })

    }

    /**
     * Requests the per-day map for one yyyyMM month and passes it to `initScheme`; on failure the
     * existing marks stay.
     */
    fun getMonthRouter(month : String){

        Api.get().post("driver/order/inter/router/month", mapOf("month" to month).toRequestBody())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<HashMap<String, Int>>(this, true) {

                override fun onSuccess(response: Resp<HashMap<String, Int>>?, msg: String?) {
                    initScheme(response?.data)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils" , "code = $code , msg = $msg ")
                }
            })

    }

    /**
     * Each map key is a yyyyMMdd day and each value a type code. All the marks are replaced
     * together with one `setSchemeDate` call, and a null map installs an empty set.
     */
    fun  initScheme(mapData : Map<String, Int>?){
        /**
         * 后台返回的数据，放入map中后根据map来遍历
         */
        val map = HashMap<String, CalendarBean>()
        mapData?.forEach { (key, value) ->

            /**
             *  key 时间
             */
            val sdf = SimpleDateFormat("yyyyMMdd")
            // A key not in yyyyMMdd form makes `parse` throw, which ends the whole loop.
            val date = sdf.parse(key)
            val cal = Calendar.getInstance()
            cal.time = date
            val schemeCalendar = getSchemeCalendar(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DAY_OF_MONTH),value)
            // Marks are keyed by the bean's `toString()`, so two keys for the same day keep only
            // the last one.
            map[schemeCalendar.toString()] = schemeCalendar
        }
        calendarView.setSchemeDate(map)
    }

    /**
     * Builds a one-scheme mark for one day, coloured by type.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int,type : Int): CalendarBean {
        val calendar = CalendarBean()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // Type 0 gets `color_3048` and any other value `colorAccent`; `activity!!` throws if the
        // fragment is detached.
        if (type == 0){
            calendar.schemeColor = ContextCompat.getColor(activity!!,R.color.color_3048)
        }else{
            calendar.schemeColor = ContextCompat.getColor(activity!!,R.color.colorAccent)
        }
        calendar.addScheme(CalendarBean.Scheme())
        return calendar
    }

    override fun onRefresh() {
        // Reloads `selectDay` with the default dialog flag.
        initListData()
    }

    /**
     * Fetches the full route by id and opens the details screen only on success.
     */
    fun getOrder(id : String){
        Api.get().post("driver/order/inter/router/detail",mapOf("routerId" to id).toRequestBody()).defaultScheduler()
            .subscribe(object : RespSubscriber<TotalOrderBean>(this, true){
                override fun onSuccess(response: Resp<TotalOrderBean>?, msg: String?) {
                    // The extra "data" may be null when the response has no body.
                    requireActivity().startActivity<TotalOrderDetailsActyivity>("data" to response?.data)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils" , "code = $code , msg = $msg ")
                }

            })
    }

    override fun onResume() {
        super.onResume()
        // Before any day is stored, the calendar's current day is loaded with the same padded
        // format; otherwise the stored day is reloaded.
        if (selectDay == null){
            initListData("${calendarView.curYear}${if (calendarView.curMonth.toString().length == 1) "0${calendarView.curMonth}" else calendarView.curMonth}${if (calendarView?.curDay.toString().length == 1) "0${calendarView?.curDay}" else calendarView?.curDay}")
        }else{
            initListData()
        }
    }
}
