/*
 * Reacts to CONNECTIVITY_ACTION broadcasts and sends an error-level entry with the current network
 * type to the RT log service, found through ARouter. When connected, it asks the service to write
 * its log before reading the type. When disconnected, it logs the "no network" text instead.
 */
package com.allalix.fudao.common.rtlog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.fudao.FudaoRTLogApi
import com.allalix.fudaoutil.util.NetworkUtils

class NetworkStateChangeReceiverForRTLog : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts that have no action, or any action other than connectivity, are ignored.
        intent?.action?.let {
            if (it == ConnectivityManager.CONNECTIVITY_ACTION) {
                val type = if (NetworkUtils.isConnected(context)) {
                    ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.writeLog()
                    NetworkUtils.getNetworkType(context)
                } else {
                    "无网络"
                }
                ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.logError(type)
            }
        }
    }
}
