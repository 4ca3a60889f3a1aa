/*
 * Backs the IM layer for a software check with a minimal data source bound to one student. Only
 * user info is fetched remotely. History, message status and session lists return empty results,
 * and queryUserInfo returns a blank UserInfo.
 */
package com.allalix.fudaoagora.core.softwarecheck.im

import com.allalix.fudao.im.data.IIMData
import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.di.di
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoToolIMDataImpl(private val studentId: String) : IIMData {

    private val dataRepository by lazy { di().direct.instance<SoftwareCheckDataSource>() }

    override fun getUserInfo(userName: String): Flowable<UserInfo> {

        // The userName argument is not used; the lookup always goes by the studentId given to the
        // constructor, so every name resolves to that student.
        return dataRepository.getStudentSimpleInfo(studentId).map {
            toUserInfo(it)
        }
    }

    override fun getMessageRecords(
        sessionId: String,
        timestamp: Long,
        count: Int,
        action: String
    ): Flowable<MutableList<MessageRecord>> {
        //不提供历史消息,返回空列表
        return Flowable.just(mutableListOf())
    }

    override fun getMessageStatus(req: MessageStatusReq): Flowable<MutableList<MessageRecord>> {
        // 同上
        return Flowable.just(mutableListOf())
    }

    override fun getSessionList(timestamp: Long, count: Int): Flowable<List<SessionItem>> {
        //同上 不提供list功能
        return Flowable.just(emptyList())
    }

    /**
     * Unlike getUserInfo, nothing is fetched here.
     */
    override fun queryUserInfo(userName: String): Flowable<UserInfo> {
        //同上
        return Flowable.just(UserInfo("", "", ""))
    }
}
