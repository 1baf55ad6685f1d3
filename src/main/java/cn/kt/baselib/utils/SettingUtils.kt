/*
 * Reads the app version name, masks phone numbers and resolves a Uri to a file path.
 */
package cn.kt.baselib.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * 当前应用的版本名
 */
fun Context.getVersionName(): String =
    packageManager.getPackageInfo(packageName, 0).versionName ?: ""

/**
 * 隐藏手机号中间四位，如 13800138000 -> 138****8000；不足 11 位时原样返回
 */
fun String.hidePhone(): String =
    if (length == 11) substring(0, 3) + "****" + substring(7) else this

/**
 * 文件的本地路径：file:// 取路径，content:// 查媒体库，查不到为 null
 */
fun getUrlPath(context: Context, uri: Uri?): String? {
    if (uri == null) return null
    // A Uri with no scheme is read as a bare file path.
    if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
    if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
    return try {
        // The DATA column may be missing for some providers; getColumnIndexOrThrow then throws,
        // and the catch returns null.
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) else null
        }
    } catch (e: Exception) {
        null
    }
}
