/*
 * Uploads a single recording named by the "fileName" extra and deletes the local copy once the
 * upload succeeds. onStartCommand checks that the file exists, then uploadFile reads its orderId
 * and name metadata and sends it on the IO scheduler. The result is handled on the default
 * scheduler. Every outcome, including a missing file or missing metadata, ends by stopping the
 * service.
 */
package com.dalledor.inter.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.ioScheduler
import cn.kt.baselib.utils.log

import com.czt.mp3recorder.util.FileUtli
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.HttpSubscriber

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import java.io.File

import org.jetbrains.anko.stopService

class Mp3UploadFileService : Service(), RequestHelper {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //判断文件是否存在
        val fileName = intent?.getStringExtra("fileName")
        // A path that fails the existence check goes straight to stopping the service without any
        // request.
        if (FileUtli.fileIsExists(fileName)) {
            val file = File(fileName)
            uploadFile(file)
        } else {
            stopService<Mp3UploadFileService>()
        }

        return super.onStartCommand(intent, flags, startId)
    }

    private fun uploadFile(file: File) {

        val map = FileUtli.getUploadPath(file)
        // Without metadata there is nothing to tag the upload with, so the service stops at once.
        if (map.isNullOrEmpty()){
            stopService<Mp3UploadFileService>()
            return
        }
        Flowable.just("")
                .ioScheduler()
                .flatMap {
                    // Api.uploadFile is called only when both orderId and name are present in the
                    // map.
                    map.get("orderId")?.let {
                        map.get("name")
                                ?.let { name -> Api.uploadFile(this@Mp3UploadFileService, file, true, true, it, name) }
                    }
                }.defaultScheduler()
                .subscribe(object : HttpSubscriber<String>(this) {
                    override fun onNext(t: String?) {
                        super.onNext(t)
                        val deleteFile = FileUtli.deleteFile(file)
                        log("文件上传成功 t = $t  本地文件删除 = $deleteFile ")
                        stopService<Mp3UploadFileService>()
                    }

                    // On failure the local file is left in place and only the service stops.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        log("文件上传失败")
                        stopService<Mp3UploadFileService>()
                    }
                })
    }


    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
    }

    override fun onRequestFinish(isShowLog: Boolean) {
    }

    override fun errorToast(msg: String?) {
    }
}
