/*
 * Decides whether a newer app version is available and, if so, asks the user to upgrade and
 * downloads the package. isAppUpDater compares the installed version code from the package manager
 * with the one in the AppUpdaterBean. upDater shows a confirmation dialog, and its upgrade button
 * starts an AppUpdater download. The download callback shows a brief top dialog on start, logs
 * progress, and runs the optional next action when the file is done. The bean's updateType
 * controls whether the dialog can be cancelled, whether the top dialog closes, and whether next
 * runs.
 */
package cn.kt.baselib.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import cn.kt.baselib.R
import cn.kt.baselib.models.AppUpdaterBean
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.app.updater.AppUpdater
import com.king.app.updater.callback.AppUpdateCallback
import java.io.File

/**
 * 检查更新的逻辑
 */
class AppUpDaterUtlis(mContext: Context, appUpdaterBean: AppUpdaterBean) {
    var mContext: Context? = mContext
    var appUpdaterBean: AppUpdaterBean? = appUpdaterBean

    fun isAppUpDater(): Boolean {
        // Reads the installed package's info; if mContext is null, pi and therefore versionCode
        // stay null.
        val pi = mContext?.let { mContext?.packageManager?.getPackageInfo(it.packageName, PackageManager.GET_ACTIVITIES) }
        val versionCode = pi?.versionCode
        if (null != appUpdaterBean && appUpdaterBean!!.updateApp) {
            // Any inequality counts as an update, not only a higher code: installed 5 with bean
            // versionCode 4 still returns true.
            return appUpdaterBean?.versionCode != versionCode
        }
        return false
    }

    /**
     * Defaults come from the bean, so upDater() with no arguments uses its download URL and
     * description; a null or empty URL returns before any dialog is shown.
     */
    fun upDater(mUrl: String? = appUpdaterBean?.downloadUrl, message: String? = appUpdaterBean?.versionDescribe, next: (() -> Unit)? = null) {
        if (mUrl.isNullOrEmpty()) return
        mContext?.apply {
            // Only updateType 2 lets back or an outside tap dismiss the dialog; with no negative
            // button set, the upgrade button is otherwise the only way out.
            AlertDialog.Builder(this)
                    .setCancelable(appUpdaterBean?.updateType == 2)
                    .setTitle("发现新版本")
                    .setMessage(message.toString())
                    .setPositiveButton("升级") { _, _ ->
                        val mAppUpdater = AppUpdater.Builder()
                                .setUrl(mUrl)
                                .build(this)
                        mAppUpdater.setUpdateCallback(object : AppUpdateCallback() {
                            override fun onStart(url: String?) {
                                super.onStart(url)
                                val config = AppDialogConfig(mContext!!, R.layout.dialog_heads_up)
                                config
                                        .setStyleId(R.style.FadeDialog)
                                        .setWidthRatio(0.95f)
                                        .setGravity(Gravity.TOP)
                                AppDialog.INSTANCE.showDialog(mContext, config, false)
                                // After 1.5 s the heads-up dialog is closed, except when
                                // updateType is 1, where it stays up; the 0.5 s ticks do nothing.
                                object : CountDownTimer(1500, 500) {
                                    override fun onFinish() {
                                        if (appUpdaterBean == null || appUpdaterBean?.updateType != 1) {
                                            AppDialog.INSTANCE.dismissDialog()
                                        }
                                    }

                                    override fun onTick(p0: Long) {
                                    }
                                }.start()
                            }

                            override fun onProgress(progress: Long, total: Long, isChange: Boolean) {
                                Log.d("AppUpDaterUtlis", String.format("onProgress:%d/%d", progress, total))
                            }

                            override fun onFinish(file: File) {
                                // next runs once the download finishes but is skipped when
                                // updateType is 1; the toast is shown in every case.
                                if (next != null)
                                    if (appUpdaterBean == null || appUpdaterBean?.updateType != 1) {
                                        next()
                                    }
                                Toast.makeText(mContext, "下载完成", Toast.LENGTH_LONG).show()
                            }

                        })
                        mAppUpdater.start()
                    }.show()
        }
    }
}
