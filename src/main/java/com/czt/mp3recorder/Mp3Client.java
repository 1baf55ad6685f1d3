/*
 * Keeps one shared client that stores settings from init and passes them, with an order ID, as
 * intent extras to start or stop Mp3Service. init must run first, because while the context is
 * null both service calls do nothing. An isStart flag blocks a second start until stopService
 * clears it.
 */
package com.czt.mp3recorder;

import android.content.Context;
import android.content.Intent;

/**
 * 录音服务客户端
 */

public class Mp3Client {


    /**
     * 初始化连接参数
     *
     * @param context        上下文对象
     * @param driverID       司机ID
     * @param contentText    通知栏文案
     * @param notification   图标
     */
    public void init(Context context, String driverID, String contentText, int notification) {
        this.context = context;
        this.driverID = driverID;
        this.contentText = contentText;
        this.notification = notification;
    }

    /**
     * 状态回调接口
     *
     * @param onConnectListener
     */
    public void setOnConnectListener(OnRecordListener onConnectListener) {
        this.onConnectListener = onConnectListener;
    }

    public OnRecordListener getOnConnectListener() {
        return onConnectListener;
    }

    /**
     * 开启录音服务
     * @param orderID   基本定单编号
     */
    public void startService(String orderID) {
        // A repeat call while started is ignored, so a new orderID is not sent until stopService
        // runs.
        if (context != null && !isStart) {
            try {
                Intent intent = new Intent(context, Mp3Service.class);
                intent.putExtra("driverID", driverID);
                intent.putExtra("orderID", orderID);
                intent.putExtra("contentText", contentText);
                intent.putExtra("notification", notification);
                context.startService(intent);
                // Set only after startService returns without throwing, so a failed start leaves
                // the flag false and a later call can retry.
                isStart = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 停止录音服务
     */
    public void stopService() {
        if (context != null) {
            Intent intent = new Intent(context, Mp3Service.class);
            context.stopService(intent);
            // Cleared whether or not the service was actually running.
            isStart = false;
        }
    }


    private int notification;
    private String driverID;
    private String contentText;
    private OnRecordListener onConnectListener;
    private Context context;
    private boolean isStart = false;


    /**
     * The nested holder class builds the single instance when getInstance first loads it.
     */
    private static final class Instance {
        public static final Mp3Client INSTANCE = new Mp3Client();
    }

    public static Mp3Client getInstance() {
        return Instance.INSTANCE;
    }
}
