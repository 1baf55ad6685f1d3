/*
 * Extension helpers for the driver app: phone-number checks, SMS resend countdowns, runtime
 * permission prompts, web pages opened with the saved login token, confirm dialogs, list setup,
 * animators, number formatting and logout. Shared state lives outside these functions: the default
 * MMKV store (keys "TOKEN" and "ID"), MyApplication.cityCode and instance, the RunOrderUtlis
 * singleton and the MqttManager connection. startRunActivity reads RunOrderUtlis and may first
 * refresh it from the server before opening RunOrderActivity, then reports the outcome through its
 * callback. exit works in a fixed order: close screens, tell the MQTT server, close MQTT, post
 * logout, drop the token, then call next.
 */
package com.dalledor.inter.utils

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.adapter.BaseRecyclerAdapter
import cn.kt.baselib.dialog.ConfirmDialog
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.callPhone
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.log
import cn.kt.baselib.utils.visible
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout

import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.models.Resp
import com.dalledor.inter.ui.order.run.RunOrderActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.regex.Pattern

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.toast

/**
 *判断手机号格式是否正确
 */
fun String.isPhoneNO(): Boolean {
    // The whole string must match: a leading 1, one character from the bracketed set, then exactly
    // nine digits, so only 11-character inputs can pass; "13812345678" matches, while
    // "12345678901" fails on its second character.
    val regExp = "^1[3|4|5|6|7|8|9]\\d{9}$"
    val p = Pattern.compile(regExp)
    val m = p.matcher(this)
    return m.matches()
}

/**
 * Returns an unstarted timer, so the caller must call start(); a null argument falls back to the
 * same default as an omitted one.
 */
fun TextView.countDownTimer(millisInFuture: Long? = 59999,
                            countDownInterval: Long? = 1000): CountDownTimer {
    // The default of 59999 ms rather than 60000 keeps the first label at 60s instead of 61s.
    return object : CountDownTimer(millisInFuture ?: 59999, countDownInterval ?: 1000) {
        override fun onFinish() {
            this@countDownTimer.background = ContextCompat.getDrawable(this@countDownTimer.context, R.drawable.line_499)
            this@countDownTimer.isEnabled = true
            this@countDownTimer.text = "重新发送"
        }

        /**
         * The +1 rounds the remaining time up, so 59999 ms shows "60s" and 1500 ms shows "2s"; the
         * view stays disabled until onFinish re-enables it.
         */
        override fun onTick(millisUntilFinished: Long) {
            this@countDownTimer.text = "已发送 ${(millisUntilFinished / 1000) + 1}s"
            this@countDownTimer.isEnabled = false

        }
    }
}

@SuppressLint("CheckResult")
fun Activity.requestPermiss(hintStr: String, permissions: Array<String>, next: () -> Unit) {
    val rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(this)
    // requestEachCombined emits one result for all the permissions, so next() runs once, and only
    // when every one is granted.
    rxPermissions.requestEachCombined(*permissions)
            .subscribe {
                // Both denial branches show the same hintStr toast and neither calls next, so a
                // caller that needs to react to refusal has no signal.
                if (it.granted) {
                    //允许了
                    next()
                } else if (it.shouldShowRequestPermissionRationale) {
                    //拒绝了
                    Toast.makeText(this, hintStr, Toast.LENGTH_LONG).show()

                } else {
                    //拒绝了并且勾选了不再提示
                    Toast.makeText(this, hintStr, Toast.LENGTH_LONG).show()
                }
            }
}

/**
 * The appended suffix starts with "&", so UrlStr is expected to already carry a query string; a
 * null or empty URL opens nothing and only shows hint, or R.string.html_hint when hint is empty.
 */
fun Activity.startWebView(UrlStr: String?, requestCode: Int? = -1, isTooken: Boolean = true, hint: String? = "") {
    if (null != UrlStr && !UrlStr.isEmpty()) {
        val token = if (isTooken) "&token=${MMKV.defaultMMKV().getString("TOKEN", "") ?: ""}&cityCode=${com.dalledor.inter.application.MyApplication.cityCode}"
        else ""
        // Only the default -1 opens the page without a result; a null requestCode still takes this
        // branch and becomes startActivityForResult with -1.
        if (requestCode != -1)
            startActivityForResult<WebViewActivity>(requestCode ?: -1, "url" to "${UrlStr}${token}")
        else
            startActivity<WebViewActivity>("url" to "${UrlStr}${token}")
    } else {
        toast(if (hint.isNullOrEmpty()) resources.getString(R.string.html_hint) else hint)
    }
}

