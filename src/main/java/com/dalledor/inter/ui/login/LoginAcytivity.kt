/*
 * Runs the driver login screen, which has a password mode and an SMS-code mode that share one
 * input field, et_pwd. isCodeLogin picks the mode: setPwdView and setCodeView reset the field, and
 * isClick enables the login button from field lengths and the agreement checkbox. On submit,
 * loginPwd or loginCode checks the input, posts it through Api, and leaves the response to
 * subscriber classes. The agreement state is kept in MMKV under "isAgreement", which the legal
 * dialog sets, and a LoginFinishbean event or the onDestroy step ends the screen and its
 * countdown.
 */
package com.dalledor.inter.ui.login

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import androidx.core.app.NotificationCompat

import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.dialog.LegalProvisionsAndPrivacyPoliciesDialog
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.getAndroidId
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.isPassword
import cn.kt.baselib.utils.selectLength
import cn.kt.baselib.utils.visible

import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.LoginFinishbean
import com.dalledor.inter.net.Api
import com.dalledor.inter.ui.main.MainActivity
import com.dalledor.inter.utils.ContinuousClickUtils
import com.dalledor.inter.utils.countDownTimer
import com.dalledor.inter.utils.toRequestBody
import com.dalledor.inter.widget.PhoneEditText
import com.tencent.mmkv.MMKV

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginAcytivity : BaseActivity() {

    /**
     * false means password mode. tv_codeLogin flips it, and the login click, isClick and initView
     * read it, so initView always opens in password mode.
     */
    var isCodeLogin = false
    /**
     * Built in initView on the get-code view and cancelled in onDestroy, so it does not keep
     * ticking after the screen is gone.
     */
    var mCountDownTimer: CountDownTimer? = null
    /**
     * Lazy, so the click counter is created on the first tv_name click and then keeps its count
     * for the life of the activity.
     */
    val continuousClickUtils by lazy { ContinuousClickUtils() }

    /**
     * initView runs before initData, so the cb_deal listener already exists when initData restores
     * the checkbox. A changed checked state then calls isClick and updates the login button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initEventBus()
        initView()
        initClik()
        initData()

    }

    private fun initData() {
        //获取全局数据
        if (MyApplication.instance?.mAppBaseData == null) {
            // Fetched only while the app holds no base data. The register and agreement clicks
            // read registerPage and userAgree from that data and show html_hint while it is
            // missing.
            Api.get().post("driver/auth/dict", mapOf())
                .defaultScheduler()
                .subscribe(LauncherDictSubscriber(helper = this, isShowDialog = true, errorToast = true))
        }
        // Same key that showLegal reads with decodeBool and writes with encode.
        val isAgreement = MMKV.defaultMMKV().getBoolean("isAgreement", false)
        cb_deal.isChecked=isAgreement

    }

    private fun initClik() {
        //密码显示隐藏
        ac_log_pwdshow.onClick {
            // Compares against the shared singleton instance. Any method other than the password
            // one is treated as visible, so the next tap masks the text again.
            if (et_pwd.transformationMethod == PasswordTransformationMethod.getInstance()) {
                et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ac_log_pwdshow.setDrawable(
                    resources.getDrawable(R.mipmap.icon_pwd_hide),
                    2
                )
            } else {
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                ac_log_pwdshow.setDrawable(
                    resources.getDrawable(R.mipmap.icon_pwd_show),
                    2
                )
            }
            et_pwd.selectLength()

        }

        //点击登录
        tv_login.onClick {
            // Chooses the submit path from the current mode, even though the button may already be
            // disabled by isClick.
            if (isCodeLogin) {
                loginCode()
            } else {
                loginPwd()
            }
        }
        //验证码登录点击
        tv_codeLogin.onClick {
            // Each switch clears et_pwd through setCodeView or setPwdView. That clearing fires
            // afterTextChanged, which re-runs isClick, so the button state follows the new mode's
            // length rule.
            isCodeLogin = !isCodeLogin
            if (isCodeLogin) {
                setCodeView()

            } else {
                setPwdView()
            }

        }
        ac_log_phone.onClick { handleAcLogPhoneClick(this, it) }
        //忘记密码
        tv_forgetPWD.onClick {
            // Passes the typed phone under "data", the same extra key initView reads to prefill
            // this screen.
            startActivity<ForgotPwdActivity>(
                "data" to ac_log_phone.phoneText
            )
        }
        //注册
        tv_new.onClick {
            // Null while the dictionary request has not filled mAppBaseData, and in that case only
            // the hint toast is shown.
            val url = MyApplication.instance?.mAppBaseData?.registerPage
            if (!url.isNullOrEmpty()) {
                startActivity<WebViewActivity>("url" to url)
            } else {
                toast(resources.getString(R.string.html_hint))
            }
        }
        //用户协议
        ac_log_platformAgreementTv.onClick {
            val url = MyApplication.instance?.mAppBaseData?.userAgree
            if (!url.isNullOrEmpty()) {
                // Both parts start with "&" and are appended straight onto the agreement URL. With
                // no stored token the result contains "&token=" with an empty value.
                val token = "&token=${
                    MMKV.defaultMMKV().getString(
                        "TOKEN",
                        ""
                    ) ?: ""
                }"+"&cityCode=${MyApplication.cityCode}"
                startActivity<WebViewActivity>("url" to url + token)
            } else {
                toast(resources.getString(R.string.html_hint))
            }
        }

        tv_name.onClick {

            // A fast click posts LoginFinishbean, which onLoginFinish below receives, closing
            // this screen. Otherwise the running click count is toasted.
            if (continuousClickUtils.isFastClick) {
                EventBus.getDefault().post(LoginFinishbean())


            } else {
                toast(continuousClickUtils.count.toString())

            }
        }

        tv_titleName.onClick {
            // Uses the fixed notification id 2, so each tap replaces the previous notification
            // instead of stacking a new one.
            notificationManager.notify(
                2,
                MyApplication.instance?.let { myApplication ->
                    val content = "接收到一条订单"
                    val id = "1"
                    // hashCode can be negative, so the id may look like "-12345". The order
                    // channel reuses it with "1" appended.
                    val channelId = myApplication.packageName.hashCode().toString()
                    // Channels exist only on API 26 and later. Below that, NotificationCompat
                    // ignores the channel id passed to the builder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        val mChannel = NotificationChannel(
                            channelId,
                            myApplication.getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_HIGH
                        )
                        val orderChannel = NotificationChannel(
                            channelId + "1",
                            "订单通知",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                        myApplication.notificationManager.createNotificationChannels(
                            listOf(mChannel, orderChannel)
                        )
                    }
                    // The channel ID is the package-name hash followed by "1", which is the ID of
                    // orderChannel ("订单通知"), not of mChannel. Both channels are created, but this
                    // notification posts to the second one.
                    val builder = NotificationCompat.Builder(myApplication, channelId + id)
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                    builder.setAutoCancel(true)
                    builder.setOnlyAlertOnce(true)
                    builder.setContentText(content)
                    builder.setTicker(content)
                    builder.setContentTitle(myApplication.getString(R.string.app_name))
                    // Pattern: wait 0 ms, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms.
                    builder.setVibrate( longArrayOf(0, 1000, 1000, 1000))
                    builder.setOnlyAlertOnce(true)
                    builder.setLights(Color.GREEN,1000,1000)
                    builder.setDefaults(Notification.DEFAULT_ALL)
                    val intent = if (content.contains("城际")) {
                        Intent(
                            myApplication.activitys[myApplication.activitys.size - 1],
                            MainActivity::class.java
                        )
                    } else {
                        Intent(
                            myApplication.activitys[myApplication.activitys.size - 1],
                            MainActivity::class.java
                        )
                    }
                    // Indexes the last entry of myApplication.activitys, so that list must not be
                    // empty when tapped. An empty list gives index -1 and throws.
                    val contentIntent = PendingIntent.getActivity(
                        myApplication.activitys[myApplication.activitys.size - 1],
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    builder.setContentIntent(contentIntent)
                    builder.setPriority(Notification.PRIORITY_MAX)
                    builder.build()
                }
            )

        }
    }

    private fun initView() {
        //更新view
        if (isCodeLogin) {
            setCodeView()
        } else {
            setPwdView()
        }
        // Prefills the phone number when the launching intent carries a non-empty "data" extra.
        val phone = intent.getStringExtra("data")
        if (!phone.isNullOrEmpty()) {
            ac_log_phone.setText(phone.toString())
        }

        ac_log_getcode.onClick {
            sendSms()

        }

        // Only afterTextChanged matters, and it recomputes the login button state on every edit of
        // the password or code.
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isClick()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Phone edits also re-check the button, so the 11-digit rule in isClick is applied as the
        // user types.
        ac_log_phone.setOnPhoneEditTextChangeListener(object : PhoneEditText.OnPhoneEditTextChangeListener{
            override fun onTextChange(number: String, isMatched: Boolean) {
                isClick()

            }

        })

        cb_deal.setOnCheckedChangeListener { buttonView, isChecked ->
            isClick()
        }

        //倒计时
        mCountDownTimer = ac_log_getcode.countDownTimer(59999L, 1000L)
        // Shown last, after the listeners are attached, so choosing in the dialog updates cb_deal
        // and the button through the listener.
        showLegal()
    }


    fun loginCode() {
        // Checks run in order and only the first failure is toasted. The code needs at least 3
        // characters here, while isClick asks for 4 to enable the button.
        if (et_pwd.text.toString().length < 3) {
            toast("请输入验证码")
        } else if (ac_log_phone.phoneText.toString().length !=11){
            toast("请输入正确的手机号")
        } else if (!Pattern.compile("^1[3|4|5|6|7|8|9]\\d{9}$").matcher(ac_log_phone.phoneText.toString()).matches()){
            toast("请输入正确的手机号")
        } else if (!cb_deal.isChecked){
            toast("请仔细阅读并同意《用户服务协议》与《隐私政策》")
        } else {
            // Sent as a request body with country code 86, the device's Android id from the
            // application context, and the device model. The result is handled by
            // LoginCodeSubscriber.
            Api.get().post(
                "driver/auth/code", mapOf(
                "areaNo" to 86,
                "appType" to 2,
                "roleType" to 2,
                "phone" to ac_log_phone.phoneText,
                "code" to et_pwd.text.toString(),
                "deviceCode" to getAndroidId(MyApplication.instance!!),
                "deviceModel" to Build.MODEL
            ).toRequestBody()
            )
                .defaultScheduler()
                .subscribe(LoginCodeSubscriber(helper = this, isShowDialog = true, errorToast = false, requestHelper = this, showDialog = true, activity = this))
        }
    }

    fun loginPwd() {
        // Adds an isPassword format check after the length, phone and agreement checks. The
        // password must be at least 8 characters, matching the enable rule in isClick.
        if (et_pwd.text.toString().length < 8) {
            toast("请输入密码")
        } else if (ac_log_phone.phoneText.toString().length !=11){
            toast("请输入正确的手机号")
        } else if (!Pattern.compile("^1[3|4|5|6|7|8|9]\\d{9}$").matcher(ac_log_phone.phoneText.toString()).matches()){
            toast("请输入正确的手机号")
        } else if (!cb_deal.isChecked){
            toast("请仔细阅读并同意《用户服务协议》与《隐私政策》")
        } else if (!isPassword(et_pwd.text.toString())){
            toast("密码格式不正确")
        } else {
            Api.get().post(
                "driver/auth/login", mapOf(
                "phone" to ac_log_phone.phoneText,
                "password" to et_pwd.text.toString(),
                "appType" to 2,
                "roleType" to 2,
                "deviceCode" to getAndroidId(this),
                "deviceModel" to Build.MODEL
                ).toRequestBody()
            )
                .defaultScheduler()
                .subscribe(LoginPwdResponse(helper = this, isShowDialog = true, errorToast = false, superHelper = this, superFlag = true, activity = this))
        }
    }

    fun getUserInfo() {
        // Posts an empty map with no toRequestBody conversion, unlike the login and SMS calls.
        Api.get().post(
            "driver/driver/info", mapOf(
            )
        )
            .defaultScheduler()
            .subscribe(
                UserInfoSubscriber(
                    helper = this,
                    isShowDialog = false,
                    errorToast = true,
                    requestHelper = this,
                    showDialog = false,
                    activity = this
                )
            )
    }

    fun isClick() {
        // Enables login on length and the checkbox only, and the phone regex is checked later on
        // submit. Example: in code mode, "1234" with an 11-digit phone and the box ticked enables
        // it, while in password mode "1234567" leaves it disabled.
        tv_login.isEnabled = if (isCodeLogin) {
            et_pwd.text.toString().length >= 4 && ac_log_phone.phoneText.toString().length ==11 && cb_deal.isChecked
        } else {
            et_pwd.text.toString().length >= 8 && ac_log_phone.phoneText.toString().length ==11 && cb_deal.isChecked
        }
    }

    private fun sendSms() {
        // Checks only the phone length, not the prefix regex or the agreement, before requesting a
        // code of codeType 1.
        if (ac_log_phone.phoneText.toString().length != 11) {
            toast("请输入正确的手机号")
        } else {

            Api.get().post(
                "driver/auth/sms/send", mapOf(
                "areaNo" to 86,
                "phone" to ac_log_phone.phoneText,
                "codeType" to 1
                ).toRequestBody()
            )
                .defaultScheduler()
                .subscribe(
                    SendSmsResponse(helper = this, isShowDialog = true, errorToast = true, superHelper = this, superFlag = true, activity = this)
                )
        }
    }

    fun setPwdView() {
        et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
        et_pwd.hint = "请输入密码"
        tv_codeLogin.text = "验证码登录"
        et_pwd.setText("")
        // Caps passwords at 16 characters. setText("") runs before the filter, so earlier text
        // never has to fit the new cap.
        et_pwd.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        ac_log_getcode.gone()
        ac_log_pwdshow.visible()
    }

    fun setCodeView() {
        et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        et_pwd.hint = "请输入验证码"
        tv_codeLogin.text = "密码登录"
        et_pwd.setText("")
        // Caps codes at 4 characters, so the isClick rule of at least 4 means exactly 4 in code
        // mode.
        et_pwd.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        ac_log_getcode.visible()
        ac_log_pwdshow.gone()
    }

    /**
     * 显示合法性声明和隐私政策弹出框
     */
    private fun showLegal() {
        val isAgreement = MMKV.defaultMMKV().decodeBool("isAgreement", false)
        // The dialog appears only until the user has accepted once, because acceptance is stored
        // as true.
        if (!isAgreement) {
            val dialog = LegalProvisionsAndPrivacyPoliciesDialog()
            dialog.setDialogListener { id, text ->
                if (id == 0) {
                    MMKV.defaultMMKV().encode("isAgreement", false)
                    cb_deal.isChecked = false
                    MyApplication.instance?.closeBeforeAc()
                    finish()
                } else {
                    MMKV.defaultMMKV().encode("isAgreement", true)
                    cb_deal.isChecked = true
                }
            }
            dialog.show(supportFragmentManager, "lpapp")
        }
    }

    //结束当前页面
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onLoginFinish(bean: LoginFinishbean) {
        // Reached by the LoginFinishbean event, for example from the fast-click branch on tv_name.
        finish()

    }

    override fun onDestroy() {
        // Cancels the countdown before the base teardown so it cannot update the view after
        // destruction.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }
}
