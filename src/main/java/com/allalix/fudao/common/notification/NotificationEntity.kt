/*
 * Immutable value holder whose fields buildNotification copies into a notification. The important
 * flag chooses the high-importance channel, and tinker is passed to setTicker.
 */
package com.allalix.fudao.common.notification

import android.app.PendingIntent

data class NotificationEntity(val smallIcon: Int,
                              val tinker: String,
                              val title: String,
                              val content: String,
                              val autoCancel: Boolean,
                              val important: Boolean,
                              val intent: PendingIntent? = null)
