/*
 * Posts notifications through the system NotificationManager. show maps a caller's key to a stable
 * integer id, builds the notification from a NotificationEntity, and posts it under that id.
 * Repeating a key therefore replaces the earlier notification instead of adding another. On
 * Android O and later the constructor first makes sure two channels exist, and buildNotification
 * chooses between them by the entity's important flag. Ids live only in this instance, so two
 * helpers can each hand id 1 to different keys.
 */
package com.allalix.fudao.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.widget.Toast

/**
 * Channel ids are the package name plus one of these suffixes: a package p gets channels p.default
 * and p.important.
 */
private const val DEFAULT_CHANNEL_SUFFIX = ".default"
private const val IMPORTANT_CHANNEL_SUFFIX = ".important"

class NotificationHelper(val context: Context) {

    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * This is the next id to hand out. It starts at 1 and grows by one per new key, so the first
     * key gets 1 and the second gets 2.
     */
    private var nextId = 1

    /**
     * 通知key到通知编号的映射
     */
    private val notificationIds = mutableMapOf<String, Int>()

    /**
     * Channels exist only from API 26. Creating them here registers both channel ids that
     * buildNotification can choose before the first show on those versions.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels()
        }
    }

    /**
     * Does nothing when notifications are enabled. Otherwise it shows a short toast and opens this
     * app's details page in system settings, addressed by a package: URI.
     */
    private fun openNotificationSettings() {
        val notificationCompat = NotificationManagerCompat.from(context)
        if (!notificationCompat.areNotificationsEnabled()) {
            val toast = Toast.makeText(context, "未开启", Toast.LENGTH_SHORT)
            toast.show()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannels() {
        // create android channel
        val defaultChannelId = context.packageName + DEFAULT_CHANNEL_SUFFIX
        // Each channel is created only when the lookup returns null, so building many helpers does
        // not recreate it. The settings below apply only to a channel that does not exist yet.
        val defaultChannel = notificationManager.getNotificationChannel(defaultChannelId)
        if (defaultChannel == null) {
            val name = "课堂通知"
            val mChannel = NotificationChannel(defaultChannelId, name, NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.enableLights(true)
            mChannel.enableVibration(true)
            mChannel.lightColor = Color.GREEN
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(mChannel)
        }
        val importantChannelId = context.packageName + IMPORTANT_CHANNEL_SUFFIX
        val importantChannel = notificationManager.getNotificationChannel(importantChannelId)
        // This channel has the same name as the default one. The two differ only in importance,
        // HIGH versus DEFAULT, and in light colour, red versus green.
        if (importantChannel == null) {
            val name = "课堂通知"
            val mChannel = NotificationChannel(importantChannelId, name, NotificationManager.IMPORTANCE_HIGH)
            mChannel.enableLights(true)
            mChannel.enableVibration(true)
            mChannel.lightColor = Color.RED
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * A key seen before reuses its id, so the system replaces that key's earlier notification. A
     * new key gets the next number.
     */
    fun show(key: String, notificationEntity: NotificationEntity) {
        val id = getNotificationId(key)
        val notification = buildNotification(notificationEntity)
        notificationManager.notify(id, notification)

    }

    /**
     * Public, so callers can build a notification without posting it. The channel comes from the
     * important flag, and the entity's one PendingIntent is used both as the tap action and as the
     * full-screen intent.
     */
    fun buildNotification(notification: NotificationEntity): Notification {
        val channelId = if (notification.important) {
            context.packageName + IMPORTANT_CHANNEL_SUFFIX
        } else {
            context.packageName + DEFAULT_CHANNEL_SUFFIX
        }
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(notification.smallIcon)
            .setTicker(notification.tinker)
            .setContentTitle(notification.title)
            .setContentText(notification.content)
            .setAutoCancel(notification.autoCancel)
            .setContentIntent(notification.intent)
            .setFullScreenIntent(notification.intent, true)
            .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
            .build()
    }

    /**
     * Synchronized, so concurrent show calls cannot give two keys the same id while nextId is
     * being read and incremented.
     */
    @Synchronized
    private fun getNotificationId(key: String): Int {
        if (!notificationIds.containsKey(key)) {
            notificationIds[key] = nextId++
        }
        // The !! cannot fail here, because an absent key was inserted just above.
        return notificationIds[key]!!
    }
}