/**
 * Same behaviour as the Activity version, but the result request goes through the Fragment, so the
 * result arrives at the Fragment; the plain start and the toast use requireActivity(), which
 * throws if the Fragment is detached.
 */
fun Fragment.startWebView(UrlStr: String?, requestCode: Int? = -1, isTooken: Boolean = true, hint: String? = "") {
    if (null != UrlStr && !UrlStr.isEmpty()) {
        val token = if (isTooken) "&token=${MMKV.defaultMMKV().getString("TOKEN", "") ?: ""}&cityCode=${com.dalledor.inter.application.MyApplication.cityCode}"
        else ""
        if (requestCode != -1)
            startActivityForResult<WebViewActivity>(requestCode ?: -1, "url" to "${UrlStr}${token}")
        else
            requireActivity().startActivity<WebViewActivity>("url" to "${UrlStr}${token}")
    } else {
        requireActivity().toast(if (hint.isNullOrEmpty()) resources.getString(R.string.html_hint) else hint)
    }
}

/**
 *
 * 11及以上版本检查后台位置权限 如果失败 则弹框提示
 * @param backgroundLocationRequestCode Int 位置请求码
 */
@TargetApi(Build.VERSION_CODES.R)
fun Activity.checkBackgroundLocationPermissionAPI30(backgroundLocationRequestCode: Int) {
    //先判断是否有权限
    val backgroundLocationPermission = Manifest.permission.ACCESS_BACKGROUND_LOCATION
    // When the permission is already granted nothing happens; otherwise the driver first sees an
    // explanation dialog, and the system prompt only follows a tap on the positive button.
    if (ContextCompat.checkSelfPermission(this, backgroundLocationPermission) == PackageManager.PERMISSION_GRANTED) {
        //已有后台定位权限

    } else {
        //否则弹出动态权限授权窗口，能则授权
        AlertDialog.Builder(this)
                .setTitle("定位后台权限请求")
                .setMessage("应用切换到后台,需要使用位置信息来确保您能接收到附近的订单信息")
                .setPositiveButton("确定") { dialog, which ->
                    val rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(this)
                    // A granted result does nothing further; both kinds of refusal show the same
                    // warning toast.
                    rxPermissions.requestEach(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            .subscribe {
                                if (it.granted) {
                                    //允许了
                                } else if (it.shouldShowRequestPermissionRationale) {
                                    //拒绝了
                                    Toast.makeText(this, "未获取到后台定位权限,应用切换到后台时可能接收不到订单信息", Toast.LENGTH_LONG).show()

                                } else {
                                    //拒绝了并且勾选了不再提示
                                    Toast.makeText(this, "未获取到后台定位权限,应用切换到后台时可能接收不到订单信息", Toast.LENGTH_LONG).show()
                                }
                            }
                }
                .setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                }
                .create().show()
    }
}


/**
 * The dialog cannot be dismissed by tapping outside and shows no left button, so its one button is
 * the only way out; next runs whatever button index the listener reports. The dialog is already
 * shown under the tag "cd" when it is returned.
 */
fun FragmentManager.showCancelOrder(text : String, title: String = "订单提醒", next : ()-> Unit): ConfirmDialog {
    return ConfirmDialog().withArguments(
            "cancelable" to false,
            "title" to title,
            "msg" to text,
            "showLeft" to false
    ).apply {
        setDialogListener { _, _ ->
            next()
        }
        show(this@showCancelOrder, "cd")
    }
}

/**
 * 检查单个权限是否允许
 * @receiver Context
 * @param permission String
 */
fun Context.checkSinglePermission(permission: String) = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * next runs only when the listener reports button index 1; any other index closes the dialog
 * without a callback.
 */
fun FragmentManager.showConfirmDialog(title: String, text: String, left: String = "取消", right: String = "确认", next: () -> Unit): ConfirmDialog {
    return ConfirmDialog().withArguments(
        "cancelable" to false,
        "title" to title,
        "msg" to text,
        "showLeft" to true
    ).apply {
        setDialogListener { p, _ ->
            if (p == 1){

                next()
            }

        }
        show(this@showConfirmDialog, "cd")
    }
}

/**
 * Pads a one-character string with a leading zero: "7" becomes "07", while "12" and "" come back
 * unchanged.
 */
fun String.MDAdd0() : String{
    return if (this.length == 1){
        "0$this"
    }else{
        this
    }
}

