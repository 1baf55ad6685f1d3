/*
 * Shows a bottom-anchored dialog for choosing a region: the user steps from a province list to
 * that province's city list, and the pick is reported through dialogListener. Provinces come from
 * the "data" argument or, when none are passed, from a JSON asset parsed on an IO thread. One
 * list, mAddress, backs the adapter and is refilled from provinces, cities or districts, while
 * currentTag decides how a tap on a row is handled. Tapping a province loads its children from the
 * bean itself; tapping a city, or a province with no children, sends the result and dismisses. The
 * header tabs switch currentTag and the shown list without changing the chosen beans.
 */
package com.dalledor.inter.ui.wallet.bank.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.fragment.BaseDialogFragment
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.invisible
import cn.kt.baselib.utils.ioScheduler
import cn.kt.baselib.utils.visible
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalledor.inter.R
import com.dalledor.inter.net.HttpSubscriber
import com.dalledor.inter.ui.wallet.bank.adapter.SelectItemAdapter
import com.dalledor.inter.ui.wallet.bank.bean.SelectBean
import io.reactivex.Flowable
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import java.nio.charset.Charset

class SelectAreaDialog : BaseDialogFragment<SelectBean>() {
    /**
     * Chosen province. cityBean and districtBean are cleared only when a different province is
     * tapped.
     */
    private var provinceBean: SelectBean? = null
    private var cityBean: SelectBean? = null
    private var districtBean: SelectBean? = null
    /**
     * A var so the "data" argument list can replace it outright; getData instead refills it in
     * place.
     */
    private var provinces =
        ArrayList<SelectBean>()
    /**
     * Children of the last tapped province, copied from its getList() in getCities.
     */
    private val cities = ArrayList<SelectBean>()
    private val districts = ArrayList<SelectBean>()
    private val streets = ArrayList<SelectBean>()

    /**
     * 当前数据对应的Tag , 0 - 省 , 1 - 市 , 2 - 区
     */
    private var currentTag = 0

    /**
     * Rows the adapter shows. It is refilled with clear/addAll followed by notifyDataSetChanged,
     * so the adapter keeps the same list instance.
     */
    private val mAddress = ArrayList<SelectBean>()

