/*
 * Acts on the choice index from the photo dialog for a WebViewActivity, reading and clearing that
 * activity's pending web file callbacks.
 */
package cn.kt.baselib.activity

import android.Manifest
import android.content.Intent
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 网页选择文件的对话框结果：0 拍照（先要相机权限，结果 19），1 相册（结果 18），
 * 其他为取消，回给网页空结果，网页才能再次选择
 */
class PhotoOrTPDialogListener(private val activity: WebViewActivity) : (Int, String?) -> Unit {
    override fun invoke(position: Int, data: String?) {
        when (position) {
            // requestEach emits one Permission per requested name, and only its granted flag
            // reaches the consumer.
            0 -> RxPermissions(activity).requestEach(Manifest.permission.CAMERA)
                .map { it.granted }
                .subscribe(PhotoPermissionConsumer(activity))
            1 -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 18)
            }
            else -> {
                // Both callbacks get null and are then cleared, so a later choice starts with no
                // pending callback.
                activity.mFilePathCallback?.onReceiveValue(null)
                activity.mValueCallback?.onReceiveValue(null)
                activity.mFilePathCallback = null
                activity.mValueCallback = null
            }
        }
    }
}
