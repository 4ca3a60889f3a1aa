/*
 * Listens for connectivity changes for an activity and offers to resume failed downloads when the
 * device is on a connected non-Wi-Fi network. register creates and registers a new receiver.
 * unregister removes it and clears the reference, so a second call does nothing.
 */
package com.allalix.fudao.download

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.allalix.utils.NetWorkStateUtils

class NetworkListener(val activity: Activity) {

    private var receiver: NetworkChangeReceiver? = null

    fun register() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        receiver = NetworkChangeReceiver()
        activity.registerReceiver(receiver, intentFilter)
    }

    fun unregister() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver)
        }
        receiver = null
    }

    inner class NetworkChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (NetWorkStateUtils.isNetworkConnected(context) && !NetWorkStateUtils.isWifi(context)) {
                //非wifi网络
                val failedContexts = DownloadManager.failedDownloadContexts
                // Prompts only when the failed-download map has entries. The continue callback
                // removes the lesson context of each failed entry, and the cancel callback empties
                // the map.
                if (failedContexts.size > 0) {
                    NetEnableActivity.start(context, {
                        DownloadManager.failedDownloadContexts.values.forEach {
                            DownloadManager.removeLessonContext(it.lesson.lessonId)
                        }

                    }, {
                        DownloadManager.failedDownloadContexts.clear()
                    })
                }
            } else {
                // On Wi-Fi or with no connection, the failed entries are dropped without a prompt.
                DownloadManager.failedDownloadContexts.clear()
            }
        }
    }
}
