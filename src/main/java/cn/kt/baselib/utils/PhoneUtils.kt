/*
 * Starts a call, or opens the dialer, for a number.
 */
package cn.kt.baselib.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.core.content.ContextCompat

/**
 * 拨打电话：有拨号权限时直接呼出，否则打开拨号盘；号码为空时不做处理
 */
fun Context.callPhone(phone: String?) {
    if (phone.isNullOrEmpty()) return
    // ACTION_CALL dials at once and needs CALL_PHONE; ACTION_DIAL only fills in the dialer and
    // needs no permission.
    val action = if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
        Intent.ACTION_CALL else Intent.ACTION_DIAL
    val intent = Intent(action, Uri.parse("tel:$phone"))
    // Starting an activity from a non-Activity context requires a new task.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

@JvmName("callPhoneWith")
fun callPhone(context: Context, phone: String?) = context.callPhone(phone)
