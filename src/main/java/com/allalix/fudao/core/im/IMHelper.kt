/*
 * Converts received protobuf message items into the app's MessageItem model and marks each one
 * with SUCCESS status.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.im.data.MessageBuilder
import com.allalix.fudao.im.data.MessageContentType
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.im.data.MessageStatus
import im.Message

object IMHelper {
    fun toMessageItem(msg: Message.MsgItem): MessageItem {
        // The wire value is in seconds. The 1000L operand makes this a Long multiplication, so
        // 1_700_000_000 becomes 1_700_000_000_000 ms.
        val serverTimestamp = msg.serverTimestamp * 1000L
        // The session is keyed by the other party. When the sender equals the app key, the
        // receiver names the session; otherwise the sender does.
        return MessageBuilder().sessionId(if (msg.sender == IMConfigHolder.getAppKey()) msg.receiver else msg.sender)
                .sender(msg.sender)
                .clientMsgID(msg.clientMsgID)
                .content(msg.content)
                .contentType(msg.type.toMessageContentType())
                .receiver(msg.receiver)
                .serverMsgID(msg.serverMsgID)
                .serverTimestamp(serverTimestamp)
                .clientTimestamp(System.currentTimeMillis())
                .status(MessageStatus.SUCCESS)
                .build()
    }

    private fun Message.MsgItem.ContentType.toMessageContentType(): MessageContentType {
        return when (this) {
            Message.MsgItem.ContentType.DOCUMENT -> MessageContentType.DOCUMENT
            Message.MsgItem.ContentType.IMAGE -> MessageContentType.IMAGE
            Message.MsgItem.ContentType.TEXT -> MessageContentType.TEXT
            else -> MessageContentType.UNKNOWN
        }
    }

    fun toMessageItems(msgList: List<Message.MsgItem>): List<MessageItem> {
        // Batch conversion replaces the clientTimestamp, which toMessageItem set from the current
        // time, with the server time. Every item in a batch therefore carries its server time
        // rather than the moment it was converted.
        return msgList.map { toMessageItem(it).apply { clientTimestamp = serverTimestamp } }.toList()
    }
}
