/*
 * Full-screen launcher that waits 500 ms, then opens MainActivity, PwdLoginActivity or
 * LoginAcytivity based on values cached in the default MMKV store. Each time the activity resumes,
 * it also requests the app dictionary, which LauncherDictSubscriber stores on MyApplication.
 * Routing does not wait for that request to finish.
 */
package com.dalledor.inter.ui.login

import android.os.Bundle
import android.view.WindowManager
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.mainScheduler
import com.dalledor.inter.R
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.HttpSubscriber
import com.dalledor.inter.ui.main.MainActivity
import com.tencent.mmkv.MMKV
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity

class LauncherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_launcher)
        timeJump()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first creation, so returning to this screen sends the
        // dictionary request again.
        initData()
    }

    private fun initData() {
        Api.get().post("driver/auth/dict", emptyMap())
            .defaultScheduler()
            .subscribe(LauncherDictSubscriber(true, this, false))
    }

    private fun timeJump() {
        // Emits a single item after 500 ms; its onNext calls next() once.
        Flowable.just("")
            .delay(500, TimeUnit.MILLISECONDS)
            .mainScheduler()
            .subscribe(object : HttpSubscriber<String>(this) {
                override fun onNext(t: String?) {
                    super.onNext(t)
                    next()
                }
            })
    }

    private fun next() {

        val mobilePhone = MMKV.defaultMMKV().getString("PHONE", "") ?: ""
        val image = MMKV.defaultMMKV().getString("AVATAR", "") ?: ""
        val username = MMKV.defaultMMKV().getString("DRIVERNAME", "") ?: ""
        val token = MMKV.defaultMMKV().getString("TOKEN", "") ?: ""

        // Phone, avatar and name all present means a profile is cached. Then a token picks
        // MainActivity and no token picks PwdLoginActivity; any missing profile value sends the
        // user to LoginAcytivity. Each branch calls finish() so Back does not return here.
        if (!mobilePhone.isNullOrEmpty() && !image.isNullOrEmpty() && !username.isNullOrEmpty()) {
            if (!token.isNullOrEmpty()) {
                startActivity<MainActivity>()
                finish()
            } else {
                startActivity<PwdLoginActivity>()
                finish()
            }
        } else {
            startActivity<LoginAcytivity>()
            finish()
        }
    }

}
