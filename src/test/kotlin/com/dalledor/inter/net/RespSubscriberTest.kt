/*
 * Checks RespSubscriber and its subclasses against AppTest's backend, with Host counting binds and
 * finishes and collecting error toasts. Each test posts through Api, subscribes on
 * defaultScheduler and uses waitUntil to pump the looper until the expected effect appears. The
 * effects are the dictionary stored on MyApplication, the server's refusal shown as a toast, a
 * refused token that finishes the screen and opens PwdLoginActivity, a parse-error toast, and the
 * failure callback of getUserInfo.
 */
package com.dalledor.inter.net

import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.AppTest
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp
import com.dalledor.inter.ui.login.LauncherDictSubscriber
import cn.kt.baselib.activity.BaseActivity
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.wl.net.RRetrofit
import com.tencent.mmkv.MMKV
import io.reactivex.disposables.Disposable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RespSubscriberTest : AppTest() {

    /** Records what a request does to its host. */
    class Host : RequestHelper {
        /**
         * Host only records calls. dictionaryReachesTheApplication expects bound and finished each
         * to be exactly 1 after a single request.
         */
        var bound = 0
        var finished = 0
        val toasts = mutableListOf<String?>()
        override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) { bound++ }
        override fun onRequestFinish(isShowLog: Boolean) { finished++ }
        override fun errorToast(msg: String?) { toasts.add(msg) }
    }

    @Test
    fun dictionaryReachesTheApplication() {
        val host = Host()
        Api.get().post("driver/auth/dict", emptyMap()).defaultScheduler()
            .subscribe(LauncherDictSubscriber(true, host, false))
        waitUntil { MyApplication.instance.mAppBaseData != null }
        // The agreement link must begin with this test's backend base URL, which shows the
        // dictionary came from that backend.
        assertTrue(MyApplication.instance.mAppBaseData.userAgreement!!.startsWith(backend.baseUrl))
        assertEquals(1, host.bound)
        assertEquals(1, host.finished)
    }

    @Test
    fun refusalShowsTheServersMessage() {
        val host = Host()
        var success = false
        Api.get().post("driver/auth/sms/check", mapOf("phone" to "13800138000", "code" to "0000")).defaultScheduler()
            .subscribe(object : RespSubscriber<String>(host, true) {
                override fun onSuccess(t: Resp<String>?, msg: String?) { success = true }
            })
        waitUntil { host.toasts.isNotEmpty() }
        assertEquals(listOf<String?>("请先获取验证码"), host.toasts)
        assertEquals(false, success)
    }

    @Test
    fun refusedTokenLogsOutToPasswordLogin() {
        loggedIn("expired")
        // A bare BaseActivity serves as the host, so the logout path has a screen to finish and a
        // screen to start the login screen from.
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        Api.get().post("driver/driver/info", emptyMap()).defaultScheduler()
            .subscribe(object : RespSubscriber<String>(screen, true) {
                override fun onSuccess(t: Resp<String>?, msg: String?) {}
            })
        waitUntil { screen.isFinishing }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PwdLoginActivity::class.java.name, next.component!!.className)
        assertEquals("登录已失效，请重新登录", next.getStringExtra("logoutMsg"))
        waitUntil { MMKV.defaultMMKV().getString("TOKEN", "") == "" }
    }

    @Test
    fun unreadableReplyIsReportedAsParseError() {
        val host = Host()
        Api.get().post("driver/auth/dict", emptyMap()).defaultScheduler()
            .subscribe(object : RespSubscriber<List<AppBasicData>>(host, true) {
                override fun onSuccess(t: Resp<List<AppBasicData>>?, msg: String?) {}
            })
        waitUntil { host.toasts.isNotEmpty() }
        assertEquals("-1: 数据解析出错！", host.toasts[0])
    }

    @Test
    fun failedDriverInfoRequestReportsTheFailure() {
        loggedIn()
        RRetrofit.get().setBaseURI("http://127.0.0.1:1/") // nothing answers there
        var failed = false
        // getUserInfo is reached through Host as a RequestHelper. Only its failure callback is
        // expected to fire, because nothing answers on port 1.
        Host().getUserInfo({}, { failed = true })
        waitUntil { failed }
    }
}
