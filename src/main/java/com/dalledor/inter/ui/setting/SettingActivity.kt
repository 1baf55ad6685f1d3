/*
 * Drives the settings screen: it restores the voice and vibration switches from MMKV keys
 * "ISVOICE" and "ISVIBRATION" and writes each toggle back, and it opens account settings, logout,
 * and the agreement and about-us web pages. onCreate sets the layout and initializes the TTS
 * controller before initView fills the title and version label and initClick wires the listeners.
 * Logout publishes a dead-ping over MQTT, closes that connection, notifies the server and returns
 * to password login. Both web-page handlers append the stored token and city code to an address
 * from the application's base data.
 */
package com.dalledor.inter.ui.setting

import android.os.Bundle
import android.widget.Toast
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.utils.getVersionName
import cn.velviren.amaplib.naviUtils.TTSController
import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.accountLogout
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @description : 设置界面
 */
class SettingActivity : TitleActivity() {

    /**
     * Created on first access in onCreate, and the voice switch listener then reuses the same
     * instance to toggle and play announcements.
     */
    val mTtsManager: TTSController by lazy {
        TTSController.getInstance(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        //初始化语音播报
        mTtsManager.init()

        initView()
        initClick()
    }

    private fun initClick() {
        //语音
        val isVoice = MMKV.defaultMMKV().getBoolean("ISVOICE", true)
        //震动
        val isVibration = MMKV.defaultMMKV().getBoolean("ISVIBRATION", false)
        // Missing keys fall back to voice on and vibration off, so a fresh install shows voice
        // checked.
        ac_setting_voice.isChecked(isVoice)
        ac_setting_shake.isChecked(isVibration)

        //提示音开关
        ac_setting_voice.setOnItemClickListener { isChecked, _ ->
            mTtsManager.isPlayText = isChecked ?: false
            // A null state is stored as false, matching the value just given to isPlayText.
            MMKV.defaultMMKV().encode("ISVOICE", isChecked ?: false)
            if (isChecked == true)
                // Spoken only when switching on, after isPlayText has been set to true.
                mTtsManager.playText("语音播报已开启")
        }

        //震动提示
        ac_setting_shake.setOnItemClickListener { isChecked, _ ->
            MMKV.defaultMMKV().encode("ISVIBRATION", isChecked ?: false)
        }

        //账户设置
        ac_setting_accountITRV.onClick {
            startActivity<AccountSettingActivity>()
        }

        //退出登录
        ac_setting_logout.onClick {
            MyApplication.instance?.closeBeforeAc()
            if (MyApplication.instance != null) {
                // Sent only while the application instance exists: topic "/ping/inter-server",
                // payload with data.dead true, data.id from the stored "ID" (empty string if
                // absent) and code 2.
                MqttManager.getInstance()
                    .publishMessage(
                        "/ping/inter-server",
                        "{\"data\":{\"dead\":true,\"id\":\"${MMKV.defaultMMKV().getString(
                            "ID",
                            ""
                        ) ?: ""}\"},\"code\":2}"
                    )
                // Closed after publishing, and the link flag is cleared.
                MqttManager.getInstance().close()
                MqttLinkUtils.get()
                    .isConnect = false
            }

            //通知服务端退出登录
            MyApplication.instance?.accountLogout()
            // Finishing after starting login keeps back navigation from returning to settings.
            startActivity<PwdLoginActivity>()
            finish()
        }

        //平台使用协议
        ac_setting_platformAgreementTv.onClick {
            var urlStr: String?
            val requestCode: Int? = -1
            var hint = ""
            // A null application instance, null base data or an empty userAgree all take this
            // branch and show the html_hint toast instead of navigating.
            when {
                MyApplication.instance?.mAppBaseData?.userAgree.isNullOrEmpty() -> {
                    //地址为空时提示
                    if (hint.isEmpty()) {
                        hint = resources.getString(R.string.html_hint)
                    }
                    val toast = Toast.makeText(
                        this@SettingActivity,
                        hint, Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
                else -> {
                    urlStr = MyApplication.instance?.mAppBaseData?.userAgree
                    // Example: urlStr "p?x=1", TOKEN "t1", cityCode 100 gives
                    // "p?x=1&token=t1&cityCode=100"; a missing TOKEN leaves
                    // "&token=&cityCode=100".
                    val token = "&token=${MMKV.defaultMMKV().getString("TOKEN", "") ?: ""}&cityCode=${MyApplication.cityCode}"
                    // requestCode is fixed at -1 here, so the plain startActivity branch runs.
                    if (requestCode == -1) {
                        startActivity<WebViewActivity>("url" to (urlStr + token))
                    } else {
                        startActivityForResult<WebViewActivity>((requestCode ?: -1), "url" to (urlStr + token))
                    }
                }
            }
        }

        //关于我们
        ac_setting_aboutUs.onClick {
            var urlStr: String?
            val requestCode: Int? = -1
            var hint = ""
            when {
                // Same rule as the agreement handler, keyed on aboutUs.
                MyApplication.instance?.mAppBaseData?.aboutUs.isNullOrEmpty() -> {
                    //地址为空时提示
                    if (hint.isEmpty()) {
                        hint = resources.getString(R.string.html_hint)
                    }
                    val toast = Toast.makeText(
                        this@SettingActivity,
                        hint, Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
                else -> {
                    urlStr = MyApplication.instance?.mAppBaseData?.aboutUs
                    val token = "&token=${MMKV.defaultMMKV().getString("TOKEN", "") ?: ""}&cityCode=${MyApplication.cityCode}"
                    if (requestCode == -1) {
                        startActivity<WebViewActivity>("url" to (urlStr + token))
                    } else {
                        startActivityForResult<WebViewActivity>((requestCode ?: -1), "url" to (urlStr + token))
                    }
                }
            }
        }
    }

    private fun initView() {
        //初始化界面
        setTitleBackground(R.color.white)
        tv_title.text = "设置"
        val v = Api.isServer()
        // Label is "当前版本: " followed directly by the Api.isServer() result and the version name,
        // with no separator between them.
        ac_setting_versionName.text = "当前版本: $v" + getVersionName()
    }
}
