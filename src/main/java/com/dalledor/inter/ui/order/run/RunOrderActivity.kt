/*
 * Runs the screen shown while an order is in progress: a navigation map, a swipe button that
 * advances the order, call buttons, a marquee and labels for remaining distance and time. All
 * order data comes from the RunOrderUtlis object. onCreate sets up navigation, registers a status
 * callback, then builds the views from that object's state. Most later events (status codes,
 * dialog answers, the result from RunOrderListActivity) end in the same three calls: setPhon,
 * initButtonText and initMapViewPath. isGps switches between full-screen navigation and the
 * overview layout by animating the top and call panels' margins. Navigation and speech callbacks
 * update the labels, the overview icon and whether navigation speaks.
 */
package com.dalledor.inter.ui.order.run

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.kt.baselib.BaseLib
import cn.kt.baselib.dialog.ConfirmDialog
import cn.kt.baselib.utils.callPhone
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.log
import cn.kt.baselib.utils.visible
import cn.velviren.amaplib.mapViewUtlis.util.AMapUtil
import cn.velviren.amaplib.naviUtils.ICallBack
import cn.velviren.amaplib.naviUtils.TTSController

import com.amap.api.navi.AMapNaviView
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.dialogs.EndOrderDialog
import com.dalledor.inter.dialogs.GetAllOrderDialog
import com.dalledor.inter.models.CancelOrderListening
import com.dalledor.inter.models.CancelTotalOrderBean
import com.dalledor.inter.models.OrderMoneyListening
import com.dalledor.inter.models.OrderPriceBean
import com.dalledor.inter.models.UpdateAddressListening
import com.dalledor.inter.ui.base.BaseMp3AndNaviActivity
import com.dalledor.inter.ui.order.adapter.SortMarqueeAdapter
import com.dalledor.inter.utils.RunOrderUtlis
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.ac_runorder1.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.withArguments

class RunOrderActivity : BaseMp3AndNaviActivity(), CancelOrderListening,OrderMoneyListening,UpdateAddressListening,ICallBack {
    /**
     * Created on first use in initData, where it is initialized and given this activity as its
     * ICallBack, so its codes reach onCompleted.
     */
    val mTtsManager by lazy { TTSController.getInstance(applicationContext) }

    /**
     * Every order value read on this screen (state, id, lat, lon, phones, button text) comes from
     * this object, so each view shows whatever it holds at the moment of the call.
     */
    val runOrderUtlis by lazy {
        RunOrderUtlis.get()
    }


    /**
     * Order matters: initNavi runs before anything that plans a route, and initData runs before
     * initView and initButtonText. initData and initView both dereference state with !!, so a null
     * state throws. A finish() inside initData does not stop onCreate; the later init calls still
     * run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_runorder1)
        initTitleBar(false)
        initNavi(savedInstanceState)
        initData()
        initRecordMp3()
        initView()
        initButtonText()
        initClick()
        initMapViewPath()
    }

    /**
     * Plans a route only when a running order exists. It passes 0.0, 0.0 as the first two
     * arguments and the order's lat and lon as the last two. The status callback, rePlanning and
     * onActivityResult call it again.
     */
    fun initMapViewPath() {
        if(runOrderUtlis.getRunOrder() != null){
            initNaviSuccess(0.0,0.0, runOrderUtlis.lat,runOrderUtlis.lon)
        }
    }


