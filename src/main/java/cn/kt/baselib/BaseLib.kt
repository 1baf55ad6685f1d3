/*
 * Keeps one application context, set by init, and creates the external pictures directory from it.
 */
package cn.kt.baselib

import android.content.Context
import android.os.Environment

/**
 * baselib 的全局入口：应用启动时 init 传入 Application
 */
object BaseLib {

    var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * 建好图片（拍照、裁剪）存放的目录
     */
    fun initFilePath() {
        // Does nothing before init or when external storage is unavailable.
        context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.mkdirs()
    }
}
