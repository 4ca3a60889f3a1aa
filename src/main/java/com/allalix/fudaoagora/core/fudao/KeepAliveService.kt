/*
 * Runs as a foreground service whose ongoing notification reports a session in progress and opens
 * FudaoActivity when tapped; it does no other work.
 */
package com.allalix.fudaoagora.core.fudao

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.allalix.fudao.api.R
import com.allalix.hfs.fudao.notification.NotificationEntity
import com.allalix.hfs.fudao.notification.NotificationHelper

class KeepAliveService : Service() {

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationIntent = Intent(this, FudaoActivity::class.java)
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(this, 0, notificationIntent, 0)
        val notify = NotificationEntity(
            R.drawable.notify_logo,
            "辅导正在进行中...",
            "辅导",
            "辅导正在进行中...",
            true,
            true,
            pendingIntent
        )
        startForeground(NOTIFICATION_ID, NotificationHelper(this).buildNotification(notify))
        // START_STICKY asks the system to recreate the service if it is killed; the intent may
        // then be null, which this method never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the notification posted in onStartCommand.
        stopForeground(true)
    }

    companion object {
        private const val NOTIFICATION_ID = 8192
    }
}
