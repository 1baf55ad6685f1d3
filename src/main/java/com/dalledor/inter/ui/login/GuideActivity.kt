/*
 * Shows a full-screen splash with a three-second skip countdown, then opens a login screen or the
 * main screen. On creation it starts the timer and, if a token is stored, requests the driver
 * profile. On success, GuideUserInfoSubscriber caches the profile and sets isLogin to false. The
 * timer's end or a tap on the skip label calls next(), which reads isLogin only at that moment.
 */
package com.dalledor.inter.ui.login

import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.net.Api
import com.dalledor.inter.ui.main.MainActivity
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_guide.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class GuideActivity : BaseActivity() {

    /**
     * Stays true unless GuideUserInfoSubscriber receives profile data; while true, next() opens
     * one of the two login screens.
     */
    var isLogin = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_guide)

        countDownTimer.start()

        initData()

        tv_skip.onClick {
            next()
        }
    }

    private fun initData() {
        val token = MMKV.defaultMMKV().decodeString("TOKEN", "")
        if (!token.isNullOrEmpty()) {
            getUserInfo()
        }
    }

    fun getUserInfo() {
        Api.get().post("driver/driver/info", emptyMap())
            .defaultScheduler()
            .subscribe(GuideUserInfoSubscriber(true, this, true, this))
    }

    private val countDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: with 2999 ms left, 2999 / 1000 + 1 shows 3.
            tv_skip.text = "${millisUntilFinished / 1000 + 1}s 跳过"
        }

        override fun onFinish() {
            next()
        }
    }

    private fun next() {
        if (isLogin) {
            val mobilePhone = MMKV.defaultMMKV().getString("PHONE", "") ?: ""
            val image = MMKV.defaultMMKV().getString("AVATAR", "") ?: ""
            val username = MMKV.defaultMMKV().getString("DRIVERNAME", "") ?: ""
            if (!mobilePhone.isNullOrEmpty() && !image.isNullOrEmpty() && !username.isNullOrEmpty()) {
                startActivity<PwdLoginActivity>()
            } else {
                startActivity<LoginAcytivity>()
            }
        } else {
            startActivity<MainActivity>()
        }

        // Cancelling here stops onFinish from calling next() a second time after a skip tap.
        countDownTimer.cancel()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }
}
