/*
 * Handles the answer to a camera permission request for WebViewActivity. When permission is
 * granted, it picks a timestamped JPEG file in the app's external pictures directory and stores
 * its Uri on the activity. It then starts the camera with request code 19 so that
 * WebViewActivity.onActivityResult can pass the photo back to the page. When permission is denied,
 * it shows a toast instead.
 */
package cn.kt.baselib.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import androidx.core.content.FileProvider

import cn.kt.baselib.BaseLib
import cn.kt.baselib.utils.log

import io.reactivex.functions.Consumer

import java.io.File

class PhotoPermissionConsumer(private  val activity: WebViewActivity) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        if (it) {
            BaseLib.initFilePath()
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            //獲取當前系統的時間，轉換成字符串
            val fileName =  System.currentTimeMillis().toString()+".jpg"
            //創建File對象
            val tempFile = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
            //解析爲uri對象
            activity.uri = Uri.fromFile(tempFile)
            intent.putExtra("orientation", 0)

            // From API 24 the file Uri is wrapped by FileProvider under the authority packageName
            // + ".fileProvider". Below that, the Uri comes from getDestinationUri, which names a
            // separate fr_crop_ file rather than tempFile.
            activity.uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", File(
                    activity.uri?.path
                        ?: throw NullPointerException()
                ))
            } else {
                activity.getDestinationUri()
            }
            activity.log("webview 拍照url = "+activity.uri)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.uri)
            // 19 must match the camera branch in WebViewActivity.onActivityResult, which reads
            // activity.uri as the photo location.
            activity.startActivityForResult(intent, 19)

        } else {
            Toast.makeText(activity, "没有访问设备相机权限", Toast.LENGTH_SHORT)
                    .show()
        }
    }
}
