/*
 * Runs as a foreground service behind an ongoing notification whose tap opens FudaoActivity, and
 * asks the system to restart it after it is killed.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.allalix.fudao.api.R
import com.allalix.hfs.fudao.notification.NotificationEntity
import com.allalix.hfs.fudao.notification.NotificationHelper

class KeepAliveService : Service() {

    companion object {
        private const val NOTIFICATION_ID = 8192
    }

    /**
     * Returning null means clients cannot bind; the service is only ever started.
     */
    override fun onBind(intent: Intent): IBinder? {
        // 与Service通信时，通过IBinder与外界连接
        return null
    }

    /**
     * Each start rebuilds the notification and posts it under the same ID, so repeated starts
     * replace it rather than stacking new ones.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        var pendingIntent =
            PendingIntent.getActivity(this, 0, Intent(this, FudaoActivity::class.java), 0)

        val notificationEntity =
            NotificationEntity(
                R.drawable.notify_logo, "辅导正在进行中...", "辅导",
                "辅导正在进行中...", true, true, pendingIntent
            )

        startForeground(
            NOTIFICATION_ID,
            NotificationHelper(this).createNotification(notificationEntity)
        )
        // START_STICKY makes the system recreate the service after killing it, and it may then
        // pass a null intent.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the notification along with the foreground state.
        stopForeground(true)
    }

}
