/*
 * Implements IIMData by passing each query to an IMDataRepository and converting the returned
 * entities into the IM module's types with the mappers in IMDataImplKt. Each method is a single
 * map over the repository's Flowable, so emission timing, errors and completion pass through
 * unchanged and only the element types differ. The repository is created on the first call, not
 * when this object is built.
 */
package com.allalix.fudaoagora.corev1

import com.allalix.fudao.im.data.IIMData
import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.repositories.impl.IMDataRepository
import io.reactivex.Flowable

class IMDataImpl : IIMData {

    private val dataRepository by lazy { IMDataRepository() }

    override fun getMessageRecord(sessionId: String, msgId: Long, num: Int, action: String): Flowable<List<MessageRecord>> {
        return dataRepository.getMessageRecord(sessionId, msgId, num, action)
                .map {
                    it.map { it.toMessageRecord() }.toMutableList()
                }
    }

    override fun getMessageStatus(req: MessageStatusReq): Flowable<List<MessageRecord>> {
        // The request is turned into an IMMessageStatusReq built from its msgIds before the
        // repository is called.
        return dataRepository.getMessageStatus(req.toMessageStatus())
                .map {
                    it.map { it.toMessageRecord() }.toMutableList()
                }
    }

    override fun getSessionList(msgId: Long, num: Int): Flowable<List<SessionItem>> {
        return dataRepository.getSessionList(msgId, num).map {
            it.map { it.toSessionItem() }
        }
    }

    override fun getTeacherUserInfo(userName: String): Flowable<UserInfo> {
        return dataRepository.getTeacherUserInfo(userName).map { it.toUserInfo() }
    }

    override fun getUserInfo(userName: String): Flowable<UserInfo> {
        return dataRepository.getUserInfo(userName).map { it.toUserInfo() }
    }
}
