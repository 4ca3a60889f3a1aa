/*
 * Keeps the process in the foreground while a client is bound. Binding builds a notification that
 * opens FudaoActivity when tapped and promotes the service with it. Destroying the service removes
 * that notification.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.allalix.fudao.api.R
import com.allalix.fudao.common.notification.NotificationEntity
import com.allalix.fudao.common.notification.NotificationHelper

class KeepAliveService : Service() {
    companion object {
        private const val notificationId = 8192
    }

    override fun onBind(intent: Intent): IBinder? {
        val pendingIntent = PendingIntent.getActivity(this, 0, Intent(this, FudaoActivity::class.java), 0)
        val notification = NotificationEntity(R.drawable.notify_logo,
                "辅导正在进行中...",
                "辅导",
                "辅导正在进行中...",
                true,
                true,
                pendingIntent)
        startForeground(notificationId, NotificationHelper(this).buildNotification(notification))
        // Returning null gives binders no interface to call, so binding serves only to start the
        // foreground state.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
    }
}
