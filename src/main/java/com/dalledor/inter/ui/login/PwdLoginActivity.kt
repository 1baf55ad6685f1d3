/*
 * Quick re-login screen for a driver whose phone, avatar and name are already stored in MMKV,
 * offering password or SMS-code sign-in on a single input field. onCreate reads the stored profile
 * and sends the user to LoginAcytivity when no phone is saved. The login button branches on
 * isCodeLogin to loginCode or next; each of these stores TOKEN and then calls getUserInfo.
 * getUserInfo rewrites the driver profile keys in MMKV, opens MainActivity and posts a sticky
 * LoginFinishbean. The back key and the switch-identity link also route to LoginAcytivity, and the
 * countdown timer on tv_code is cancelled in onDestroy.
 */
package com.dalledor.inter.ui.login

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.getAndroidId
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.log
import cn.kt.baselib.utils.selectLength
import cn.kt.baselib.utils.visible
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.application.showOutDialog
import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.LoginAuthBean
import com.dalledor.inter.models.LoginFinishbean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.main.MainActivity
import com.dalledor.inter.utils.countDownTimer
import com.dalledor.inter.utils.toRequestBody
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_pwdlogin.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class PwdLoginActivity : BaseActivity() {

    /**
     * Starts false, so the text watcher and the login button treat input as a password until
     * tv_codeLogin is tapped.
     */
    var isCodeLogin: Boolean = false

    /**
     * Filled from MMKV in onCreate; phone is sent by all three auth requests and passed to the
     * identity-switch and forgot-password screens.
     */
    var phone: String? = ""
    var image: String? = ""
    var name: String? = ""

    /**
     * Read lazily from the launching intent's "logoutMsg" extra; when non-empty, onCreate shows it
     * through the application's out dialog.
     */
    val LOGOUT_MSG: String? by lazy { intent.getStringExtra("logoutMsg") }

    /**
     * Built in onCreate and bound to tv_code, started only after sendSms succeeds, and cancelled
     * in onDestroy.
     */
    var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pwdlogin)

        initEventBus()

        // The elvis fallback keeps these fields as empty strings rather than null when a key was
        // never written.
        phone = MMKV.defaultMMKV().getString("PHONE", "") ?: ""
        image = MMKV.defaultMMKV().getString("AVATAR", "") ?: ""
        name = MMKV.defaultMMKV().getString("DRIVERNAME", "") ?: ""

        // Without a stored phone there is no account to re-login, so the full login screen takes
        // over and this activity finishes.
        if (phone.isNullOrEmpty()) {
            startActivity<LoginAcytivity>()
            finish()
        }

        headView.setImageURI(image)
        if (!name.isNullOrEmpty()) {
            tv_name.setText( "你好," + name)
        }
        // The timer is only created here with a 59999 ms span and 1000 ms ticks; sendSms is what
        // starts it.
        mCountDownTimer = tv_code.countDownTimer(59999, 1000)

        initClick()

        if (!LOGOUT_MSG.isNullOrEmpty()) {
            MyApplication.instance?.showOutDialog(LOGOUT_MSG.toString())
        }

    }

    private fun initClick() {

        // 显示密码
        ac_pwdlog_pwdshow.onClick {
            // Compares against the shared singleton instance, so any other transformation, such as
            // the one set by setCodeView, falls to the else branch and becomes masked.
            if (et_pwd.transformationMethod == PasswordTransformationMethod.getInstance()) {
                et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ac_pwdlog_pwdshow.setDrawable(resources.getDrawable(R.mipmap.icon_pwd_hide), 2)
            } else {
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                ac_pwdlog_pwdshow.setDrawable(resources.getDrawable(R.mipmap.icon_pwd_show), 2)
            }
            et_pwd.selectLength()
        }

        // 发送验证码
        tv_code.onClick {
            sendSms()
        }

        // 切换验证码与密码登录
        tv_codeLogin.onClick {
            // isCodeLogin true means verification-code login and false means password login. The
            // login button and the text watcher both branch on this flag.
            isCodeLogin = !isCodeLogin
            if (isCodeLogin) {
                setCodeView()
            } else {
                setPwdView()
            }

        }


        // 切换身份
        tv_switchID.onClick {
            startActivity<LoginAcytivity>("data" to phone)
            finish()
        }

        // Enables login by length in the active mode. For example, "123" in code mode leaves the
        // button disabled and "1234" enables it, while a 7-character password stays disabled and
        // an 8-character one enables it.
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_login.isEnabled = if (isCodeLogin) {
                    et_pwd.text.length >= 4
                } else {
                    et_pwd.text.toString().length >= 8
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // 登录
        tv_login.onClick {
            // Each branch posts to a different endpoint, but both end in getUserInfo once a token
            // arrives.
            if (isCodeLogin) {
                loginCode()
            } else {
                next()
            }
        }

        // 忘记密码
        tv_forgetPWD.onClick {
            startActivity<ForgotPwdActivity>("data" to phone)
        }

    }

    /**
     * Clearing the text fires the watcher with length 0, which disables login. Assigning filters
     * replaces the whole array, capping passwords at 16 characters and hiding the send-code
     * button.
     */
    fun setPwdView() {
        et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
        et_pwd.hint = "请输入密码"
        tv_codeLogin.text = "验证码登录"
        et_pwd.setText("")
        et_pwd.filters = arrayOf(InputFilter.LengthFilter(16))
        tv_code.gone()
        ac_pwdlog_pwdshow.visible()
    }

    /**
     * The 4-character cap matches the watcher's >= 4 rule, so in this mode the button is enabled
     * only at exactly 4 characters. The field is shown as plain text and the eye toggle is hidden.
     */
    fun setCodeView() {
        et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        et_pwd.hint = "请输入验证码"
        tv_codeLogin.text = "密码登录"
        et_pwd.setText("")
        et_pwd.filters = arrayOf(InputFilter.LengthFilter(4))
        tv_code.visible()
        ac_pwdlog_pwdshow.gone()
    }

    // 验证码登录
    fun loginCode() {
        // Fewer than 3 characters stops here with a prompt toast and sends no request.
        if (et_pwd.text.toString().length < 3) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        // The stored phone must be exactly 11 characters; a null phone also fails, because null !=
        // 11.
        if (phone?.length != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        var code = et_pwd.text.toString()


        // MyApplication.instance!! throws if the application instance is null, whereas next passes
        // the activity itself as the context for getAndroidId.
        Api.get().post("driver/auth/code",
            mapOf(
                "areaNo" to 86,  //区域代码
                "appType" to 2 ,  //应用分类
                "roleType" to 2, //角色分类
                "phone" to phone, //手机号
                "code" to code, //验证码
                "deviceCode" to getAndroidId(this, MyApplication.instance!!), //设备编码
                "deviceModel" to Build.MODEL //设备型号
            ).toRequestBody())
            .defaultScheduler().subscribe(object : RespSubscriber<DriverInfoBean>(this, true) {
                override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {

                    // A response whose data is null stores nothing and does not proceed to
                    // getUserInfo.
                    resp?.data?.let {
                        MMKV.defaultMMKV().encode("TOKEN", it.token)
                        getUserInfo()
                    }

                }

                // Returns false here and in next, while getUserInfo and sendSms return true.
                override fun showToast(): Boolean = false

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    // Error 3006 opens the same out dialog that onCreate uses for a logout
                    // message; any other code shows the server message as a toast.
                    when (code) {
                        3006 -> MyApplication.instance?.showOutDialog(msg)
                        else -> Toast.makeText(this@PwdLoginActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Password login has no local checks; the watcher's 8-character gate on tv_login is the only
     * length rule before the request.
     */
    private fun next() {
        Api.get().post("driver/auth/login",
            mapOf(
                "phone" to phone,
                "appType" to 2,
                "roleType" to 2,
                "password" to et_pwd.text.toString(),
                "deviceCode" to getAndroidId(this, this),
                "deviceModel" to Build.MODEL
            ).toRequestBody())
            .defaultScheduler().subscribe(object : RespSubscriber<LoginAuthBean>(this, true) {
                override fun onSuccess(resp: Resp<LoginAuthBean>?, msg: String?) {
                    this@PwdLoginActivity.log(resp.toString())
                    // Only a non-empty token is stored and moves the flow on; an empty or missing
                    // token leaves the user on this screen.
                    if (!resp?.data?.token.isNullOrEmpty()) {
                        MMKV.defaultMMKV().encode("TOKEN", resp?.data?.token)
                        getUserInfo()
                    }

                }

                override fun showToast(): Boolean = false

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    when (code) {
                        3006 -> MyApplication.instance?.showOutDialog(msg)
                        else -> Toast.makeText(this@PwdLoginActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })

    }

    /**
     * Called only after TOKEN has just been written by loginCode or next, and posts an empty
     * parameter map.
     */
    fun getUserInfo() {
        Api.get().post("driver/driver/info", mapOf())
            .defaultScheduler().subscribe(object : RespSubscriber<DriverInfoBean>(this, true) {
                override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
                    this@PwdLoginActivity.log(resp.toString())
                    if (resp?.data != null) {
                        val driverInfo = resp?.data
                        // Clears the old profile before writing the new one. isBindAlipay is
                        // removed and never rewritten, so it ends up absent. ID, JOINDAYS,
                        // AVATARSTATE and WITHDRAWTYPE are not removed but are overwritten by the
                        // encode calls below.
                        MMKV.defaultMMKV().removeValueForKey("SHOWID")
                        MMKV.defaultMMKV().removeValueForKey("DRIVERNAME")
                        MMKV.defaultMMKV().removeValueForKey("AREANO")
                        MMKV.defaultMMKV().removeValueForKey("PHONE")
                        MMKV.defaultMMKV().removeValueForKey("AVATAR")
                        MMKV.defaultMMKV().removeValueForKey("GENDER")
                        MMKV.defaultMMKV().removeValueForKey("WORKSTATE")
                        MMKV.defaultMMKV().removeValueForKey("SERVICESTATE")
                        MMKV.defaultMMKV().removeValueForKey("ONLINESTATE")
                        MMKV.defaultMMKV().removeValueForKey("SYSTEMAUDITTIME")
                        MMKV.defaultMMKV().removeValueForKey("SYSTEMAUDITMARK")
                        MMKV.defaultMMKV().removeValueForKey("DRIVERTYPE")
                        MMKV.defaultMMKV().removeValueForKey("CITYID")
                        MMKV.defaultMMKV().removeValueForKey("EASEMOBID")
                        MMKV.defaultMMKV().removeValueForKey("EASEMOBPWD")
                        MMKV.defaultMMKV().removeValueForKey("LOCKMARK")
                        MMKV.defaultMMKV().removeValueForKey("AMAPTRACKTID")
                        MMKV.defaultMMKV().removeValueForKey("SERVICEFEERATE")
                        MMKV.defaultMMKV().removeValueForKey("CARTYPEID")
                        MMKV.defaultMMKV().removeValueForKey("DISPATCHSTRATEGY")
                        MMKV.defaultMMKV().removeValueForKey("REFUSEAIRORTRAINSTATIONORDER")
                        MMKV.defaultMMKV().removeValueForKey("DRIVERSTATE")
                        MMKV.defaultMMKV().removeValueForKey("isBindAlipay")

                        // If any property converted here with toString() is null, the stored value
                        // is the text "null" rather than a missing key.
                        driverInfo?.apply {
                            MMKV.defaultMMKV().encode("ID", id)
                            MMKV.defaultMMKV().encode("SHOWID", showId)
                            MMKV.defaultMMKV().encode("DRIVERNAME", driverName)
                            MMKV.defaultMMKV().encode("PHONE", phone)
                            MMKV.defaultMMKV().encode("AREANO", areaNo)
                            MMKV.defaultMMKV().encode("AVATAR", avatar.toString())
                            MMKV.defaultMMKV().encode("GENDER", gender.toString())
                            MMKV.defaultMMKV().encode("WORKSTATE", workState.toString())
                            MMKV.defaultMMKV().encode("SERVICESTATE", serviceState.toString())
                            MMKV.defaultMMKV().encode("ONLINESTATE", onlineState.toString())
                            MMKV.defaultMMKV().encode("SYSTEMAUDITTIME", systemAuditTime.toString())
                            MMKV.defaultMMKV().encode("SYSTEMAUDITMARK", systemAuditMark.toString())
                            MMKV.defaultMMKV().encode("DRIVERTYPE", driverType.toString())
                            MMKV.defaultMMKV().encode("CITYID", cityId.toString())
                            MMKV.defaultMMKV().encode("EASEMOBID", easemobId.toString())
                            MMKV.defaultMMKV().encode("EASEMOBPWD", easemobPwd.toString())
                            MMKV.defaultMMKV().encode("LOCKMARK", lockMark.toString())
                            MMKV.defaultMMKV().encode("AMAPTRACKTID", amapTrackTid.toString())
                            MMKV.defaultMMKV().encode("SERVICEFEERATE", serviceFeeRate.toString())
                            MMKV.defaultMMKV().encode("CARTYPEID", carTypeId.toString())
                            MMKV.defaultMMKV().encode("DISPATCHSTRATEGY", dispatchStrategy.toString())
                            MMKV.defaultMMKV().encode("JOINDAYS", joinDays.toString())
                            MMKV.defaultMMKV().encode("AVATARSTATE", avatarState.toString())
                            MMKV.defaultMMKV().encode("WITHDRAWTYPE", withDrawType.toString())
                            MMKV.defaultMMKV().encode("REFUSEAIRORTRAINSTATIONORDER", refuseAirOrTrainStationOrder.toString())
                            MMKV.defaultMMKV().encode("DRIVERSTATE", driverState.toString())
                        }

                        // MainActivity is started before the sticky LoginFinishbean is posted, and
                        // this activity finishes last.
                        MyApplication.instance?.closeBeforeAc()
                        startActivity<MainActivity>()
                        EventBus.getDefault().postSticky(LoginFinishbean())
                        finish()
                    }
                }

                // Unlike the two login calls, this subscriber leaves showToast on, and onError
                // only logs.
                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")

                }

            })
    }


    /**
     * Back is consumed here and leads back to the full login screen; other keys keep their action.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key other than back keeps its default handling. Back opens LoginAcytivity instead of
        // returning to the previous screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        startActivity<LoginAcytivity>()
        finish()
        return true
    }

    override fun onDestroy() {
        // Cancelling first stops ticks from reaching tv_code after the activity is gone.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Requests an SMS code of type 1 for the stored phone. On success it starts the countdown and
     * disables tv_code, and a non-empty server message is also shown as a toast.
     */
    private fun sendSms() {
        Api.get().post(
            "driver/auth/sms/send",
            mapOf(
                "areaNo" to 86,  //区域代码
                "phone" to phone,
                "codeType" to 1  //短信验证码类型
            ).toRequestBody()
        )
            .defaultScheduler().subscribe(object : RespSubscriber<LoginAuthBean>(this, true) {
                override fun onSuccess(resp: Resp<LoginAuthBean>?, msg: String?) {
                    mCountDownTimer?.start()
                    tv_code.isEnabled = false
                    if (!resp?.msg.isNullOrEmpty()) {
                        mCountDownTimer?.start()
                        resp?.msg?.let {
                            Toast.makeText(this@PwdLoginActivity, it, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")

                }

            })
    }



    // 收到登录完成事件后关闭
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onLoginFinish(bean: LoginFinishbean) {
        // Closes this screen whenever a LoginFinishbean reaches it, including the one getUserInfo
        // posts.
        log("关闭")
        finish()
    }

}
