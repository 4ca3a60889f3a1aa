/*
 * Mutable summary of one conversation for the session list, which can be turned into a DbSession
 * row for storage.
 */
package com.allalix.fudao.im.data

import com.allalix.fudao.im.db.DbSession
import java.io.Serializable

data class SessionItem(var sessionId: String, val username: String, var realname: String = "", var avatar: String = "", var unReadSize: Int, var displayName: String = "", var lastMsg: SessionLastMessage = SessionLastMessage()) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var id: String = ""

    /**
     * Flattens lastMsg into separate columns; unReadSize and id are not passed on.
     */
    fun toDbSession(): DbSession {
        return DbSession(sessionId,
                username,
                realname,
                avatar,
                lastMsg.msgId,
                lastMsg.sender,
                lastMsg.receiver,
                lastMsg.content,
                lastMsg.msgType,
                displayName,
                lastMsg.msgTime)

    }
}
