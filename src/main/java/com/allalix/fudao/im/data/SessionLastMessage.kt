/*
 * Last message of a session; every field defaults to empty or zero, so a blank instance means no
 * message, and image or document content holds '#'-separated Base64 parts.
 */
package com.allalix.fudao.im.data

import android.util.Base64
import java.io.Serializable

data class SessionLastMessage(val msgId: String = "", val sender: String = "", val receiver: String = "", val content: String = "", val msgType: String = "", val msgTime: Long = 0) : Serializable {
    /**
     * Content is split on '#': "A#B" gives ["A","B"], and index 1 decodes "B". Text types or an
     * index past the last part return an empty string, and invalid Base64 makes Base64.decode
     * throw.
     */
    private fun decodeContent(index: Int): String {
        val lastMsgType = getLastMsgType()
        if (lastMsgType == MessageContentType.DOCUMENT || lastMsgType == MessageContentType.IMAGE) {
            val split = content.split("#")
            val size = split.size
            if (index in 0 until size) {
                val decode = Base64.decode(split[index], Base64.NO_WRAP)
                return String(decode)
            }
        }
        return ""
    }

    fun getLastMsgType(): MessageContentType {
        return when (msgType) {
            "unknown" -> MessageContentType.UNKNOWN
            "text" -> MessageContentType.TEXT
            "image" -> MessageContentType.IMAGE
            "doc" -> MessageContentType.DOCUMENT
            else -> MessageContentType.UNKNOWN
        }
    }

    /**
     * Part 0 of image or document content; it never returns null, even though the return type
     * allows it.
     */
    fun getName(): String? {
        return decodeContent(0)
    }

    /**
     * Part 1 of the split content, decoded the same way.
     */
    fun getUrl(): String? {
        return decodeContent(1)
    }

    /**
     * Uses a non-short-circuit or; the result is true when either field is empty, as in a default
     * instance.
     */
    fun isEmpty(): Boolean {
        return content.isEmpty() or msgType.isEmpty()
    }
}
