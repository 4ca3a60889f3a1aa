/*
 * Extension functions used by IMDataImpl that convert data-layer IM entities into the IM module's
 * types, plus one request in the other direction. JvmName fixes the generated JVM class name as
 * IMDataImplKt; without it, this file name would produce IMDataImplKtKt.
 */
@file:JvmName("IMDataImplKt")

package com.allalix.fudaoagora.corev1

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

internal fun IMMessageRecord.toMessageRecord(): MessageRecord = MessageRecord(
        msgId, sender, receiver, content, msgType, msgTime, isRead
)

/**
 * username fills both of the first two SessionItem arguments, and the nested last message goes
 * through the private mapper below.
 */
internal fun IMSessionItem.toSessionItem(): SessionItem = SessionItem(
        username, username, realname, avatar, unReadSize, displayName, lastMsg.toSessionLastMessage()
)

private fun IMSessionLastMessage.toSessionLastMessage(): SessionLastMessage = SessionLastMessage(
        msgId, sender, receiver, content, msgType, msgTime
)

internal fun IMUserInfo.toUserInfo(): UserInfo {
    // Copying the names into locals lets isNullOrEmpty smart-cast them to non-null in each else
    // branch; for example, null and "" both become "", while "t01" is kept as is.
    val name = userName
    val display = displayName
    val info = UserInfo(id, avatar, realname)
    // Missing or empty names fall back to an empty string
    info.userName = if (name.isNullOrEmpty()) "" else name
    info.displayName = if (display.isNullOrEmpty()) "" else display
    return info
}

internal fun MessageStatusReq.toMessageStatus(): IMMessageStatusReq = IMMessageStatusReq(
        msgIds
)
