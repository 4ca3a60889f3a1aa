/*
 * Converts between the repository's IM entities and the core IM data types. Message, session and
 * user records go inward and a status request goes outward. Most functions copy fields one to one
 * under new names. toUserInfo also turns missing user and display names into empty strings.
 */
package com.allalix.fudaoagora.core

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
 * A one-to-one field copy: msgId becomes id, sender becomes from, and receiver becomes to.
 */
fun IMMessageRecord.toMessageRecord(): MessageRecord {
    return MessageRecord(
        id = msgId,
        from = sender,
        to = receiver,
        content = content,
        msgType = msgType,
        msgTime = msgTime,
        isRead = isRead
    )
}

fun MessageStatusReq.toIMMessageStatusReq(): IMMessageStatusReq {
    return IMMessageStatusReq(
        msgIds = msgIds
    )
}


/**
 * Both id and userName are filled from username, so a session item is identified by the other
 * user's name.
 */
fun IMSessionItem.toSessionItem(): SessionItem {
    return SessionItem(
        id = username,
        userName = username,
        realName = realname,
        headImg = avatar,
        unreadCount = unReadSize,
        displayName = displayName,
        lastMessage = lastMsg.toSessionLastMessage()
    )
}


/**
 * The sender goes into the target field named form.
 */
private fun IMSessionLastMessage.toSessionLastMessage(): SessionLastMessage {
    return SessionLastMessage(
        id = msgId,
        form = sender,
        to = receiver,
        content = content,
        msgType = msgType,
        msgTime = msgTime
    )
}

fun IMUserInfo.toUserInfo(): UserInfo {
    // These are copied to locals before apply, because inside apply the names userName and
    // displayName resolve to the new UserInfo's own properties, not to this IMUserInfo's.
    val imUserName = userName
    val imDisplayName = displayName
    return UserInfo(
        id = id,
        headImg = avatar,
        name = realname
    ).apply {
        // Both null and "" end up as "", so for example a null userName yields UserInfo.userName
        // == "".
        userName = if (imUserName.isNullOrEmpty())
            ""
        else
            imUserName
        displayName = if (imDisplayName.isNullOrEmpty())
            ""
        else
            imDisplayName
    }
}
