/*
 * Room row for one entry of the contacts table, keyed by username, with recent-message fields and
 * two flags that Room does not store. Equality and hashing use only five identity fields, so
 * changes to message time, text, unread count or avatar leave two instances equal.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "contacts")
data class LocalContacts(
    @PrimaryKey
    var username: String,
    var realname: String = "",
    var recentMsgTime: Long = 0,
    var resentMsg: String = "",
    var unreadMsgCount: Long = 0,
    var teacherFamilyName: String = "",
    var id: String = "",
    var sessionId: String = "",
    var avatar: String = ""
) {

    @Ignore
    var note: String = ""
    @Ignore
    var selected: Boolean = false

    /**
     * Falls back to username when realname is empty, e.g. realname "" and username "abc" give
     * "abc".
     */
    fun getDisplayName() = if (realname.isEmpty()) {
        username
    } else {
        realname
    }

    /**
     * Compares only username, realname, teacherFamilyName, id and sessionId, the same fields
     * hashCode mixes; null gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false

        (other as LocalContacts).run {
            return this@LocalContacts.username == username
                    && this@LocalContacts.realname == realname
                    && this@LocalContacts.teacherFamilyName == teacherFamilyName
                    && this@LocalContacts.id == id
                    && this@LocalContacts.sessionId == sessionId
        }
    }

    /**
     * Mixes the five identity fields that equals compares, in declaration order, each step being
     * 31 * result + hash of the field.
     */
    override fun hashCode(): Int {
        var result = username.hashCode()
        result = 31 * result + realname.hashCode()
        result = 31 * result + teacherFamilyName.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + sessionId.hashCode()
        return result
    }


}
