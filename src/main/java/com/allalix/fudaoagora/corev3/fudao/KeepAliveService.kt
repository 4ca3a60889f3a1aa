/*
 * Android service that puts itself in the foreground with an ongoing-tutoring notification whose
 * tap opens FudaoActivity, and leaves the foreground when destroyed.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.allalix.fudao.api.R
import com.allalix.fudao.common.notification.NotificationEntity
import com.allalix.fudao.common.notification.NotificationHelper

/**
 * 前台保活Service,来跑进程以提升优先级
 */
class KeepAliveService : Service() {

    companion object {
        private const val NOTIFICATION_ID = 0x2000
    }

    /**
     * The foreground step runs only when a client binds, not on a plain start, and returning null
     * gives binding clients no interface. The parameter is shadowed by the activity intent
     * declared below.
     */
    override fun onBind(intent: Intent): IBinder? {
        val intent = Intent(this, FudaoActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        val entity = NotificationEntity(
            smallIcon = R.drawable.notify_logo,
            tinker = "辅导正在进行中...",
            title = "辅导",
            content = "辅导正在进行中...",
            autoCancel = true,
            important = true,
            intent = pendingIntent
        )
        val notification =
            NotificationHelper(this).buildNotification(entity)
        startForeground(NOTIFICATION_ID, notification)
        return null
    }


    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true)
    }
}
