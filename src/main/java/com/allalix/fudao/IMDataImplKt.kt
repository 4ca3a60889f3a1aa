/*
 * Converts between the datasource API entities and the im.data models. Three public extensions
 * turn inbound records, session items and user infos into models, and one turns an outbound
 * MessageStatusReq into an IMMessageStatusReq. Each extension wraps a private converter that
 * copies fields by position into a constructor. The session-item conversion also converts its
 * nested last message.
 */
package com.allalix.fudao

import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.SessionLastMessage
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMMessageRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMMessageStatusReq
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMSessionItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMSessionLastMessage
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMUserInfo

fun IMMessageRecord.toMessageRecord() = convertMessageRecord(this)

fun IMSessionItem.toSessionItem() = convertSessionItem(this)

fun IMUserInfo.toUserInfo() = convertUserInfo(this)

fun MessageStatusReq.toMessageStatusReq() = convertMessageStatusReq(this)

/**
 * Arguments are positional, so if the MessageRecord constructor order changes, fields of the same
 * type could be swapped without a compile error.
 */
private fun convertMessageRecord(messageRecord: IMMessageRecord): MessageRecord {
    val sv = MessageRecord(
            messageRecord.msgId,
            messageRecord.sender,
            messageRecord.receiver,
            messageRecord.content,
            messageRecord.msgType,
            messageRecord.msgTime,
            messageRecord.isRead
    )
    return sv
}

private fun convertMessageStatusReq(messageReq: MessageStatusReq): IMMessageStatusReq {
    val sv = IMMessageStatusReq(
            messageReq.msgIds
    )
    return sv
}

/**
 * item.username fills both of the first two constructor arguments.
 */
private fun convertSessionItem(item: IMSessionItem): SessionItem {
    val sv = SessionItem(
            item.username,
            item.username,
            item.realname,
            item.avatar,
            item.unReadSize,
            item.displayName,
            convertSessionLastMessage(item.lastMsg)
    )
    return sv
}

/**
 * Copies the same fields as convertMessageRecord except isRead.
 */
private fun convertSessionLastMessage(message: IMSessionLastMessage): SessionLastMessage {
    val sv = SessionLastMessage(
            message.msgId,
            message.sender,
            message.receiver,
            message.content,
            message.msgType,
            message.msgTime
    )
    return sv
}

/**
 * id, avatar and realname are copied as they are. userName and displayName are normalised so that
 * null becomes an empty string, and any other value is kept.
 */
private fun convertUserInfo(info: IMUserInfo): UserInfo {
    val userName = info.userName
    val displayName = info.displayName

    val sv = UserInfo(
            info.id,
            info.avatar,
            info.realname
    ).apply {
        // A bare userName here refers to the local read above, because locals take precedence over
        // the receiver's members; this.userName is the UserInfo property.
        if (userName.isNullOrEmpty()) this.userName = ""
        else this.userName = userName
    }.apply {
        if (displayName.isNullOrEmpty()) this.displayName = ""
        else this.displayName = displayName
    }
    return sv
}
