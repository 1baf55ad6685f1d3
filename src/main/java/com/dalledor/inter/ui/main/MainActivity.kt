/*
 * Home screen of the driver app. onCreate only shows the layout and refreshes the token, and
 * initMain is passed as both callbacks of TokenSubscriber. So the pager, tabs, toolbar actions,
 * upload service, dictionary request, device update, MQTT link and location request all start only
 * after the refresh request has called back.
 */
package com.dalledor.inter.ui.main

import android.Manifest
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.utils.callPhone
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.TabEntity
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.TokenSubscriber
import com.dalledor.inter.net.deviceUpdate
import com.dalledor.inter.service.Mp3UploadAllFileService
import com.dalledor.inter.ui.main.fragment.MessageFragment
import com.dalledor.inter.ui.main.fragment.TripFragment
import com.dalledor.inter.ui.order.RouterListActivity
import com.dalledor.inter.ui.setting.SettingActivity
import com.dalledor.inter.ui.wallet.WalletActivity
import com.dalledor.inter.utils.toRequestBody
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 首页：工具栏（钱包、订单、客服、资质、设置），行程、消息
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 刷新 token：旧 token 随即失效，其余请求在刷新之后发出
        Api.get().post("driver/driver/token/refresh", mapOf("appType" to "2").toRequestBody())
            .defaultScheduler()
            .subscribe(TokenSubscriber(false, this, false, this, false, this, { _, _ -> initMain() }, { _, _ -> initMain() }))
    }

    /**
     * This runs from a TokenSubscriber callback, after the refresh, so every request made here
     * goes out with the refreshed token.
     */
    private fun initMain() {
        // Position 0 gives TripFragment and any other position gives MessageFragment. getCount of
        // 2 keeps positions within 0..1.
        main_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = if (position == 0) TripFragment() else MessageFragment()

            override fun getCount() = 2
        }
        // The tab order must match the pager: index 0 "行程" pairs with TripFragment, so a tab index
        // can be used directly as currentItem.
        main_tab.setTabData(arrayListOf<CustomTabEntity>(TabEntity("行程", 0, 0), TabEntity("消息", 0, 0)))
        main_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                main_viewpager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        // Toolbar positions 0 to 4 open the wallet, the route list, a customer-service call, the
        // certification page and settings. Any other position does nothing.
        main_tool.setClick { _, position ->
            when (position) {
                0 -> startActivity<WalletActivity>()
                1 -> startActivity<RouterListActivity>()
                // customerService is passed on as it is, even when it is null.
                2 -> callPhone(this, MyApplication.instance?.mAppBaseData?.customerService)
                // This uses .let, not ?.let, so missing base data still reaches the block as a
                // null url and shows the hint. The extra parameters start with "&", so certPage is
                // expected to carry a query part already.
                3 -> MyApplication.instance?.mAppBaseData?.certPage.let { url ->
                    if (url.isNullOrEmpty()) toast(getString(R.string.html_hint))
                    else startActivity<WebViewActivity>("url" to url + "&token=${MMKV.defaultMMKV().getString("TOKEN", "") ?: ""}&cityCode=${MyApplication.cityCode}")
                }
                4 -> startActivity<SettingActivity>()
            }
        }
        Mp3UploadAllFileService.start(this)
        Api.get().post("driver/auth/dict", emptyMap()).defaultScheduler().subscribe(DictSubscriber(false, this, false, this))
        // The stored ID may be null when unset. The empty callback ignores the result.
        deviceUpdate(MMKV.defaultMMKV().decodeString("ID")) {}
        MyApplication.instance?.linkMqtt()
        // requestEach emits one result per permission, so LocationPermissionConsumer is called
        // twice, once for fine and once for coarse location. Errors go to ThrowableLogger.
        RxPermissions(this).requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe(LocationPermissionConsumer(this, this), ThrowableLogger)
    }
}
