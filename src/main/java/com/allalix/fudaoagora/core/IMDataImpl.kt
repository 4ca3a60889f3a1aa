/*
 * Implements IIMData by calling IMDataRepository and mapping each emitted value into the core IM
 * types. The mapping uses the extension converters defined alongside this class. The Flowable from
 * each repository call is returned with only a map applied, so threading, errors and completion
 * come from the repository.
 */
package com.allalix.fudaoagora.core

import com.allalix.fudao.im.data.IIMData
import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.repositories.impl.IMDataRepository
import io.reactivex.Flowable

class IMDataImpl : IIMData {
    override fun getUserInfo(userName: String): Flowable<UserInfo> {
        return dataRepository.getUserInfo(userName)
            .map {
                it.toUserInfo()
            }
    }

    /**
     * The outgoing request is converted to IMMessageStatusReq first. Each emitted list is then
     * mapped record by record, so an empty list yields an empty list.
     */
    override fun getMessageStatus(req: MessageStatusReq): Flowable<List<MessageRecord>> {
        return dataRepository.getMessageStatus(req.toIMMessageStatusReq())
            .map { it.map { it.toMessageRecord() }.toList() }

    }


    /**
     * Uses the same toUserInfo conversion as getUserInfo, so the null-to-empty rules for userName
     * and displayName hold here too.
     */
    override fun getTeacherUserInfo(userName: String): Flowable<UserInfo> {
        return dataRepository.getTeacherUserInfo(userName)
            .map { it.toUserInfo() }

    }

    /**
     * All four paging arguments go to the repository unchanged.
     */
    override fun getMessageRecords(
        sessionId: String,
        messageTime: Long,
        msgSize: Int,
        action: String
    ): Flowable<List<MessageRecord>> {
        return dataRepository.getMessageRecords(sessionId, messageTime, msgSize, action)
            .map { it.map { it.toMessageRecord() }.toList() }
    }

    override fun getSessionList(messageTime: Long, msgSize: Int): Flowable<List<SessionItem>> {
        return dataRepository.getSessionList(messageTime, msgSize)
            .map { list -> list.map { it.toSessionItem() } }
    }

    /**
     * Created lazily on the first call of any method. Because it is lazy, declaring it below the
     * methods is harmless.
     */
    private val dataRepository by lazy { IMDataRepository() }
}
