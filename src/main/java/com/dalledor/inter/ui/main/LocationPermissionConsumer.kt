/*
 * Handles each location permission result from RxPermissions, branching first on the permission's
 * name and then on granted versus denied. For fine location, a grant on Android 10 or later
 * without background access shows a dialog whose OK button starts a background request. A denial
 * instead sends the user to this app's details page in system settings, with the general settings
 * screen as a fallback. In all three fine-location outcomes, location start is then requested on
 * the application instance. Coarse and background results only show a toast when they were refused
 * but may still be asked again.
 */
package com.dalledor.inter.ui.main

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import cn.kt.baselib.utils.log
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.utils.BackgroundPermissionCancelListener
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

/**
 * 相关权限(定位)申请的回调处理
 */
class LocationPermissionConsumer(
    private val activity: Activity,
    private val mainActivity: MainActivity
) : Consumer<Permission> {

    /**
     * Called with one result per emission; toasts use activity, while dialogs, permission checks
     * and settings intents use mainActivity.
     */
    override fun accept(it: Permission) {
        // Only the three location names are matched; any other permission name falls through with
        // no effect.
        when (it.name) {
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                // 处理申请定位权限的情况
                if (it.granted) {// 用户已经同意该权限
                    val hasBackgroundLocation: Boolean = true
                    // The flag is set to true just above, so a grant goes to the
                    // background-location check rather than the settings route.
                    if (hasBackgroundLocation) {
                        // Background location became a separate permission in Android 10 (API 29):
                        // on API 28 nothing is shown here, while on API 29 without the grant the
                        // dialog appears.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Asks the system directly, so the dialog only appears when background
                            // access is still missing; an existing grant skips it.
                            if (ContextCompat.checkSelfPermission(
                                    mainActivity,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                // The dialog does not block: show returns at once, the OK button
                                // leaves the actual request to
                                // BackgroundPermissionRequestListener, and cancel goes to
                                // BackgroundPermissionCancelListener.
                                val builder = AlertDialog.Builder(mainActivity)
                                builder.setTitle("定位后台权限请求")
                                    .setMessage("应用切换到后台,需要使用位置信息来确保您能接收到附近的订单信息")
                                    .setPositiveButton(
                                        "确定",
                                        BackgroundPermissionRequestListener(mainActivity)
                                    )
                                    .setNegativeButton("取消", BackgroundPermissionCancelListener)
                                    .create()
                                    .show()
                            }
                        }
                    } else {
                        mainActivity.log("未获取到权限")//记录日志

                        //引导到设置界面打开该权限
                        val intent = Intent()
                        try {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                Log.e("SettingsGuide", "APPLICATION_DETAILS_SETTINGS")
                                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                intent.data = Uri.fromParts("package", mainActivity.packageName, null)
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intent.action = Intent.ACTION_VIEW
                                intent.setClassName(
                                    "com.android.settings",
                                    "com.android.settings.InstalledAppDetails"
                                )
                                intent.putExtra("com.android.settings.ApplicationPkgName", mainActivity.packageName)
                            }
                            mainActivity.startActivity(intent)
                        } catch (e: Exception) {
                            Log.e("SettingsGuide", e.localizedMessage)
                            //实在无法打开权限界面,引导去系统设置界面
                            mainActivity.startActivity(Intent(Settings.ACTION_SETTINGS))
                        }
                    }
                    // Runs right after the dialog is shown, before the user answers it; the ?.
                    // skips the call when the application instance is null.
                    MyApplication.instance?.startLocation()
                } else if (it.shouldShowRequestPermissionRationale) {// 用户拒绝了该权限,但是没有选择“下次不再询问”这一项
                    val hasBackgroundLocation: Boolean = false
                    // The flag is false, so a denial that may still be asked again takes the
                    // settings route in the else branch.
                    if (hasBackgroundLocation) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (ContextCompat.checkSelfPermission(
                                    mainActivity,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                val builder = AlertDialog.Builder(mainActivity)
                                builder.setTitle("定位后台权限请求")
                                    .setMessage("应用切换到后台,需要使用位置信息来确保您能接收到附近的订单信息")
                                    .setPositiveButton(
                                        "确定",
                                        BackgroundPermissionRequestListener(mainActivity)
                                    )
                                    .setNegativeButton("取消", BackgroundPermissionCancelListener)
                                    .create()
                                    .show()
                            }
                        }
                    } else {
                        // Logs through the base library's log extension before leaving the app for
                        // settings.
                        mainActivity.log("未获取到权限")//记录日志

                        //引导到设置界面打开该权限
                        val intent = Intent()
                        // If starting the app-details screen throws, the catch logs the message
                        // and opens the general settings screen instead.
                        try {
                            // NEW_TASK makes the settings screen start in its own task rather than
                            // in the app's task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            // From API 9 on, the intent targets the app-details action, with data
                            // built by Uri.fromParts that gives "package:" followed by this app's
                            // package name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                Log.e("SettingsGuide", "APPLICATION_DETAILS_SETTINGS")
                                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                intent.data = Uri.fromParts("package", mainActivity.packageName, null)
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intent.action = Intent.ACTION_VIEW
                                intent.setClassName(
                                    "com.android.settings",
                                    "com.android.settings.InstalledAppDetails"
                                )
                                intent.putExtra("com.android.settings.ApplicationPkgName", mainActivity.packageName)
                            }
                            // Leaves the app; the user's choice in settings is not reported back
                            // to this consumer.
                            mainActivity.startActivity(intent)
                        } catch (e: Exception) {
                            Log.e("SettingsGuide", e.localizedMessage)
                            //实在无法打开权限界面,引导去系统设置界面
                            mainActivity.startActivity(Intent(Settings.ACTION_SETTINGS))
                        }
                    }
                    // Location start is still requested after a denial, and the toast then
                    // explains that the current position cannot be read.
                    MyApplication.instance?.startLocation()
                    Toast.makeText(activity, "由于没有定位权限,无法获取当前位置信息", Toast.LENGTH_LONG).show()
                } else {// 用户拒绝了该权限,而且选中了“下次不再询问”
                    // Again false, so the "don't ask again" case reuses the same settings route as
                    // the rationale case.
                    val hasBackgroundLocation: Boolean = false
                    if (hasBackgroundLocation) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (ContextCompat.checkSelfPermission(
                                    mainActivity,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                val builder = AlertDialog.Builder(mainActivity)
                                builder.setTitle("定位后台权限请求")
                                    .setMessage("应用切换到后台,需要使用位置信息来确保您能接收到附近的订单信息")
                                    .setPositiveButton(
                                        "确定",
                                        BackgroundPermissionRetryListener(mainActivity)
                                    )
                                    .setNegativeButton("取消", BackgroundPermissionCancelListener)
                                    .create()
                                    .show()
                            }
                        }
                    } else {
                        mainActivity.log("未获取到权限")//记录日志

                        //引导到设置界面打开该权限
                        val intent = Intent()
                        // Same fallback order as above: the app-details page first, then general
                        // settings if that start throws.
                        try {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                Log.e("SettingsGuide", "APPLICATION_DETAILS_SETTINGS")
                                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                intent.data = Uri.fromParts("package", mainActivity.packageName, null)
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intent.action = Intent.ACTION_VIEW
                                intent.setClassName(
                                    "com.android.settings",
                                    "com.android.settings.InstalledAppDetails"
                                )
                                intent.putExtra("com.android.settings.ApplicationPkgName", mainActivity.packageName)
                            }
                            mainActivity.startActivity(intent)
                        } catch (e: Exception) {
                            Log.e("SettingsGuide", e.localizedMessage)
                            //实在无法打开权限界面,引导去系统设置界面
                            mainActivity.startActivity(Intent(Settings.ACTION_SETTINGS))
                        }
                    }
                    // As in the other branches, location start follows the settings attempt; the
                    // toast text here names the refusal.
                    MyApplication.instance?.startLocation()
                    Toast.makeText(activity, "由于拒绝访问定位权限,无法获取当前位置信息", Toast.LENGTH_LONG).show()
                }
            }
            // Only the rationale flag is checked, so a toast appears just for a refusal that may
            // still be asked again; otherwise nothing happens.
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                //处理粗略定位权限申请的情况
                if (it.shouldShowRequestPermissionRationale) {// 用户拒绝了该权限,但是没有选择“下次不再询问”这一项
                    Toast.makeText(activity, "由于拒绝访问WiFi或移动基站信息,关闭GPS后无法获取当前位置信息", Toast.LENGTH_LONG).show()
                }
            }
            // Handled the same way as coarse location: only a refusal that can still be asked
            // again gets a toast.
            Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                //处理后台运行定位权限申请的情况
                if (it.shouldShowRequestPermissionRationale) {// 用户拒绝了该权限,但是没有选择“下次不再询问”这一项
                    Toast.makeText(activity, "未获取到后台定位权限,应用切换后台无法获取当前位置信息", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
