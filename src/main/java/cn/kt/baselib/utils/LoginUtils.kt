/*
 * Reads the device ID, checks the password format and moves a text cursor; the plain-function
 * overloads delegate to the others.
 */
package cn.kt.baselib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.widget.EditText

/**
 * 设备编码（ANDROID_ID）
 */
@SuppressLint("HardwareIds")
fun getAndroidId(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

fun getAndroidId(owner: Any, context: Context): String = getAndroidId(context)

/**
 * 密码格式：8-16位，数字、大小写字母、特殊符号
 */
fun String.isPassword(): Boolean = Regex("^[\\x21-\\x7E]{8,16}$").matches(this)

/**
 * Needed because in Java the extension above already compiles to a static isPassword(String), and
 * this would clash with it.
 */
@JvmName("isPasswordOf")
fun isPassword(password: String): Boolean = password.isPassword()

/**
 * 光标移到末尾
 */
fun EditText.selectLength() {
    setSelection(text.length)
}
