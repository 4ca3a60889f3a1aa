/*
 * Implements IIMData by handing each query to one lazily created IMDataRepository and converting
 * the results with the extension functions in IMDataImplKt. Message status and record lists are
 * mapped and then copied into mutable lists. Session lists and user info keep their mapped types.
 */
package com.allalix.fudao

import com.allalix.fudao.im.data.IIMData
import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.repositories.impl.IMDataRepository
import io.reactivex.Flowable

class IMDataImpl : IIMData {
    /**
     * The request is first converted to IMMessageStatusReq, which carries only msgIds.
     */
    override fun getMessageStatus(req: MessageStatusReq): Flowable<List<MessageRecord>> = dataRepository
            .getMessageStatus(req.toMessageStatusReq()).map { it.map { it.toMessageRecord() }.toMutableList() }

    /**
     * The paging arguments are passed on unchanged; how time, count and action select records is
     * decided by the repository.
     */
    override fun getMessageRecord(sessionId: String, time: Long, count: Int, action: String): Flowable<List<MessageRecord>> = dataRepository
            .getMessageRecord(sessionId, time, count, action).map { it.map { it.toMessageRecord() }.toMutableList() }

    // 获取会话列表
    override fun getSessionList(time: Long, count: Int) = dataRepository
            .getSessionList(time, count).map { it.map { it.toSessionItem() } }

    // 获取用户信息
    override fun getUserInfo(userName: String) = dataRepository
            .getUserInfo(userName).map { it.toUserInfo() }


    // 获取老师用户信息
    override fun getTeacherUserInfo(userName: String): Flowable<UserInfo> = dataRepository
            .getTeacherUserInfo(userName).map { it.toUserInfo() }


    /**
     * Created on the first call to any method and then shared by all of them.
     */
    private val dataRepository by lazy {
        IMDataRepository()
    }
}
