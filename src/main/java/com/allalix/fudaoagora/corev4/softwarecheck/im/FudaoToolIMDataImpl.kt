/*
 * Backs the IM data interface for the software check. Message, status and session queries each
 * emit one empty list. fetchUserInfoByName emits a UserInfo with empty fields. Only getUserInfo
 * reaches the data source, which is resolved lazily from Kodein, and it maps the result through
 * UserInfoMapper.
 */
package com.allalix.fudaoagora.corev4.softwarecheck.im

import com.allalix.fudao.im.data.IIMData
import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoToolIMDataImpl : IIMData {

    companion object {
        /**
         * Shared by every instance and read on each getUserInfo call, so setting it changes which
         * student later lookups return for all instances.
         */
        var currentUser = ""
    }

    private val dataRepository: SoftwareCheckDataSource by lazy {
        kodeinConfig().direct.instance<SoftwareCheckDataSource>()
    }

    /**
     * Emits one empty list and completes, whatever the arguments.
     */
    override fun fetchMessageRecords(sessionId: String, startTime: Long, count: Int, action: String): Flowable<List<MessageRecord>> {
        return Flowable.just(mutableListOf())
    }

    override fun fetchMessageStatus(req: MessageStatusReq): Flowable<List<MessageRecord>> {
        return Flowable.just(mutableListOf())
    }

    override fun fetchSessionList(startTime: Long, count: Int): Flowable<List<SessionItem>> {
        return Flowable.just(listOf())
    }

    // Always looks up the stored current user; the passed name is not used
    override fun getUserInfo(userName: String): Flowable<UserInfo> {
        return dataRepository.getStudentSimpleInfo(currentUser)
                .map(UserInfoMapper)
    }

    override fun fetchUserInfoByName(userName: String): Flowable<UserInfo> {
        return Flowable.just(UserInfo("", "", ""))
    }
}
