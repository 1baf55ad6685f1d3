/*
 * Uploads every mp3 file found in the recorder's directory one at a time, and deletes each one
 * after a successful upload. onStartCommand collects the files into fileList, then uploadFile
 * walks the list with the pos cursor. Each success or failure advances pos and calls uploadFile
 * again, so uploads run strictly in sequence. The isStart flag in the companion stops start from
 * launching a second run until the list is finished or empty, at which point the service stops
 * itself.
 */
package com.dalledor.inter.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.ioScheduler
import cn.kt.baselib.utils.log
import cn.kt.baselib.utils.suffix

import com.czt.mp3recorder.util.FileUtli
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.HttpSubscriber

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import java.io.File

import org.jetbrains.anko.startService
import org.jetbrains.anko.stopService

class Mp3UploadAllFileService : Service(), RequestHelper {

    companion object {
        /**
         * Set before the service starts and cleared only when the queue is used up, so start does
         * nothing while a run is in progress.
         */
        var isStart = false
        fun start(con: Context) {
            if (isStart) return
            else {
                isStart = true
                con.startService<Mp3UploadAllFileService>()
            }
        }
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        isStart = true

        val file = FileUtli.getFile(this)
        file.listFiles()?.takeIf { it.isNotEmpty() }?.forEach {
            // Matches on the suffix containing "mp3", so any suffix that contains those letters is
            // queued.
            if (it.suffix().contains("mp3")) {
                fileList.add(it)
            }
        }
        if (fileList.isNotEmpty()) {
            uploadFile()
        } else {
            isStart = false
            stopService<Mp3UploadAllFileService>()
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Index of the next file in fileList to upload; it only grows, so each file gets one attempt
     * per run.
     */
    var pos = 0

    var fileList = ArrayList<File>()

    private fun uploadFile() {
        if (pos < fileList.size) {
            val file = fileList[pos]
            val map = FileUtli.getUploadPath(file)
            // Files without upload metadata are skipped by advancing pos and recursing directly.
            if (map.isNullOrEmpty()) {
                pos++
                uploadFile()
                return
            }
            Flowable.just("")
                    .ioScheduler()
                    .flatMap {
                        map.get("orderId")?.let {
                            map.get("name")
                                    ?.let { name -> Api.uploadFile(this@Mp3UploadAllFileService, fileList[pos], true, true, it, name) }
                        }
                    }.defaultScheduler()
                    .subscribe(object : HttpSubscriber<String>(this) {
                        override fun onNext(t: String?) {
                            super.onNext(t)
                            log(" $t")
                            val deleteFile = FileUtli.deleteFile(file)
                            log("文件删除是否成功 deleteFile = $deleteFile")
                            pos++
                            uploadFile()
                        }

                        // A failed upload keeps the local file and still moves on, so one error
                        // does not halt the remaining files.
                        override fun onError(t: Throwable?) {
                            super.onError(t)
                            log("文件上传失败")
                            pos++
                            uploadFile()
                        }
                    })
        } else {
            isStart = false
            stopService<Mp3UploadAllFileService>()
        }
    }


    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
    }

    override fun onRequestFinish(isShowLog: Boolean) {
    }

    override fun errorToast(msg: String?) {
    }
}
