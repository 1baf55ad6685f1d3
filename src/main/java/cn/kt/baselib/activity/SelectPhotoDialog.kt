/*
 * Offers camera or gallery as a bottom sheet. The camera path first checks the CAMERA permission,
 * and onRequestPermissionsResult retries takePhoto once it is granted. It then writes to a
 * timestamped file shared through FileProvider, and photoFile carries that file to
 * onActivityResult. A gallery pick is copied into app storage by copyToFile. A path is returned
 * only when its file has content; otherwise a toast shows and the page stays open.
 */
package cn.kt.baselib.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import cn.kt.baselib.BaseLib
import cn.kt.baselib.R
import java.io.File

/**
 * 选择图片（拍照或从相册选择），以对话框样式显示；
 * 选好后以 RESULT_OK 返回，图片的文件路径在 [PATH] 中，取消时不带结果关闭
 */
class SelectPhotoDialog : BaseActivity() {

    companion object {
        const val PATH = "path"
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_ALBUM = 2
    }

    /** 拍照保存的文件 */
    private var photoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_photo)
        // Full width, content height, pinned to the bottom of the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_photo_camera).setOnClickListener { takePhoto() }
        findViewById<TextView>(R.id.tv_photo_album).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM)
        }
        findViewById<TextView>(R.id.tv_photo_cancel).setOnClickListener { finish() }
    }

    private fun takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through onRequestPermissionsResult under the same code, which
            // calls takePhoto again.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
            return
        }
        // Makes sure the pictures directory exists before the camera writes into it; this only
        // works after BaseLib.init has run.
        BaseLib.initFilePath()
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_${System.currentTimeMillis()}.jpg")
        photoFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The authority must match a FileProvider declared as packageName plus ".fileProvider", or
        // getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileProvider", file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto()
        } else {
            Toast.makeText(this, "没有访问设备相机权限", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 没拍照或没选图时留在本页，可重新选择
        if (resultCode != Activity.RESULT_OK) return
        val path = when (requestCode) {
            // An empty file means the camera wrote nothing, so it counts as a failure.
            REQUEST_CAMERA -> photoFile?.takeIf { it.length() > 0 }?.path
            REQUEST_ALBUM -> data?.data?.let { copyToFile(it) }
            else -> return
        }
        if (path == null) {
            Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show()
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra(PATH, path))
        finish()
    }

    /**
     * 相册图片复制到应用目录，后续按文件读取
     */
    private fun copyToFile(uri: Uri): String? = try {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: cacheDir, "album_${System.currentTimeMillis()}.jpg")
        // A null stream means the file is never created, so its length is 0 and the result is
        // null.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.takeIf { it.length() > 0 }?.path
    } catch (e: Exception) {
        // Any exception while opening or copying yields null, which onActivityResult reports with
        // its failure toast.
        null
    }
}
