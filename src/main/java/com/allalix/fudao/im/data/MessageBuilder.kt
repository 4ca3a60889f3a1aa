/*
 * Assembles chat MessageItem values in one of two ways: chained setters finished by build(), or
 * the text, image and document factories. Setters may be called in any order; each overwrites one
 * field and returns the same builder, and build() uses whatever is set at that moment. The
 * factories ignore the builder's fields: they set the current app key as sender, a fresh UUID, the
 * current time and SENDING status. Image and document payloads are packed by encodeContent in the
 * form MessageItem unpacks.
 */
package com.allalix.fudao.im.data

import android.util.Base64
import com.allalix.fudao.im.IMConfigHolder
import java.util.UUID

class MessageBuilder {
    private var sessionId: String = ""
    private var sender: String = ""
    private var receiver: String = ""
    private var content: String = ""
    private var contentType: MessageContentType = MessageContentType.UNKNOWN
    private var serverTimestamp: Long = 0L
    private var serverMsgID: String = ""
    /**
     * Generated once per builder, so repeated build() calls on one builder share this id unless
     * clientMsgID() is called.
     */
    private var clientMsgID: String = UUID.randomUUID().toString()
    private var clientTimestamp: Long = 0L
    private var status: MessageStatus = MessageStatus.SENDING
    private var isRead: Boolean = false

    fun contentType(contentType: MessageContentType): MessageBuilder {
        this.contentType = contentType
        return this
    }

    fun content(content: String): MessageBuilder {
        this.content = content
        return this
    }

    fun receiver(receiver: String): MessageBuilder {
        this.receiver = receiver
        return this
    }

    fun sender(sender: String): MessageBuilder {
        this.sender = sender
        return this
    }

    fun serverMsgID(serverMsgID: String): MessageBuilder {
        this.serverMsgID = serverMsgID
        return this
    }

    fun sessionId(sessionId: String): MessageBuilder {
        this.sessionId = sessionId
        return this
    }

    fun clientMsgID(clientMsgID: String): MessageBuilder {
        this.clientMsgID = clientMsgID
        return this
    }

    fun serverTimestamp(serverTimestamp: Long): MessageBuilder {
        this.serverTimestamp = serverTimestamp
        return this
    }

    fun read(isRead : Boolean) : MessageBuilder {
        this.isRead = isRead
        return this
    }

    fun status(status: MessageStatus): MessageBuilder {
        this.status = status
        return this
    }

    fun clientTimestamp(clientTimestamp: Long): MessageBuilder {
        this.clientTimestamp = clientTimestamp
        return this
    }

    fun build(): MessageItem {
        // An empty session id falls back to the receiver, as in the factories; e.g. receiver "u42"
        // with no sessionId gives sessionId "u42".
        val sId = if (sessionId.isEmpty()) receiver else sessionId
        return MessageItem(sId, sender, receiver, content, contentType, serverTimestamp, serverMsgID, clientMsgID, isRead, clientTimestamp, status)
    }

    private fun encodeContent(name: String, url: String): String {
        // NO_WRAP Base64 never contains '#' or line breaks, so the one '#' splits back into
        // exactly two parts; e.g. name "a" and url "b" give "YQ==#Yg==".
        return StringBuilder().append(Base64.encodeToString(name.toByteArray(), Base64.NO_WRAP)).append("#").append(Base64.encodeToString(url.toByteArray(), Base64.NO_WRAP)).toString()
    }

    fun textMessage(content: String, receiver: String): MessageItem {
        // Text longer than 1000 characters keeps only its first 1000; serverTimestamp stays 0 and
        // serverMsgID stays empty here.
        return MessageItem(receiver, IMConfigHolder.getAppKey(), receiver, if (content.length > 1000) content.substring(0, 1000) else content, MessageContentType.TEXT, 0L, "", UUID.randomUUID().toString(), false, System.currentTimeMillis(), MessageStatus.SENDING)
    }

    fun imageMessage(imageName: String, url: String, receiver: String): MessageItem {
        return MessageItem(receiver, IMConfigHolder.getAppKey(), receiver, encodeContent(imageName, url), MessageContentType.IMAGE, 0L, "", UUID.randomUUID().toString(), false, System.currentTimeMillis(), MessageStatus.SENDING)
    }

    fun documentMessage(docName: String, url: String, receiver: String): MessageItem {
        return MessageItem(receiver, IMConfigHolder.getAppKey(), receiver, encodeContent(docName, url), MessageContentType.DOCUMENT, 0L, "", UUID.randomUUID().toString(), false, System.currentTimeMillis(), MessageStatus.SENDING)
    }
}
