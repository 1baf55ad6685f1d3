/*
 * A foreground service that records audio to MP3 through a shared Mp3Recorder and reports recorder
 * events to the listener held by Mp3Client. onCreate must run first, because it obtains the
 * recorder and notification manager. Each onStartCommand reads driver, order and notification
 * extras, promotes the service to foreground, then calls start(). start() names and opens a new
 * output file only when no path is set. The recorder callback clears the path on stop, so the next
 * start() begins a fresh file.
 */
package com.czt.mp3recorder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.czt.mp3recorder.basis.Log
import com.czt.mp3recorder.basis.Mp3Recorder
import com.czt.mp3recorder.util.FileUtli

import java.io.Serializable

/**
 * Mp3Recorder--录音服务
 */
class Mp3Service : Service(), Serializable {
    /**
     * Null until onCreate runs, so earlier calls through the safe-call chain in start() do
     * nothing.
     */
    private var mRecorder: Mp3Recorder? = null
    /**
     * A non-empty value marks the file currently in use, and start() will not open another while
     * it is set.
     */
    private var path: String? = null
    private var contentText: String? = null
    private var notification: Int = 109//创建的Id 唯一
    private var mCallback: OnRecordListener? = null
    private var notificationManager: NotificationManager? = null
    private var driverID: String? = null
    private var orderID: String? = null
    /**
     * Turns each recorder event into a RecordState for mCallback. Start and stop carry the file
     * path, recording carries a formatted progress string, and the other events send an empty
     * string.
     */
    private val recorderCallback = object : Mp3Recorder.Callback {
        override fun onStart() {
            Log.e("录音开始时文件  $path")
            mCallback?.onConnectStateChanged(RecordState.ONSTART, path.toString())
        }

        override fun onPause() {
            mCallback?.onConnectStateChanged(RecordState.ONPAUSE, "")
        }

        override fun onResume() {
            mCallback?.onConnectStateChanged(RecordState.ONRESUME, "")
        }

        override fun onStop(actionCode: Int) {
            Log.e("结束后 $path")
            // Reports the path before it is cleared on the next line. If the path is already null,
            // toString() sends the text "null".
            mCallback?.onConnectStateChanged(RecordState.ONSTOP, path.toString())
            path = null//当正常结束后文件名清空
        }

        override fun onReset() {
            Log.e("重新开始....")
            mCallback?.onConnectStateChanged(RecordState.ONRESET, "")
        }

        override fun onRecording(duration: Double, volume: Double) {
            // Treats duration as milliseconds, so a duration of 125000 gives 125000/1000/60 = 2 分
            // and 125 % 60 = 5 秒.
            val s = "duration:\n ${(duration / 1000.0 / 60.0).toInt()} 分 ${
                (duration / 1000 % 60).toInt()
            }秒 ---  $duration\n " + "分贝值: $volume"
            mCallback?.onConnectStateChanged(RecordState.ONRECORDING, s)

        }

        override fun onMaxDurationReached() {
            Log.e("达到最大持续时间....")
            // start() opens a new file here only if the path was cleared first; otherwise it
            // returns without doing anything.
            start()
            mCallback?.onConnectStateChanged(RecordState.ONMAXDURATIONREACHED, "")
        }
    }


    override fun onCreate() {
        super.onCreate()
        mRecorder = Mp3Recorder.getIntance()
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        driverID = intent?.getStringExtra("driverID")
        orderID = intent?.getStringExtra("orderID")
        contentText = intent?.getStringExtra("contentText")
        // Falls back to 109 both when the intent is null and when the extra is absent.
        notification = intent?.getIntExtra("notification", 109) ?: 109
        // The listener set on Mp3Client itself, not a copy; without one every state report is
        // skipped.
        mCallback = Mp3Client.getInstance().onConnectListener

        // The service is made foreground with its notification before recording begins.
        startForeground(
            notification, getNotification(contentText ?: "行程录音")
        )
        start()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    fun start() {
        // Repeated start commands therefore keep writing to the current file rather than opening a
        // second one.
        if (path.isNullOrEmpty()) {
            // 生成文件录音路径
            path = FileUtli.getStatFileName(
                this,
                driverID, orderID
            ).absolutePath    //读取路径
            mRecorder?.setOutputFile(path)
                ?.setMaxDuration(180)//最大录音时长
                ?.setCallback(recorderCallback)
            mRecorder?.start()
        }
    }

    override fun onDestroy() {
        // Stops the recorder before the foreground notification is removed.
        mRecorder?.stop(3)
        stopForeground(true)
        super.onDestroy()
    }

    fun getContext(): Context {
        return this
    }

    /**
     * 描述:构建前台服务通知。
     */
    private fun getNotification(contentText: String): Notification {

        // 常量`channelId`定义的渠道ID仅适用于运行Android 8.0或更高版本的设备。此外，您必须在系统中注册应用的通知渠道。
        // 最后，请确保您使用的`channelId`值与`NotificationChannel`构造函数中传递的值相同。
        val channelId = packageName.hashCode().toString() + " 行程录音"
        // The resource is looked up by name in the host package, so the channel name and title
        // both come from that app's app_name string.
        val nameId = resources.getIdentifier("app_name", "string", packageName)

        // Notification channels exist only from Android 8.0; on older versions the compat builder
        // ignores the channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    getString(nameId),
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId)
        // setShowWhen is available only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(true)
        }
        builder.setAutoCancel(false)
        builder.setSmallIcon(
            resources.getIdentifier(
                "ic_launcher",
                "mipmap",
                packageName
            )
        )
        builder.setContentText(contentText)//业务描述

        builder.setContentTitle(getString(nameId))//标题

        // 添加接收广播
        builder.setContentIntent(
            PendingIntent.getBroadcast(
                this,
                0,
                    Intent(packageName + ".ACTION.NOTIFICATION.CLICK"), 0
            )
        )
            return builder.build()
    }

}
