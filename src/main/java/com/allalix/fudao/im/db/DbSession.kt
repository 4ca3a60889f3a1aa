/*
 * Room row for one chat session with its latest message flattened into columns, rebuilt by
 * toSessionItem.
 */
package com.allalix.fudao.im.db

import android.arch.persistence.room.Entity
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.SessionLastMessage

/**
 * Keyed by username, so each peer has one session row whatever its sessionId.
 */
@Entity(tableName = "im_session", primaryKeys = arrayOf("username"))
data class DbSession(
        val sessionId: String,
        val username: String,
        val realName: String = "",
        val avatar: String = "",
        val msgId: String,
        val sender: String,
        val receiver: String,
        val content: String,
        val msgType: String,
        val displayName: String = "",
        val msgTime: Long) {

    fun toSessionItem(): SessionItem {
        // The fifth argument is always 0, since this table has no column for it.
        return SessionItem(sessionId, username, realName, avatar, 0, displayName,
                SessionLastMessage(msgId, sender, receiver, content, msgType, msgTime))
    }

}
