/*
 * Supplies IM data for the software-check flow, where only the user-by-id lookup reaches a
 * repository and the session, message and user-by-name methods return fixed empty results. That
 * lookup reads the shared studentId rather than its argument, so studentId must be set before
 * subscribing.
 */
package com.allalix.fudaoagora.corev3.softwarecheck.im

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

        var studentId: String = ""

    }

    /**
     * Resolved from the Kodein container on first access and then reused by this instance.
     */
    private val dataRepository: SoftwareCheckDataSource by lazy {
        kodeinConfig().direct.instance<SoftwareCheckDataSource>()
    }

    override fun fetchUserInfoByName(userName: String): Flowable<UserInfo> {
        return Flowable.just(UserInfo("", "", ""))
    }

    override fun fetchMessageRecords(sessionId: String, timestamp: Long, count: Int, action: String): Flowable<MutableList<MessageRecord>> {
        return Flowable.just(mutableListOf<MessageRecord>())
    }

    override fun getMessageStatus(req: MessageStatusReq): Flowable<MutableList<MessageRecord>> {
        return Flowable.just(mutableListOf<MessageRecord>())
    }

    override fun fetchSessionList(offset: Long, limit: Int): Flowable<MutableList<SessionItem>> {
        return Flowable.just(mutableListOf())
    }

    override fun fetchUserInfoById(userName: String): Flowable<UserInfo> {
        // The userName argument is ignored: the student comes from the companion field, whatever
        // its value at call time.
        return dataRepository.getImStudentInfo(studentId).map { it.toUserInfo() }
    }

}
