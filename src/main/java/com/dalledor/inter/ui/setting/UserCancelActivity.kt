/*
 * Runs the account-cancellation screen: a checkbox gates the next button, and tapping it posts a
 * logoff request carrying the stored driver ID. On success it closes earlier activities and
 * announces the driver as gone over MQTT before closing that link. It then starts a logout request
 * that removes the token when it ends, clears the stored profile keys, and opens the login screen.
 * The logout answer may arrive after this activity has finished, which is why that request uses
 * its own helper instead of the activity.
 */
package com.dalledor.inter.ui.setting

import android.os.Bundle
import android.util.Log

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler

import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.login.LoginAcytivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.dalledor.inter.utils.mmkvRemoveToken
import com.dalledor.inter.utils.toRequestBody
import com.tencent.mmkv.MMKV

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_usercancel.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class UserCancelActivity : TitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initClick, since the synthetic view
        // references they use only resolve against the inflated layout.
        setContentView(R.layout.activity_usercancel)
        initView()
        initClick()
    }

    private fun initView() {
        tv_title.text = "账号注销"
    }

    private fun initClick() {
        // Tapping the text beside the box flips the checkbox, and that fires the checked-change
        // listener below, so the text and the box both end up driving the next button.
        ac_usercancel_checktv.onClick {
            ac_usercancel_check.isChecked = !ac_usercancel_check.isChecked
        }
        // The next button is enabled exactly while the box is checked, so userCancel can only be
        // reached after the user ticks it.
        ac_usercancel_check.onCheckedChange { buttonView, isChecked ->
            ac_usercancel_next.isEnabled = isChecked
        }
        ac_usercancel_next.onClick {
            userCancel()
        }
    }

    fun userCancel() {
        // A missing ID becomes an empty string, and the logoff request is still sent with that
        // empty id.
        val id = MMKV.defaultMMKV().getString("ID", "") ?: ""
        Api.get()
            .post("driver/driver/logoff", mapOf("id" to id).toRequestBody())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<String>(this, true) {
                override fun onSuccess(resp: Resp<String>?, msg: String?) {
                    MyApplication.instance?.closeBeforeAc()
                    // The MQTT steps run only when the application instance exists; closeBeforeAc
                    // above is skipped quietly in the same case.
                    if (MyApplication.instance != null) {
                        MqttManager.getInstance().publishMessage(
                            "/ping/inter-server", "{\"data\":{\"dead\":true,\"id\":\"" + (MMKV.defaultMMKV().getString("ID", "") ?: "") + "\"},\"code\":2}")
                        MqttManager.getInstance().close()
                        // The flag is reset by hand because closing the MqttManager does not
                        // update MqttLinkUtils' own connection state.
                        MqttLinkUtils.get().isConnect = false
                    }
                    MyApplication.instance?.let {
                        // The logout request runs without a dialog or toast helper
                        val helper = object : RequestHelper {
                            override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {}
                            override fun onRequestFinish(isShowLog: Boolean) {}
                            override fun errorToast(msg: String?) {}
                        }
                        Api.get()
                            .post("/driver/driver/logout", emptyMap())
                            .defaultScheduler()
                            .doFinally { mmkvRemoveToken() }
                            .subscribe(object : RespSubscriber<String>(helper, true) {
                                // A successful logout needs no further work, because all the local
                                // cleanup happens in the surrounding flow or in doFinally.
                                override fun onSuccess(resp: Resp<String>?, msg: String?) {
                                }
                                override fun showToast(): Boolean = true
                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    Log.e("utils", "code = $code , msg = $msg ")
                                }
                            })
                    }
                    // Stored session values are cleared before the login screen opens, so it
                    // starts without the old driver's data; the token goes once the logout has
                    // been answered.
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
                    // The login screen starts only after the keys above are gone, and finish
                    // removes this screen so that back cannot return to it.
                    startActivity<LoginAcytivity>()
                    finish()
                }
                override fun showToast(): Boolean = true
                // A failed logoff keeps the user on this screen with all stored data intact; the
                // error is handled by the base class and then logged.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
    }

}
