/*
 * Adapts the IM data repository to the IIMData interface by turning each emitted repository entity
 * into the matching IM-layer type. Each method passes its arguments on unchanged and transforms
 * only the emitted value, so errors and timing come straight from the repository. The converters
 * at the end of the file hold all the field mapping, including how empty user names are handled.
 */
package com.allalix.fudaoagora.corev4

import com.allalix.fudao.im.data.IIMData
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
import com.allalix.hfs.fudao.datasource.repositories.impl.IMDataRepository
import io.reactivex.Flowable

internal class IMDataImpl : IIMData {

    /**
     * Created lazily on the first call, and one repository instance then serves every method of
     * this object.
     */
    private val dataRepository by lazy { IMDataRepository() }

    override fun getMessageRecord(
        sessionId: String,
        lastRecordId: Long,
        size: Int,
        action: String
    ): Flowable<List<MessageRecord>> {
        return dataRepository
            .getMessageRecord(sessionId, lastRecordId, size, action)
            .map {
                // Converts every record in an emitted page and keeps their order. An empty page
                // maps to an empty list.
                it.map { it.toMessageRecord() }.toMutableList()
            }
    }

    override fun getTeacherUserInfo(userName: String): Flowable<UserInfo> {
        return dataRepository.getTeacherUserInfo(userName).map {
            it.toUserInfo()
        }
    }

    override fun getMessageStatus(req: MessageStatusReq): Flowable<List<MessageRecord>> {
        return dataRepository.getMessageStatus(req.toIMMessageStatusReq())
            .map {
                it.map {
                    it.toMessageRecord()
                }.toMutableList()
            }
    }

    override fun getSessionList(timestamp: Long, size: Int): Flowable<List<SessionItem>> {
        return dataRepository.getSessionList(timestamp, size).map {
            it.map {
                it.toSessionItem()
            }
        }
    }

    override fun getUserInfo(userName: String): Flowable<UserInfo> {
        return dataRepository.getUserInfo(userName).map {
            it.toUserInfo()
        }
    }

}

private fun MessageStatusReq.toIMMessageStatusReq() = IMMessageStatusReq(this.msgIds)

/**
 * isRead is carried over here. toSessionLastMessage below has no such flag.
 */
private fun IMMessageRecord.toMessageRecord() = MessageRecord(msgId, sender, receiver, content, msgType, msgTime, isRead)

/**
 * Both userName and username are filled from the source username field, so the two are always
 * equal.
 */
private fun IMSessionItem.toSessionItem() = SessionItem(
    userName = username,
    username = username,
    realName = realname,
    avatar = avatar,
    unReadSize = unReadSize,
    displayName = displayName,
    lastMsg = lastMsg.toSessionLastMessage()
)

/**
 * id, avatar and realName go through the constructor. userName and displayName are set afterwards,
 * so a null or empty source value becomes an empty string; for example, a null displayName yields
 * displayName equal to "".
 */
private fun IMUserInfo.toUserInfo() = UserInfo(
    id = this@toUserInfo.id,
    avatar = this@toUserInfo.avatar,
    realName = this@toUserInfo.realname
).apply {
    // Inside this apply the receiver is the source string, so the unqualified userName assignment
    // targets the new UserInfo. The else branch sees that string smart-cast to non-null.
    this@toUserInfo.userName.apply {
        if (this.isNullOrEmpty()) {
            userName = ""
        } else {
            userName = this
        }
    }
    this@toUserInfo.displayName.apply {
        if (this.isNullOrEmpty()) {
            displayName = ""
        } else {
            displayName = this
        }
    }
}


/**
 * Used by toSessionItem for lastMsg. It maps six fields by position, so their order must match
 * SessionLastMessage's constructor.
 */
private fun IMSessionLastMessage.toSessionLastMessage() = SessionLastMessage(msgId, sender, receiver, content, msgType, msgTime)
