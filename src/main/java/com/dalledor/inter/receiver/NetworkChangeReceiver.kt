package com.dalledor.inter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * Broadcasts are received and ignored; no action is taken.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
