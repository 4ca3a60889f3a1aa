/*
 * Holds one instant message with its sender, receiver, content, type, time and read flag, and
 * every field is required and read-only.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class IMMessageRecord(val msgId: String,
                           val sender: String,
                           val receiver: String,
                           val content: String,
                           val msgType: String,
                           val msgTime: Long,
                           val isRead: Boolean
) : Serializable
