/*
 * Gives the IM layer a minimal data source: message, status and session queries emit empty lists
 * at once, and user info is fetched for the student fixed at construction and converted to
 * UserInfo.
 */
package com.allalix.fudaoagora.corev1.softwarecheck.im

import com.allalix.fudao.im.data.IIMData
import com.allalix.fudao.im.data.MessageRecord
import com.allalix.fudao.im.data.MessageStatusReq
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.IMStudentSimpleInfo
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 实现 IM 需要的数据源。
 */
class FudaoToolIMDataImpl(private val studentId: String) : IIMData {
    private val dataRepository by lazy { appKodein().direct.instance<SoftwareCheckDataSource>() }

    override fun queryMessages(sessionId: String, time: Long, count: Int, action: String): Flowable<List<MessageRecord>> {
        // No history is kept; each call emits one empty list and completes.
        return Flowable.just(mutableListOf())
    }

    override fun queryMessagesByStatus(req: MessageStatusReq): Flowable<List<MessageRecord>> {
        return Flowable.just(mutableListOf())
    }

    override fun getSessionList(time: Long, count: Int): Flowable<List<SessionItem>> {
        return Flowable.just(emptyList<SessionItem>())
    }

    override fun getEmptyUserInfo(userName: String): Flowable<UserInfo> {
        return Flowable.just(UserInfo("","",""))
    }

    override fun getUserInfo(userName: String): Flowable<UserInfo> {
        // userName is not used; the lookup always uses the studentId passed to the constructor.
        return dataRepository.getStudentInfo(studentId)
                .map {
                    it.toUserInfo()
                }
    }
}

private fun IMStudentSimpleInfo.toUserInfo(): UserInfo {
    // Copied to locals first because inside apply below, this.userName refers to the new UserInfo,
    // not to the student info.
    val userName = this.userName
    val displayName = this.displayName
    // id, avatar and real name go through the constructor.
    return UserInfo(
            id = this.id,
            avator = this.avatar,
            fullName = this.realName
    ).apply {
        this.userName = if (userName.isEmpty()) "" else userName
        this.displayName = if (displayName.isEmpty()) "" else displayName
    }
}
