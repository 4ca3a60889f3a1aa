/*
 * Serializable chat message record; id, sendTime and readFlag are mutable, hadRead reports
 * readFlag, and fileName and url may be null.
 */
package com.allalix.hfs.fudao.datasource.channel.db

import java.io.Serializable

data class LocalMessage(
    var id: String,
    val clientId: String,
    val senderId: String,
    val senderName: String,
    val receiverId: String,
    val receiverName: String,
    val content: String,
    var sendTime: Long,
    val type: Int,
    var readFlag: Boolean,
    val fileName: String?,
    val url: String?
) : Serializable {
    fun hadRead(): Boolean {
        return readFlag
    }
}