/**
 * 跳转司机行程订单界面(0表示打开了RunOrderActivity,1表示只有数据不进行任何操作,2权限有问题)
 * @receiver Context
 * @param next Function2<Int, String, Unit>
 */

inline fun Context.startRunActivity(helper: RequestHelper, crossinline  next : (Int,String) -> Unit){
    // Fine location is checked first; without it the result is next(2, "") and no order state is
    // read.
    val locationPermission = PermissionChecker.checkPermission(
            this
            ,Manifest.permission.ACCESS_FINE_LOCATION
            , Process.myPid()
            ,Process.myUid()
            , packageName)
    if (locationPermission == PermissionChecker.PERMISSION_GRANTED) {


        // State 1 sends a server request before opening the screen; any other state decides only
        // from the orders already held locally.
        val totalOrderUtlis = RunOrderUtlis.get()
        if (totalOrderUtlis.state == 1){
            when {
                totalOrderUtlis.orders != null -> {
                    // A non-null but empty order list gives the same "no passengers" result as a
                    // null list.
                    if (totalOrderUtlis.orders?.size == 0) {
                        next(1, "该行程暂无乘客")
                    }else{
                        val orderid = totalOrderUtlis.id
                        var isShowDialogIv = true
                        var dataIv : TotalOrderBean? = null
                        // The route id is posted and the reply arrives later, so next is called
                        // from inside the subscriber; that is why next is crossinline, since a
                        // non-local return from a lambda called inside an object expression is not
                        // allowed.
                        Api.get().post("driver/order/inter/router/toDepAddress", mapOf("routerId" to orderid).toRequestBody())
                                .defaultScheduler()
                                .subscribe(object : RespSubscriber<TotalOrderBean>(helper,isShowDialogIv) {
                                    // state is read again after setData, so the value returned by
                                    // the server, not the earlier 1, decides between opening
                                    // RunOrderActivity (below 5) and reporting the trip as
                                    // finished.
                                    override fun onSuccess(resp : Resp<TotalOrderBean>?,msg: String?) {
                                        dataIv = resp?.data
                                        if (isShowDialogIv) {
                                            totalOrderUtlis.setData(dataIv)
                                            if (totalOrderUtlis.state < 5) {
                                                startActivity<RunOrderActivity>()
                                                next(0, "")
                                            }else{
                                                next(1, "该行程已完成")
                                            }
                                        } else {
                                            next(1, "")
                                        }
                                    }

                                    override fun showToast(): Boolean {
                                        return true
                                    }

                                    // isShowDialogIv is set to false just before the check, so an
                                    // error always ends with next(1, "") and the activity is not
                                    // opened.
                                    override fun onError(code: Int, msg: String) {
                                        super.onError(code, msg)
                                        Log.e("utils", "code = $code , msg = $msg ")
                                        isShowDialogIv = false
                                        dataIv = null
                                        if (isShowDialogIv) {
                                            totalOrderUtlis.setData(dataIv)
                                            if (totalOrderUtlis.state < 5) {
                                                startActivity<RunOrderActivity>()
                                                next(0, "")
                                            }else{
                                                next(1, "该行程已完成")
                                            }
                                        } else {
                                            next(1, "")
                                        }

                                    }
                                })
                    }
                }
                else -> {
                    next(1, "该行程暂无乘客")
                }
            }

        }else if (!totalOrderUtlis.orders.isNullOrEmpty()){
            // This path checks the location permission a second time before opening the screen; a
            // refusal here also yields code 2.
            if (totalOrderUtlis.state < 5) {
                if (PermissionChecker.checkPermission(
                                this
                                ,Manifest.permission.ACCESS_FINE_LOCATION
                                , Process.myPid()
                                ,Process.myUid()
                                , packageName) == PermissionChecker.PERMISSION_GRANTED){
                    startActivity<RunOrderActivity>()
                    next(0, "")
                }else{
                    //权限不对
                    next(2, "")
                }

            }else{
                next(1, "该行程已完成")
            }
        }else{
            next(1, "该行程暂无乘客")
        }
    }else{
        //权限不对
        next(2, "")
    }
}


/**
 * 检查定位权限是否允许
 * @receiver Context
 */

fun Context.isLocationPermi(permission: String = Manifest.permission.ACCESS_FINE_LOCATION): Boolean = PermissionChecker.checkPermission(
        this
        ,permission
        , Process.myPid()
        ,Process.myUid()
        , packageName) == PermissionChecker.PERMISSION_GRANTED



