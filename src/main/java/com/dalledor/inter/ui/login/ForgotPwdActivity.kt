/*
 * Handles the first step of password recovery. The user types a phone number, asks for an SMS code
 * through the send endpoint, and then has the entered code checked by the server. Only a
 * successful check opens SetPwdActivity, carrying the phone, code, codeType 1 and area 86. Text
 * listeners on both fields keep the next button enabled only while the input lengths qualify. The
 * countdown timer is built in onCreate, started after a successful send, and cancelled in
 * onDestroy.
 */
package com.dalledor.inter.ui.login

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.models.LoginAuthBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.utils.countDownTimer
import com.dalledor.inter.utils.toRequestBody
import kotlinx.android.synthetic.main.activity_forgotpwd.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.util.regex.Matcher
import java.util.regex.Pattern

class ForgotPwdActivity : TitleActivity() {

    /**
     * Null until initView runs, so a send finishing before that would skip starting it through the
     * safe call.
     */
    var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgotpwd)
        initView()
        initClick()
    }

    private fun initView() {
        // Built from tv_code with a 59999 ms span and a tick every 1000 ms.
        mCountDownTimer = tv_code.countDownTimer(59999, 1000)
    }

    private fun initClick() {
        tv_code.onClick {
            // The length is checked before the pattern. A wrong length and a failed match give the
            // same toast.
            if (ac_forgot_phone.getPhoneText().toString().length != 11){
                Toast.makeText(this@ForgotPwdActivity,"请检查手机号是否有误", Toast.LENGTH_SHORT).show()
            }else{
                val isPhoneNO: String = ac_forgot_phone.getPhoneText()
                // Needs a leading 1, one character from the class, then nine digits, 11 in total.
                // For example, 13812345678 passes, while 12812345678 fails because its second
                // digit is 2.
                val phoneStr = "^1[3|4|5|6|7|8|9]\\d{9}$"
                val p: Pattern = Pattern.compile(phoneStr)
                val m: Matcher = p.matcher(isPhoneNO)
                if (m.matches()) {
                    sendSms()
                }else{
                    Toast.makeText(this@ForgotPwdActivity,"请检查手机号是否有误", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Both listeners call isClick, so the next button's state is recomputed after any edit to
        // either field.
        ac_forgot_phone.setOnPhoneEditTextChangeListener { w, f ->
            isClick()
        }
        ac_forgot_pwd.addTextChangedListener(
            afterTextChanged = {
                isClick()
            }
        )
        tv_next.onClick {
            next()
        }
    }

    private fun next() {
        val phone = ac_forgot_phone.getPhoneText().toString()
        val code = ac_forgot_pwd.text.toString()
        // The code is verified on the server before moving on. On error, the subscriber's default
        // handling runs and the error is logged.
        Api.get().post(
            "driver/auth/sms/check", toRequestBody(
                mapOf(
                    "areaNo" to 86,
                    "phone" to phone,
                    "code" to code,
                    "codeType" to 1
                )
            )
        )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<String>(this@ForgotPwdActivity, true) {
                override fun onSuccess(t: Resp<String>?, msg: String?) {
                    // The fields are read again when the response arrives rather than reusing the
                    // posted values, so any edits made during the request are what get passed on.
                    startActivity<SetPwdActivity>(
                        "phone" to ac_forgot_phone.getPhoneText().toString(),
                        "code" to ac_forgot_pwd.text.toString(),
                        "codeType" to 1,
                        "areaNo" to 86
                    )
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            }
            )
    }

    private fun isClick() {
        // With an 11-character phone, the code 123 leaves the button disabled, while 1234 enables
        // it.
        if (ac_forgot_pwd.text.toString().length >= 4 && ac_forgot_phone.getPhoneText().toString().length == 11) {
            tv_next.isEnabled = true
        } else {
            tv_next.isEnabled = false
        }
    }

    private fun sendSms() {
        Api.get().post(
                                "driver/auth/sms/send", toRequestBody(
                        mapOf(
                            "areaNo" to 86,
                            "phone" to ac_forgot_phone.getPhoneText(),
                            "codeType" to 1
                        )
                    )
                ).defaultScheduler()
            .subscribe(object : RespSubscriber<LoginAuthBean>(this@ForgotPwdActivity, true) {
                override fun onSuccess(t: Resp<LoginAuthBean>?, msg: String?) {
                    // The timer starts and tv_code is disabled and restyled only on success, so a
                    // failed send leaves tv_code clickable for another try.
                    mCountDownTimer?.start()
                    tv_code.isEnabled = false
                    tv_code.background =
                        ContextCompat.getDrawable(this@ForgotPwdActivity, R.drawable.line_66)
                    // The server message is shown only when it is present and non-empty.
                    if (!t?.msg.isNullOrEmpty()) {
                        Toast.makeText(this@ForgotPwdActivity, t?.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            }
            )
    }

    override fun onDestroy() {
        // Cancelled before super so the timer stops ticking against this activity's views once it
        // is destroyed.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

}