    private fun initClick() {
        ac_runorder_overview.onClick { setOverview() }
        // When isArrive() is true, slidingButton advances only if EndOrderDialog answers 1; any
        // other answer leaves the order unchanged. Otherwise the swipe advances at once.
        ac_runorder_slidingButton.setOnSwipeListener { if(runOrderUtlis.isArrive()){val dialog = EndOrderDialog();dialog.setDialogListener { i, s -> if(i == 1)runOrderUtlis.slidingButton(this)};dialog.show(supportFragmentManager,"EndOrder") }else runOrderUtlis.slidingButton(this) }
        // The tap closes the screen only when isBaseUrl() is not 0; with 0 it does nothing.
        ac_runorder_roll.onClick { if(MyApplication.isBaseUrl() != 0 ) finish() }
        ac_runorder_navi.onClick { isGps(true) }
        ac_runorder_call.findViewById<View>(R.id.fr_noguest_phone).onClick {
            val order = runOrderUtlis.getRunOrder()
            // The passenger can be called only once state > 2. Below that, or with no running
            // order, a toast says the passenger has not paid.
            if((order?.state ?: 0) > 2){
                // secretPhone is preferred; passengerPhone is dialled when secretPhone is null or
                // empty.
                RxPermissions(this@RunOrderActivity).requestEach(Manifest.permission.CALL_PHONE)
                        .subscribe { callPhone(if (order?.secretPhone.isNullOrEmpty()) order?.passengerPhone else order?.secretPhone) }
            }else
                Toast.makeText(this@RunOrderActivity,"乘客未支付,无法联系乘客",Toast.LENGTH_SHORT).show()
        }
        ac_runorder_call.findViewById<View>(R.id.fr_noguest_service).onClick {
            RxPermissions(getAct()).requestEach(Manifest.permission.CALL_PHONE)
                    .subscribe {
                        // Nothing is dialled when the app base data has no customer service entry;
                        // when there is one, the number dialled comes from getServicePhine().
                        if(MyApplication.instance?.mAppBaseData?.customerService.isNullOrEmpty()) return@subscribe
                        callPhone(runOrderUtlis.getServicePhine())
                    }
        }
        ac_runorder1_phoneLL.findViewById<View>(R.id.ac_noguest_moreTv).onClick {
            // The result is handled in onActivityResult under the same request code.
            startActivityForResult<RunOrderListActivity>(ACTIVITY_MORE)
        }
        ac_runorder_refreshLL.onClick { refresh() }
    }
    /**
     * The reloaded order reaches this screen through the listener registered in initData, not
     * through a return value.
     */
    fun refresh(){
        runOrderUtlis.updataTotalOrder(this)
    }
    /**
     * true enters navigation mode and false leaves it. Each branch runs a 500 ms int animation
     * over 0..100 in opposite directions. It moves the top panel by progress percent of its
     * measured height through a negative top margin. It moves the call panel through a negative
     * bottom margin, but only while state < 6. The layout params are the views' own objects, so
     * changing them and then requesting layout applies the new margins.
     */
    fun isGps(isGPS:Boolean) {
        initTitleBar(isGPS)
        isGpsNavi(isGPS)
        val layoutParamsTop = ac_runorder_top.layoutParams as RelativeLayout.LayoutParams
        val layoutParamsFra = ac_runorder_call.layoutParams as RelativeLayout.LayoutParams
        // Example: with a top panel 200 px tall, progress 50 gives a top margin of -100 and
        // progress 100 gives -200, which moves the panel fully off screen.
        if(isGPS) {
            ac_runorder_slidingBLL.background = getAct()?.let { ContextCompat.getDrawable(it, runOrderUtlis.getButDrawable()) }
            val animator: ValueAnimator = ValueAnimator.ofInt(0, 100)
            animator.duration = 500
            animator.addUpdateListener {
                log("111111 ${it.animatedValue}")
                val progress = it.animatedValue as Int
                val isRun =1
                layoutParamsTop.setMargins(layoutParamsTop.leftMargin,(-ac_runorder_top.measuredHeight*progress/100), layoutParamsTop.rightMargin, layoutParamsTop.bottomMargin)
                if (runOrderUtlis.state!! < 6) {
                    layoutParamsFra.setMargins(layoutParamsFra.leftMargin, layoutParamsFra.topMargin, layoutParamsFra.rightMargin, -ac_runorder_call.measuredHeight * progress / 100)
                }

                mapView.requestLayout()
                mapView.invalidate()

                ac_runorder_roll.alpha = (100- progress).toFloat()
                // isRun is always 1 in this listener, so panels are never hidden while frames run;
                // hiding happens only in onAnimationEnd.
                if (isRun == 2) {ac_runorder_top.gone();ac_runorder_call.gone()}
            }
            animator.addListener( object: Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                // At the end, progress is 0, so both margins go back to 0. The panels are then
                // hidden with gone, so they take no space instead of sitting at a negative margin.
                override fun onAnimationEnd(p0: Animator?) {
                    val isRun =2
                    val progress = 0
                    layoutParamsTop.setMargins(layoutParamsTop.leftMargin, (-ac_runorder_top.measuredHeight * progress / 100), layoutParamsTop.rightMargin, layoutParamsTop.bottomMargin)
                    if (runOrderUtlis.state!! < 6) {
                        layoutParamsFra.setMargins(layoutParamsFra.leftMargin, layoutParamsFra.topMargin, layoutParamsFra.rightMargin, -ac_runorder_call.measuredHeight * progress / 100)
                    }

                    mapView.requestLayout()
                    mapView.invalidate()
                    ac_runorder_roll.alpha = (100- progress).toFloat()
                    if (isRun == 2) {ac_runorder_top.gone();ac_runorder_call.gone()}
                }
                override fun onAnimationCancel(p0: Animator?) {
                }

                // Puts both panels at margin 0 before the first frame. isRun is 0 here, so nothing
                // is hidden.
                override fun onAnimationStart(p0: Animator?) {
                    val isRun =0
                    val progress = 0
                    layoutParamsTop.setMargins(layoutParamsTop.leftMargin,(-ac_runorder_top.measuredHeight*progress/100), layoutParamsTop.rightMargin, layoutParamsTop.bottomMargin)
                    if (runOrderUtlis.state!! < 6) {
                        layoutParamsFra.setMargins(layoutParamsFra.leftMargin, layoutParamsFra.topMargin, layoutParamsFra.rightMargin, -ac_runorder_call.measuredHeight * progress / 100)
                    }

                    mapView.requestLayout()
                    mapView.invalidate()
                    ac_runorder_roll.alpha = (100- progress).toFloat()
                    if (isRun == 2) {ac_runorder_top.gone();ac_runorder_call.gone()}
                }
            } )
            animator.start()
            // These views are hidden right after start(), before any frame runs, so the overview
            // controls disappear at once while the panels slide.
            ac_runorder_roll.gone()
            constraintview.gone()
            overviewll.gone()
            ac_runorder_refreshLL.gone()
        }else{
            val animator: ValueAnimator = ValueAnimator.ofInt(100, 0)
            animator.duration = 500
            animator.addUpdateListener {
                log("111111 ${it.animatedValue}")
                val progress = it.animatedValue as Int
                val isRun = 1
                // isRun is 1, so this block never runs during frames; the panels become visible
                // through onAnimationStart and the visible() calls after start().
                if (isRun == 0) { ac_runorder_top.visible();val state = runOrderUtlis.state!!;if (state < 6)ac_runorder_call.visible() }
                layoutParamsTop.setMargins(layoutParamsTop.leftMargin, (-ac_runorder_top.measuredHeight * progress / 100), layoutParamsTop.rightMargin, layoutParamsTop.bottomMargin)
                if (runOrderUtlis.state!! < 6) {
                    // Here the height is divided by 100 before the multiply. For a 250 px panel,
                    // progress 50 gives 250/100*50 = -100, not -125, and progress 100 gives -200.
                    layoutParamsFra.setMargins(layoutParamsFra.leftMargin, layoutParamsFra.topMargin, layoutParamsFra.rightMargin, -ac_runorder_call.measuredHeight / 100 * progress)
                }

                ac_runorder_roll.alpha = (100- progress).toFloat()
                mapView.requestLayout()
                mapView.invalidate()
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                // With progress 0, both margins return to 0. isRun is 2, so the visible() block is
                // skipped and the panels keep the visibility set at the start.
                override fun onAnimationEnd(p0: Animator?) {
                    val isRun = 2
                    val progress = 0
                    if (isRun == 0) {ac_runorder_top.visible();val state = runOrderUtlis.state!!;if (state < 6)ac_runorder_call.visible()}
                    layoutParamsTop.setMargins(layoutParamsTop.leftMargin, (-ac_runorder_top.measuredHeight * progress / 100), layoutParamsTop.rightMargin, layoutParamsTop.bottomMargin)
                    if (runOrderUtlis.state!! < 6) {
                        layoutParamsFra.setMargins(layoutParamsFra.leftMargin, layoutParamsFra.topMargin, layoutParamsFra.rightMargin, -ac_runorder_call.measuredHeight / 100 * progress)
                    }

                    ac_runorder_roll.alpha = (100- progress).toFloat()
                    mapView.requestLayout()
                    mapView.invalidate()
                }
                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                    val isRun = 0
                    val progress = 0
                    if (isRun == 0) {ac_runorder_top.visible();val state = runOrderUtlis.state!!;if (state < 6)ac_runorder_call.visible()}
                    layoutParamsTop.setMargins(layoutParamsTop.leftMargin, (-ac_runorder_top.measuredHeight * progress / 100), layoutParamsTop.rightMargin, layoutParamsTop.bottomMargin)
                    if (runOrderUtlis.state!! < 6) {
                        layoutParamsFra.setMargins(layoutParamsFra.leftMargin, layoutParamsFra.topMargin, layoutParamsFra.rightMargin, -ac_runorder_call.measuredHeight / 100 * progress)
                    }

                    ac_runorder_roll.alpha = (100- progress).toFloat()
                    mapView.requestLayout()
                    mapView.invalidate()
                }
            })
            animator.start()
            ac_runorder_top.visible()
            constraintview.visible()
            ac_runorder_roll.visible()
            overviewll.visible()
            ac_runorder_refreshLL.visible()
        }
    }

    /**
     * Text, background and destination label are all read from runOrderUtlis, so calling this
     * again after a status change redraws the button for the new state. Navigation mode sets the
     * same background from getButDrawable instead.
     */
    fun initButtonText() {
        ac_runorder_slidingButton.changeButtonText(runOrderUtlis.getButtonText())
        ac_runorder_slidingBLL.background = getAct()?.let { ContextCompat.getDrawable(it, runOrderUtlis.getButtonDrawable()) }
        ac_runorder_endAddrTV.text = runOrderUtlis.getEndAddressName()
    }

    /**
     * Called with the remaining route distance; AMapUtil formats it into readable text for the
     * label.
     */
    override fun getPathRetainDistance(distance: Int) {
        ac_runorder_numberkmTV.text = AMapUtil.getFriendlyLength(distance)
    }
    override fun getPathRetainTime(time: Int) {
        ac_runorder_numbertimeTV.text = AMapUtil.getFriendlyTime(time)
    }

    override fun naviSuccess() {

    }
    /**
     * Shows the route icon while the map is in overview and the location icon otherwise.
     */
    override fun setOverView(isOverview: Boolean) {
        if (isOverview)
            ac_runorder_overview.background = ContextCompat.getDrawable(this,R.mipmap.icon_route)
        else
            ac_runorder_overview.background = ContextCompat.getDrawable(this,R.mipmap.icon_location)
    }

    override fun rePlanning() {
        initMapViewPath()
    }

    /**
     * When navigation is cancelled, the layout returns to overview mode.
     */
    override fun naviCancel() {
        isGps(false)
    }

    override fun getAMapNaviView(): AMapNaviView? {
        return mapView

    }


    /**
     * Overview mode uses the color_314 status bar with light icons, and navigation mode uses a
     * white bar with dark icons.
     */
    private fun initTitleBar(isGps:Boolean) {
        if (!isGps) {
            immersionBar.statusBarColor(R.color.color_314).statusBarDarkFont(false).init()
        } else {
            immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).init()
        }
    }

    private fun initData(intents: Intent? = intent) {
        // Handles status codes from runOrderUtlis. 2 refreshes after the GetAllOrderDialog
        // answers, whatever the answer. 4 stops recording and closes. 11, 21 after confirmation,
        // and any unlisted code refresh the phone, button and route. 20 and 100 stop recording and
        // close.
        runOrderUtlis.setListening {
            when(it){
                2->GetAllOrderDialog().let { it.setDialogListener{a,b->setPhon();initButtonText();initMapViewPath() };it.show(this.supportFragmentManager,"getall") }
                4->{
                    stopRecordMp3()
                    finish() }
                11->{
                    setPhon()
                    initButtonText();
                    initMapViewPath()
                }
                // The dialog cannot be dismissed and has no left button, so confirming it is the
                // only way out, and that closes the screen.
                20->ConfirmDialog().let { dialog ->
                    dialog.withArguments("cancelable" to false, "title" to "订单变更", "msg" to "订单已取消", "showLeft" to false)
                    dialog.setDialogListener { _, _ -> stopRecordMp3();finish() }
                    dialog.show(this.supportFragmentManager, "cd")
                }
                21->ConfirmDialog().let { dialog ->
                    dialog.withArguments("cancelable" to false, "title" to "订单变更", "msg" to "订单已更新", "showLeft" to false)
                    dialog.setDialogListener { _, _ -> setPhon();initButtonText();initMapViewPath() }
                    dialog.show(this.supportFragmentManager, "cd")
                }
                100->{Toast.makeText(this,"订单发生异常",Toast.LENGTH_SHORT).show();stopRecordMp3();finish()}
                else -> {setPhon();initButtonText();initMapViewPath()}
            }
        }
        // States of 6 and above close the screen at once. The rest of initData still runs, as do
        // the later init calls in onCreate.
        if(runOrderUtlis.state!! >= 6) finish()
        mTtsManager.init()
        mTtsManager.setICallBack(this)
        // Recording starts with the order id only when runOrderUtlis says it should.
        if(runOrderUtlis.isStartRecordMp3())
            satartRecordMp3(runOrderUtlis.id)
    }

    private fun initView() {
        ArrayList<String>().let {
            it.add("请全程提供静默服务,保持车内干净整洁")
            it.add("实时保护司乘安全 (实时定位已开启)")
            roll_text.setAdapter(SortMarqueeAdapter(BaseLib.context!!, it))
        }
        setPhon()

        // The call panel shows only for state < 5, while the isGps animations use < 6 as their
        // limit.
        if(runOrderUtlis.state!! < 5)
            ac_runorder_call.visible()
        else
            ac_runorder_call.gone()

    }

    /**
     * In navigation mode, back only returns to overview. Otherwise it closes the screen only when
     * state is null or above 6. super.onBackPressed is never called, so for other states the key
     * does nothing.
     */
    override fun onBackPressed() {
        if(isGps)
            isGps(false)
        else
            if(runOrderUtlis.state ==null || runOrderUtlis.state!! >6)
                finish()
    }

    fun  setPhon() {
        // Reads the label from the included phone layout inside ac_runorder1_phoneLL.
        val phone = ac_runorder1_phoneLL.findViewById<TextView>(R.id.fr_noguest_phoneText)
        phone.text = runOrderUtlis.getPhoneEnd().toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After RunOrderListActivity returns OK, the screen is redrawn from the current order and
        // runOrderUtlis.playRunOrder() runs.
        if(ACTIVITY_MORE == requestCode && resultCode == Activity.RESULT_OK){
            setPhon()
            initButtonText()
            initMapViewPath()
            runOrderUtlis.playRunOrder()
        }
    }

    /**
     * Speech codes matter only in navigation mode. Code 1 stops navigation speech and any other
     * code starts it; with a null mAMapNavi, nothing happens.
     */
    override fun onCompleted(code: Int) {
        log("语音播报回调 code = $code")
        if ( isGps) {
            if (code == 1) {
                mAMapNavi?.stopSpeak()
            } else {
                mAMapNavi?.startSpeak()
            }
        }
    }


    /**
     * 方法必须重写
     */
    override fun onResume() {
        // Forwards the lifecycle to the navigation map view.
        super.onResume()
        mapView.onResume()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun cancelOrder(code: Int, orderBean: CancelTotalOrderBean) {
        // 410 and 160 both pass the same arguments to runOrderUtlis.cancelOrder, 161 closes the
        // screen, and any other code is ignored.
        when(code){
            410 -> runOrderUtlis.cancelOrder(this,code,orderBean)
            160 -> this.runOrderUtlis.cancelOrder(this,code,orderBean)
            161 -> {
                finish()
            }
        }
    }
    /**
     * Price updates are received but ignored here, as are address updates below.
     */
    override fun orderMoney(code: Int, orderBean: OrderPriceBean) {
    }

    override fun updateAddress() {

    }

    /**
     * Request code for RunOrderListActivity. It is set when the activity is constructed, so it is
     * ready in click handlers even though it is declared last.
     */
    val ACTIVITY_MORE = 10002
}
