/*
 * Shows a preview decoded near MAX_SIZE. On confirm, the output path is fixed in url first. crop
 * then runs on an io thread through defaultScheduler, and CropSubscriber gets the result on the
 * main thread. decode picks a power-of-two subsample from the image bounds. crop decodes at twice
 * the limit, optionally cuts a centred square, then scales down.
 */
package cn.kt.baselib.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.kt.baselib.R
import cn.kt.baselib.utils.defaultScheduler
import io.reactivex.Flowable
import java.io.File
import java.io.IOException

/**
 * 图片裁剪：intent 的 "uri" 为原图路径，"mode" 为 1 时裁成居中的正方形（头像），否则保留整图；
 * 结果缩到边长不超过 [MAX_SIZE] 存为 jpg，路径即 [url]，由 [CropSubscriber] 返回
 */
class CropImageActivity : BaseActivity() {

    companion object {
        const val MAX_SIZE = 800
    }

    /** 裁剪结果的文件路径 */
    var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)
        val path = intent.getStringExtra("uri")
        if (path.isNullOrEmpty()) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val mode = intent.getIntExtra("mode", 0)
        // decode may return null, which leaves the preview empty.
        findViewById<ImageView>(R.id.crop_image).setImageBitmap(decode(path, MAX_SIZE))
        findViewById<TextView>(R.id.crop_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.crop_ok).setOnClickListener {
            showDialog("处理中...", false)
            // Falls back to the cache directory when external storage is unavailable, and names
            // the file by the current time.
            url = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: cacheDir, "crop_${System.currentTimeMillis()}.jpg").path
            val out = url!!
            Flowable.just(path).map { crop(it, mode, out) }.defaultScheduler().subscribe(CropSubscriber(this))
        }
    }

    private fun crop(path: String, mode: Int, out: String): String {
        // Twice the limit keeps detail for the exact scale below; a failed decode throws, and the
        // subscriber receives it as an error.
        var bitmap = decode(path, MAX_SIZE * 2) ?: throw IOException("无法读取图片 $path")
        if (mode == 1) {
            val side = minOf(bitmap.width, bitmap.height)
            // Example: 1200x900 gives side 900 and offsets (150, 0), a centred 900x900 square.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        }
        // Example: a 900x900 square gives scale 800/900, about 0.89, and becomes 800x800; images
        // already within 800 are never enlarged.
        val scale = MAX_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
        File(out).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out
    }

    /**
     * 按边长上限缩小采样后读取，读不出时为 null
     */
    private fun decode(path: String, maxSize: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // Doubles while the halved longer side still reaches maxSize. Example: 4000 px with
        // maxSize 800 gives 2000, then 1000, then 500 < 800, so sample 4 decodes at 1000 px; an
        // unreadable file leaves sample 1.
        while (maxOf(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }
}
