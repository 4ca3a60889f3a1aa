/*
 * Room row for one chat message, converted to the app's MessageItem model by toMessageItem, with
 * integer codes turned back into enums.
 */
package com.allalix.fudao.im.db

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import com.allalix.fudao.im.data.MessageContentType
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.im.data.MessageStatus

/**
 * Keyed by serverMsgID alone, so two messages sharing a server ID map to the same row.
 */
@Entity(tableName = "im_message", primaryKeys = arrayOf("serverMsgID"), indices = arrayOf(Index(value = ["sender", "receiver"]), Index("clientTimestamp")))
data class DbMessage(
        val sessionId: String,
        val sender: String,
        val receiver: String,
        val content: String,
        val contentType: Int,
        val serverTimestamp: Long,
        val serverMsgID: String,
        val clientMsgID: String,
        val readFlag: Int,
        val clientTimestamp: Long,
        val status: Int,
        val isSelf: Boolean) {

    // readFlag 1 becomes true and any other value false; isSelf is not carried into the
    // MessageItem.
    fun toMessageItem(): MessageItem {
        return MessageItem(sessionId, sender, receiver, content, MessageContentType.fromCode(contentType),
                serverTimestamp, serverMsgID, clientMsgID, readFlag == 1, clientTimestamp, MessageStatus.fromCode(status))
    }

    override fun toString(): String {
        // Prints readFlag as its raw integer, while contentType and status are decoded through
        // fromCode.
        return "MessageItem : [ sender == $sender,receiver == $receiver,content == $content,contentType == ${MessageContentType.fromCode(contentType).value}," +
                "serverTimestamp == $serverTimestamp,serverMsgID == $serverMsgID,clientMsgID == $clientMsgID,isRead == $readFlag," +
                "status == ${MessageStatus.fromCode(status).value},isSelf == ${isSelf} ]"
    }

}
