/*
 * Screen for changing the phone number the driver logs in with. The user types a new number and
 * taps get-code, and sendSms posts it. On success, SendSmsSubscriber starts the shared
 * mCountDownTimer and disables the button. After the code is typed, tapping next calls next(). The
 * activity passes itself as RequestHelper to both requests, so initView must have built the timer
 * before any send.
 */
package com.dalledor.inter.ui.setting

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler

import com.dalledor.inter.R
import com.dalledor.inter.net.Api
import com.dalledor.inter.utils.countDownTimer
import com.dalledor.inter.utils.toRequestBody
import com.dalledor.inter.widget.PhoneEditText
import com.tencent.mmkv.MMKV

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_updatephone.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class UpdatePhoneActivity : TitleActivity() {
    var mCountDownTimer: CountDownTimer? = null
    fun isShowView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initClick, since both reach views through the
        // synthetic properties.
        setContentView(R.layout.activity_updatephone)
        initView()
        initClick()
    }

    private fun initClick() {
        ac_upphone_newphonePET.setOnPhoneEditTextChangeListener(object : PhoneEditText.OnPhoneEditTextChangeListener {
            override fun onTextChange(phone: String, isValid: Boolean) {
                // Only the length decides here: 11 characters enable the button and anything else
                // disables it, and the full pattern check waits for the click.
                ac_upphone_getcodeTV.isEnabled = ac_upphone_newphonePET.getPhoneText().toString().length == 11
            }
        })

        ac_upphone_codeET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Four or more characters enable next, and no upper bound is applied.
                ac_upphone_nextTV.isEnabled = ac_upphone_codeET.text.toString().length >= 4
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        ac_upphone_getcodeTV.onClick {
            // Both checks must pass. For instance, 13912345678 has 11 characters, starts with 1,
            // then a listed digit, then nine more digits, so it goes through. A 10-character entry
            // shows the toast and returns without sending.
            if (ac_upphone_newphonePET.getPhoneText().toString().length != 11 || !Pattern.compile("^1[3|4|5|6|7|8|9]\\d{9}\$").matcher(ac_upphone_newphonePET.getPhoneText()).matches()) {
                Toast.makeText(this@UpdatePhoneActivity, "请检查手机号是否正确", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            sendSms()
        }

        ac_upphone_nextTV.onClick {
            next()
        }
    }

    private fun initView() {
        setTitleBackground(R.color.white)
        tv_title.text = "登入手机号"

        // 59999 ms with 1000 ms ticks gives a countdown of just under a minute; it is only created
        // here and is started by SendSmsSubscriber.
        mCountDownTimer = ac_upphone_getcodeTV.countDownTimer(
            59999,
            1000
        )

        // The elvis keeps a null stored value out of the text, leaving an empty number instead.
        ac_update_phone.text = "当前用户登录：${MMKV.defaultMMKV().getString("PHONE", "") ?: ""}修改后，您当前账号 中的行程信息、个人资产不变。"
    }

    /**
     * Sends the new phone and code. UpdatePhoneSubscriber ends the session on success.
     */
    fun next() {
        Api.get().post(
            "driver/driver/modify/phone",
            mapOf(
                "phone" to ac_upphone_newphonePET.getPhoneText().toString(),
                "code" to ac_upphone_codeET.text.toString()
            ).toRequestBody()
        ).defaultScheduler().subscribe(
            UpdatePhoneSubscriber(
                errorToast = true,
                isShowDialog = true,
                helper = this,
                superHelper = this,
                superFlag = true,
                activity = this
            )
        )
    }

    fun sendSms() {
        Api.get().post(
            "driver/auth/sms/send",
            mapOf(
                "areaNo" to 86,
                "phone" to ac_upphone_newphonePET.getPhoneText().toString(),
                "codeType" to 1
            ).toRequestBody()
        ).defaultScheduler().subscribe(
            SendSmsSubscriber(
                errorToast = true,
                isShowDialog = true,
                helper = this,
                superHelper = this,
                superFlag = true,
                activity = this
            )
        )
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from reaching the views after the activity is gone.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }
}
