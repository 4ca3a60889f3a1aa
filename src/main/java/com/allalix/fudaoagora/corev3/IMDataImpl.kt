/*
 * Implements the IM data interface by sending each request to one IMDataRepository and converting
 * its entity types to IM module types with the extension functions in IMDataImplKt. The repository
 * is built on the first call and then shared by all calls on this instance. List results are
 * rebuilt as new mutable lists. Repository errors pass through map unchanged.
 */
package com.allalix.fudaoagora.corev3

import com.allalix.fudao.im.data.IIMData
import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.repositories.impl.IMDataRepository
import io.reactivex.Flowable

class IMDataImpl : IIMData {
    private val dataRepository by lazy {
        IMDataRepository()
    }

    override fun fetchMessageRecords(sessionId: String, time: Long, count: Int, action: String): Flowable<MutableList<MessageRecord>> {
        return dataRepository.getMessageRecord(sessionId, time, count, action).map { list ->
            list.map { it.toMessageRecord() }.toMutableList()
        }
    }

    /**
     * Looks the name up through the repository's teacher user-info call, not the general one used
     * by fetchUserInfoById.
     */
    override fun fetchUserInfoByName(userName: String): Flowable<UserInfo> {
        return dataRepository.getTeacherUserInfo(userName).map { it.toUserInfo() }
    }

    /**
     * The request is converted outward first, and the reply reuses the same record converter as
     * fetchMessageRecords.
     */
    override fun getMessageStatus(req: MessageStatusReq): Flowable<MutableList<MessageRecord>> {
        return dataRepository.getMessageStatus(req.toIMMessageStatusReq()).map { list ->
            list.map { it.toMessageRecord() }.toMutableList()
        }
    }

    override fun fetchSessionList(time: Long, count: Int): Flowable<MutableList<SessionItem>> {
        return dataRepository.getSessionList(time, count).map { list ->
            list.map { it.toSessionItem() }.toMutableList()
        }
    }

    /**
     * Despite the parameter name, the value is passed straight to getUserInfo as the lookup key.
     */
    override fun fetchUserInfoById(userName: String): Flowable<UserInfo> {
        return dataRepository.getUserInfo(userName).map { it.toUserInfo() }
    }


}
