/*
 * Wraps a message record whose type is kept as a raw string, and turns it into a delivered,
 * successful MessageItem through MessageBuilder.
 */
package com.allalix.fudao.im.data

import java.io.Serializable
import java.util.UUID

data class MessageRecord(val msgId: String, val sender: String, val receiver: String, val content: String, val msgType: String, val msgTime: Long, val isRead: Boolean) : Serializable {
    /**
     * Unknown or differently cased type strings fall back to UNKNOWN, the same as "unknown".
     */
    private fun getType(): MessageContentType {
        return when (msgType) {
            "unknown" -> MessageContentType.UNKNOWN
            "text" -> MessageContentType.TEXT
            "image" -> MessageContentType.IMAGE
            "doc" -> MessageContentType.DOCUMENT
            else -> MessageContentType.UNKNOWN
        }
    }

    fun toMessageItem(): MessageItem {
        // The receiver doubles as the session id, and msgTime fills both timestamps; each call
        // draws a new random client id, so two calls give unequal items.
        return MessageBuilder().sessionId(receiver)
                .clientTimestamp(msgTime)
                .content(content)
                .contentType(getType())
                .serverMsgID(msgId)
                .clientMsgID(UUID.randomUUID().toString())
                .serverTimestamp(msgTime)
                .status(MessageStatus.SUCCESS)
                .receiver(receiver)
                .sender(sender)
                .read(isRead)
                .build()
    }


}