/**
 * 初始化RecyclerView
 * @receiver SwipeRefreshRecyclerLayout
 * @param dataNullView View
 * @param adapter BaseRecyclerAdapter<*>?
 * @param mode Mode
 * @param onRefreshListener OnRefreshListener
 */

fun SwipeRefreshRecyclerLayout.initView(dataNullView: View, adapter: BaseRecyclerAdapter<*>?, mode: SwipeRefreshRecyclerLayout.Mode = SwipeRefreshRecyclerLayout.Mode.Top, onRefreshListener: SwipeRefreshRecyclerLayout.OnRefreshListener) {
    // With a null adapter no empty-view callback is registered, and dataNullView keeps whatever
    // visibility it had.
    adapter?.isDataNull {
        if (it) dataNullView.visible()
        else dataNullView.gone()
    }
    // A new vertical LinearLayoutManager replaces any earlier one each time initView runs, and it
    // is set before the adapter.
    layoutManager = LinearLayoutManager(context)
    this.mode = mode
    this.onRefreshListener = onRefreshListener
    this.adapter = adapter
}

/**
 * next(phase, value) gets 0 on start, 1 with the current value on each frame, and 2 on end. The
 * animation lasts time ms, and the caller must call start().
 */
inline fun Any.VAnimatorInt(start : Int = 0, end : Int = 100,time : Int,
                            crossinline next : (Int, Int) -> Unit) : ValueAnimator{
    // ofInt produces Int values, which is why animatedValue is cast to Int in the update listener.
    return ValueAnimator.ofInt(start, end).apply {
        duration = time.toLong()
        addUpdateListener {
            this@VAnimatorInt.log("111111 ${it.animatedValue}")
            next(1, it.animatedValue as Int)
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // ValueAnimator also calls onAnimationEnd after cancel(), so phase 2 arrives whether
            // the animation finishes or is cancelled.
            override fun onAnimationEnd(animation: Animator?) {
                next(2, 0)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                next(0, 0)
            }

        })
    }
}

/**
 * A null order or a null state throws NullPointerException; a state of 2 or less shows a toast;
 * only a state above 2 asks for CALL_PHONE.
 */
fun Activity.callPassPhone(order : OrderInfoBean?){
    val state = order?.state
    when {
        state == null -> {
            throw NullPointerException()
        }
        state > 2 -> {
            //可以联系乘客
            RxPermissions(this).requestEach(Manifest.permission.CALL_PHONE)
                    .subscribe {
                        // secretPhone is dialled when it is present; passengerPhone is used only
                        // when secretPhone is null or empty.
                        callPhone(if (order?.secretPhone.isNullOrEmpty()) order?.passengerPhone else order?.secretPhone)
                    }

        }
        else -> {
            toast("乘客未支付,无法联系乘客")

        }
    }

}

/**
 * Both server calls depend on MyApplication.instance; when it is null only the token is removed
 * and next runs.
 */
fun Context.exit(next : () -> Unit){
    com.dalledor.inter.application.MyApplication.instance?.closeBeforeAc()
    if (com.dalledor.inter.application.MyApplication.instance != null)
    { MqttManager.getInstance().publishMessage("/ping/inter-server",
        "{\"data\":{\"dead\":true,\"id\":\"${MMKV.defaultMMKV().getString("ID", "") ?: ""}\"},\"code\":2}")
        // The "dead" message goes out before close(), so the server hears about the logout while
        // the connection is still open; the connect flag is reset so that later code sees MQTT as
        // disconnected.
        MqttManager.getInstance().close();MqttLinkUtils.get().connect=false }

    if (com.dalledor.inter.application.MyApplication.instance != null) {
        Api.get().post("/driver/driver/logout", mapOf())
                .defaultScheduler()
                .subscribe(object : RespSubscriber<String>(object : RequestHelper {}, true) {
                    override fun onSuccess(resp: Resp<String>?, msg: String?) {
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
    // TOKEN is removed after the logout request is subscribed, and next is called without waiting
    // for the server reply.
    MMKV.defaultMMKV().removeValueForKey("TOKEN")
    next()

}

/**
 * 按format格式化数字，为null或0时返回"0.00"
 */
fun Any?.formatToDot0(num: String?, format: String = "0.00") : String{
    return when {
        num == null -> "0.00"
        num.toDouble() == 0.0 -> "0.00"
        else -> {
            val f = DecimalFormat(format)
            // HALF_DOWN sends exact halves toward zero: "2.5" with format "0" gives "2", while "1"
            // with the default format gives "1.00".
            f.roundingMode = RoundingMode.HALF_DOWN
            f.format(num.toDouble())
        }
    }
}
