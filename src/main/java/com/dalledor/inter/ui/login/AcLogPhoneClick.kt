/*
 * Extension on LoginAcytivity that reads the phone field and, only when it holds the fixed value,
 * passes each click to the activity's continuousClickUtils with the debug-settings launch as its
 * action.
 */
package com.dalledor.inter.ui.login

import android.view.View
import com.dalledor.inter.R
import com.dalledor.inter.ui.setting.DebugSettingActivity
import com.dalledor.inter.widget.PhoneEditText
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity

/**
 * 手机号输入 123456 时，连续点击打开调试设置页
 */
internal suspend fun LoginAcytivity.handleAcLogPhoneClick(scope: CoroutineScope, view: View?){
    val ac_log_phone = findViewById<PhoneEditText>(R.id.ac_log_phone)
    if (ac_log_phone.phoneText == "123456") {
        // The launch lambda is handed to click rather than run here, so this method only forwards
        // qualifying clicks.
        continuousClickUtils.click {
            startActivity<DebugSettingActivity>()
        }
    }
}