    /**
     * Built on first use in onViewCreated and shares mAddress by reference.
     */
    private val addressAdapter: SelectItemAdapter by lazy {
        SelectItemAdapter(mAddress)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style; size and position are set later on the dialog window.
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Full width and content height, pinned to the bottom edge; tapping outside cancels the
        // dialog.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_select_area_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments are optional. Without "title" the layout's own title text stays; without
        // "data" the asset is loaded further down.
        if (arguments != null) {
            if (requireArguments().containsKey("title")) {
                val title = arguments?.getString("title")
                requireView().findViewById<TextView>(R.id.tv_title).text = title
            }
            if (requireArguments().containsKey("data")) {
                // Replaces the field with the passed list, so getData is later skipped because
                // provinces is not empty.
                arguments?.getParcelableArrayList<SelectBean>("data")?.let { provinces = it }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = addressAdapter

        // position indexes mAddress, which matches the adapter's rows because both share the same
        // list.
        addressAdapter.setOnItemClickListener { _, position ->
            val address = mAddress[position]
            when (currentTag) {

                0 -> {
                    // Depends on SelectBean's equals. Tapping the same province again keeps the
                    // chosen city and the city tab text; a different one clears the lower picks
                    // and hides the district tab.
                    if (address != provinceBean) {
                        provinceBean = address
                        cityBean = null
                        districtBean = null

                        invisible(requireView().findViewById(R.id.tv_district))
                        requireView().findViewById<TextView>(R.id.tv_city).text = "请选择"
                    }
                    requireView().findViewById<TextView>(R.id.tv_province).text = address.name
                    // The tag becomes 1 and the city tab is selected before getCities, which may
                    // dismiss at once if the province has no children.
                    currentTag = 1
                    visible(requireView().findViewById(R.id.tv_city))
                    resetAllState()
                    requireView().findViewById<TextView>(R.id.tv_city).isSelected = true
                    getCities(address)
                }

                // A city tap ends the choice. The result carries the city id and name plus both
                // parent names, and is sent with code 1.
                1 -> {
                    cityBean = address
                    val bean = SelectBean(address.id, address.name)
                    bean.provincesName = provinceBean?.name
                    bean.citiesName = cityBean?.name
                    // Code 1 marks a row picked from the list, while getCities reports code 0 when
                    // a province has no child list.
                    dialogListener?.onClick(1, bean)
                    dismissAllowingStateLoss()
                }

                // Reached only after the district tab sets the tag to 2; it reports the tapped row
                // the same way as a city, with code 1.
                2 -> {
                    val bean = SelectBean(address.id, address.name)
                    bean.provincesName = provinceBean?.name
                    bean.citiesName = cityBean?.name

                    val streetFullPath = "${provinceBean?.name}-${cityBean?.name}-" +
                            "${address.name}"
                    dialogListener?.onClick(1, bean)
                    dismissAllowingStateLoss()
                }

            }
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Tabs only switch the shown list and the tag; the chosen beans stay, so returning to
        // provinces and tapping the same one keeps the city pick.
        requireView().findViewById<TextView>(R.id.tv_province).setOnClickListener {
            currentTag = 0
            resetAllState()
            requireView().findViewById<TextView>(R.id.tv_province).isSelected = true
            mAddress.clear()
            mAddress.addAll(provinces)
            addressAdapter.notifyDataSetChanged()
        }
        // Shows the cached cities of the last tapped province, or an empty list if no province has
        // been tapped yet.
        requireView().findViewById<TextView>(R.id.tv_city).setOnClickListener {
            currentTag = 1
            resetAllState()
            requireView().findViewById<TextView>(R.id.tv_city).isSelected = true
            mAddress.clear()
            mAddress.addAll(cities)
            addressAdapter.notifyDataSetChanged()
        }
        // districts is filled only by getDistricts; until then this tab shows an empty list.
        requireView().findViewById<TextView>(R.id.tv_district).setOnClickListener {
            currentTag = 2
            resetAllState()
            requireView().findViewById<TextView>(R.id.tv_district).isSelected = true
            mAddress.clear()
            mAddress.addAll(districts)
            addressAdapter.notifyDataSetChanged()
        }

        // Initial state: the province tab is selected and the city and district tabs are hidden.
        currentTag = 0
        requireView().findViewById<TextView>(R.id.tv_province).text = "请选择"
        requireView().findViewById<TextView>(R.id.tv_province).isSelected = true
        invisible(requireView().findViewById(R.id.tv_city))
        invisible(requireView().findViewById(R.id.tv_district))
        // Empty when no "data" argument was given. The asset is then parsed asynchronously, and
        // the list stays blank until the result arrives.
        if (provinces.isEmpty()) {
            getData()
        } else {
            mAddress.clear()
            mAddress.addAll(provinces)
            addressAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("CheckResult")
    private fun getData() {
        // The emitted value is ignored; the single item only starts the chain so the file read
        // inside flatMap runs on ioScheduler.
        val flowable = Flowable.just("")
        val getInitData = ioScheduler(flowable).flatMap {

            try {
                // The asset holds the nested region tree as JSON; each SelectBean's getList()
                // supplies the next level down.
                val ins = context?.assets?.open("citys_3_level.txt")
                // The buffer is sized from available(), and use closes the stream after the read.
                val buffer = ByteArray(ins?.available() ?: 0)
                ins?.use { it.read(buffer) }
                val json = String(buffer, Charset.forName("utf8"))
                val areas = Gson().fromJson<ArrayList<SelectBean>>(json,
                    object : TypeToken<ArrayList<SelectBean>>() {}.type)
                return@flatMap Flowable.just(areas)
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure becomes an error item, so it reaches the subscriber's error path
                // instead of escaping flatMap.
                return@flatMap Flowable.error<ArrayList<SelectBean>>(e)
            }

        }
        // Results are delivered through defaultScheduler; onNext then refills provinces in place
        // and shows them in the list.
        defaultScheduler(getInitData).subscribe(object:HttpSubscriber<ArrayList<SelectBean>>(this){
            override fun onNext(t: ArrayList<SelectBean>) {
                super.onNext(t)
                provinces.clear()
                provinces.addAll(t)
                mAddress.clear()
                mAddress.addAll(provinces)
                addressAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun getCities(selectBean: SelectBean) { //获取所选省份下的所有城市
        // Called right after provinceBean is set, so here provinceBean is the same bean as
        // selectBean.
        val list = selectBean.getList()
        if (!list.isNullOrEmpty()) {
            cities.clear()
            cities.addAll(list)
            mAddress.clear()
            mAddress.addAll(cities)
            addressAdapter.notifyDataSetChanged()
        } else { //无下级城市时直接返回所选省份
            // A province without children is reported with its own id and name. citiesName is null
            // unless the same province was tapped again while a city was still chosen.
            val cityFullName = provinceBean?.name
            val bean = SelectBean(provinceBean?.id.toString(), cityFullName)
            bean.provincesName = provinceBean?.name
            bean.citiesName = cityBean?.name
            // Code 0 marks a result taken from a parent with no children, unlike code 1 for a
            // tapped row.
            dialogListener?.onClick(0, bean)
            dismissAllowingStateLoss()
        }
    }

    //获取所选城市下的所有区/县
    private fun getDistricts(selectBean: SelectBean) {
        // Same shape as getCities one level down: children fill districts, otherwise the city is
        // reported with code 0.
        val list = selectBean.getList()
        if (!list.isNullOrEmpty()) {
            districts.clear()
            districts.addAll(list)
            mAddress.clear()
            mAddress.addAll(districts)
            addressAdapter.notifyDataSetChanged()
        } else { //无下级区/县时直接返回所选城市
            val cityFullName = "${provinceBean?.name}-${cityBean?.name}"
            // The id comes from the province while the name is the city's.
            val bean = SelectBean(provinceBean?.id.toString(), cityBean?.name)
            bean.provincesName = provinceBean?.name
            bean.citiesName = cityBean?.name
            dialogListener?.onClick(0, bean)
            dismissAllowingStateLoss()
        }
    }

    //获取所选区/县下的所有街道/镇
    private fun getStreets(selectBean: SelectBean) {
        // Same pattern for the level below districts: children fill streets, otherwise the
        // district name is reported with code 0 under the province id.
        val list = selectBean.getList()
        if (!list.isNullOrEmpty()) {
            streets.clear()
            streets.addAll(list)
            mAddress.clear()
            mAddress.addAll(streets)
            addressAdapter.notifyDataSetChanged()
        } else { //无下级街道/镇时直接返回所选区/县
            val districtFullName = "${provinceBean?.name}-${cityBean?.name}-${districtBean?.name}"

            val bean = SelectBean(provinceBean?.id.toString(), districtBean?.name)
            bean.provincesName = provinceBean?.name
            bean.citiesName = cityBean?.name
            dialogListener?.onClick(0, bean)
            dismissAllowingStateLoss()
        }
    }


    /**
     * Clears the selected state of all three tabs so callers can then mark just one.
     */
    private fun resetAllState() {
        requireView().findViewById<TextView>(R.id.tv_province).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_city).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_district).isSelected = false
    }

    /**
     * Dismisses the host activity's dialog when the host is a BaseActivity; other hosts are left
     * alone.
     */
    override fun onRequestFinish(isShowLog: Boolean) {
        super.onRequestFinish(isShowLog)
        if (activity is BaseActivity) {
            (activity as BaseActivity).dismissDialog()
        }
    }
}
