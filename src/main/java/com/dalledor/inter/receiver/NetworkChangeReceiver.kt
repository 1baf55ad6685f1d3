/*
 * Hides the shared no-network prompt once the active network is connected, and otherwise shows it
 * over the application's endActivity.
 */
package com.dalledor.inter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import cn.kt.baselib.network.NetwortUtils
import com.dalledor.inter.application.MyApplication

class NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * 网络断开时在最上层页面显示无网络提示，恢复后隐藏
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context, service or network counts as disconnected, since only an explicit true
        // passes.
        val connected = (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true
        val activity = MyApplication.getInstance()?.endActivity
        if (connected) NetwortUtils.get().hide() else if (activity != null) NetwortUtils.get().run { initData(activity); show() }
    }
}
