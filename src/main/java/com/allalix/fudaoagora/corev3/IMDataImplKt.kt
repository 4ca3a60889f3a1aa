/*
 * Converts between the data-source entity types and the IM module's types for IMDataImpl: one
 * request conversion outward and four result conversions inward. Each is a positional constructor
 * call, so adding or reordering constructor parameters on either side must be mirrored here.
 * toSessionItem nests toSessionLastMessage for the last message, and toUserInfo replaces null or
 * empty names with empty strings.
 */
package com.allalix.fudaoagora.corev3

import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.SessionLastMessage
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMMessageRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMSessionItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMSessionLastMessage
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMUserInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.IMMessageStatusReq

/**
 * Only the message id list is carried into the data-source request.
 */
fun MessageStatusReq.toIMMessageStatusReq() = IMMessageStatusReq(
        this.msgIds
)

fun IMMessageRecord.toMessageRecord() = MessageRecord(
        this.msgId,
        this.sender,
        this.receiver,
        this.content,
        this.msgType,
        this.msgTime,
        this.isRead
)

/**
 * The entity's username fills both of the first two constructor parameters.
 */
fun IMSessionItem.toSessionItem() = SessionItem(
        this.username,
        this.username,
        this.realname,
        this.avatar,
        this.unReadSize,
        this.displayName,
        this.lastMsg.toSessionLastMessage()
)

/**
 * Unlike toMessageRecord, no read flag is carried over.
 */
fun IMSessionLastMessage.toSessionLastMessage() = SessionLastMessage(
        this.msgId,
        this.sender,
        this.receiver,
        this.content,
        this.msgType,
        this.msgTime
)

fun IMUserInfo.toUserInfo(): UserInfo {
    // Copied into locals first because, inside apply below, this refers to the new UserInfo rather
    // than the entity.
    val username = this.userName
    val displayName = this.displayName
    // The names are set after construction; for example, a null or "" userName becomes "", and
    // "abc" stays "abc".
    return UserInfo(this.id, this.avatar, this.realname).apply {
        if (username.isNullOrEmpty()) {
            this.userName = ""
        } else {
            this.userName = username
        }

        if (displayName.isNullOrEmpty()) {
            this.displayName = ""
        } else {
            this.displayName = displayName
        }
    }
}
