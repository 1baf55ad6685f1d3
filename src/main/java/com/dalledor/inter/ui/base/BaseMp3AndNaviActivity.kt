/*
 * Adds MP3 trip recording on top of the navigation base activity. Starting a recording asks for
 * audio and storage permissions, sets up the shared Mp3Client the first time, and starts it for an
 * order id. When the client reports that a recording has stopped with a file path, that path is
 * handed to Mp3UploadFileService for upload. Subclasses start and stop recording through these
 * methods, and initRecordMp3 registers the stop listener that triggers the upload.
 */
package com.dalledor.inter.ui.base

import android.Manifest
import android.widget.Toast
import com.czt.mp3recorder.Mp3Client
import com.czt.mp3recorder.OnRecordListener
import com.czt.mp3recorder.RecordState
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.service.Mp3UploadFileService
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startService

abstract class BaseMp3AndNaviActivity : BaseNaviActivity() {

    /**
     * Stays null until the first granted recording request or an explicit initRecordMp3 call, and
     * stopRecordMp3 does nothing while it is null.
     */
    var mp3Client: Mp3Client? = null


    fun satartRecordMp3(orderId: String?) {
        val needPermissions = arrayOf<String>(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val hintStr = "由于未开权限部分功能不能正常使用"
        // requestEachCombined emits one Permission for both, granted only when both are, so
        // recording starts once and only with both permissions.
        RxPermissions(this).requestEachCombined(*needPermissions)
                .subscribe(object :Consumer<Permission>{
                    override fun accept(it: Permission?) {
                        if (it!!.granted) {
                            if (mp3Client == null) {
                                initRecordMp3()
                            }
                            // Runs on every granted request, so a later call reuses the already
                            // initialized client with the new order id.
                            mp3Client?.startService(orderId)
                        } else if (it.shouldShowRequestPermissionRationale) {
                            // Both denial branches show the same long toast, and recording simply
                            // does not start.
                            Toast.makeText(this@BaseMp3AndNaviActivity, hintStr, Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(this@BaseMp3AndNaviActivity, hintStr, Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    fun stopRecordMp3() {
        mp3Client?.stopService()
    }

    fun initRecordMp3() {
        if (mp3Client == null) {
            mp3Client = Mp3Client.getInstance()
        }
        // Init and the listener are applied again on every call, even when the singleton already
        // existed.
        mp3Client?.init(MyApplication.instance, "100001", "行程录音", 1009)
        mp3Client?.setOnConnectListener(object : OnRecordListener{
            override fun onConnectStateChanged(state: RecordState?, path: String?) {
                if (state == RecordState.ONSTOP) {//录音结束
                    if (!path.isNullOrEmpty()) {
                        // The upload starts from the application instance rather than the activity
                        // and passes the path under the fileName extra; other states and empty
                        // paths upload nothing.
                        MyApplication.instance?.startService<Mp3UploadFileService>(Pair<String, Any?>("fileName", path))
                    }
                }
            }
        })
    }
}
