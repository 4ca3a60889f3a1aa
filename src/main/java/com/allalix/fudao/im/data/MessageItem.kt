/*
 * Holds one chat message and converts it to a database row or a session-list summary. Image and
 * document content is two Base64 parts joined by '#', as MessageBuilder produces it, and getName
 * and getUrl decode the first and second part. isSelf compares sender with the app key from
 * IMConfigHolder at call time. Equality and hashing cover all eleven constructor fields, so two
 * items are equal only when every field matches, the mutable ones included.
 */
package com.allalix.fudao.im.data

import android.util.Base64
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.im.db.DbMessage
import java.io.Serializable

/**
 * 消息对象
 */
data class MessageItem(
        val sessionId: String,
        val sender: String,
        val receiver: String,
        val content: String,
        val contentType: MessageContentType,
        // 服务端时间戳
        var serverTimestamp: Long,
        // 服务端消息id
        var serverMsgID: String,
        // 客户端消息id, 所有的消息都唯一标识
        var clientMsgID: String,
        // 是否已读
        var isRead: Boolean,
        var clientTimestamp: Long,
        var status: MessageStatus) : Serializable {

    private fun decodeContent(index: Int): String {
        if (contentType == MessageContentType.DOCUMENT
                || contentType == MessageContentType.IMAGE) {
            val vals = content.split("#")
            // Content that does not split into exactly two parts, and TEXT or UNKNOWN content,
            // gives an empty string.
            if (vals.size == 2 && (index in 0..1)) {
                return String(Base64.decode(vals[index], Base64.NO_WRAP))
            }
        }
        return ""
    }

    /**
     * Never null despite the nullable type; it is empty when the content is not a two-part image
     * or document payload.
     */
    fun getName(): String? = decodeContent(0)

    fun getUrl(): String? = decodeContent(1)

    fun isSelf(): Boolean {
        return IMConfigHolder.getAppKey() == sender
    }

    /**
     * isRead becomes 1 or 0 and enums become their codes; isSelf is computed now, so the stored
     * flag reflects the app key at save time.
     */
    fun toDbMessage(): DbMessage = DbMessage(sessionId, sender, receiver, content, contentType.code, serverTimestamp, serverMsgID, clientMsgID,
            if (isRead) 1 else 0, clientTimestamp, status.code, isSelf())

    /**
     * Uses serverMsgID, which is empty until set, and clientTimestamp rather than the server time.
     */
    fun toSessionLastMsg(): SessionLastMessage = SessionLastMessage(serverMsgID, sender, receiver, content, getSessionLastMsgType(contentType), clientTimestamp)

    private fun getSessionLastMsgType(contentType: MessageContentType): String {
        // The when covers the enum exhaustively, so a new content type will not compile until it
        // gets a label here.
        return when (contentType) {
            MessageContentType.UNKNOWN -> "unknown"
            MessageContentType.TEXT -> "text"
            MessageContentType.IMAGE -> "image"
            MessageContentType.DOCUMENT -> "doc"
        }
    }

    override fun toString(): String {
        return "MessageItem : [ sender == $sender,receiver == $receiver,content == $content" +
                ",contentType == ${contentType.value},serverTimestamp == $serverTimestamp" +
                ",serverMsgID == $serverMsgID,clientMsgID == $clientMsgID,clientTimestamp == $clientTimestamp" +
                ",isRead == $isRead,status == ${status.value} ]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MessageItem) {
            return false
        }
        return sessionId == other.sessionId &&
                sender == other.sender &&
                receiver == other.receiver &&
                content == other.content &&
                contentType == other.contentType &&
                serverTimestamp == other.serverTimestamp &&
                serverMsgID == other.serverMsgID &&
                clientMsgID == other.clientMsgID &&
                isRead == other.isRead &&
                clientTimestamp == other.clientTimestamp &&
                status == other.status
    }

    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + sender.hashCode()
        result = 31 * result + receiver.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + serverTimestamp.hashCode()
        result = 31 * result + serverMsgID.hashCode()
        result = 31 * result + clientMsgID.hashCode()
        // isRead is folded in as 1 or 0; the chain of 31 multipliers follows equals field by
        // field, so equal items get equal hashes.
        result = 31 * result + (if (isRead) 1 else 0)
        result = 31 * result + clientTimestamp.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }
}
