/*
 * Adapts the instant-messaging service to the IMDataSource interface by unwrapping each response
 * envelope into its payload, without subscribing or blocking. The service is resolved from the
 * Kodein container unless one is passed in. List queries fall back to an empty list when the
 * envelope reports failure, while the user-info lookups read the payload regardless of the success
 * flag.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.IMDataService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMMessageRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMSessionItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMUserInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.IMMessageStatusReq
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.IMDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class IMDataRepository(val imDataService: IMDataService = kodeinConfig().direct.instance()) : IMDataSource {

    override fun getTeacherUserInfo(userName: String): Flowable<IMUserInfo> {
        return imDataService.getTeacherUserInfo(userName).map { it.data }
    }

    override fun getMessageRecord(sessionId: String, time: Long, count: Int, action: String): Flowable<List<IMMessageRecord>> {
        return imDataService.getMessageRecordsByUser(sessionId, time, count, action).map {
            // An unsuccessful envelope yields an empty list, so subscribers cannot tell "no
            // records" from a failed call. The same fallback is applied in the status and session
            // queries below.
            if (it.success) it.data else arrayListOf()
        }
    }

    override fun getMessageStatus(req: IMMessageStatusReq): Flowable<List<IMMessageRecord>> {
        return imDataService.getMessageRecords(req).map {
            if (it.success) it.data else arrayListOf()
        }
    }

    override fun getSessionList(time: Long, count: Int): Flowable<List<IMSessionItem>> {
        return imDataService.getMessageContacts(time, count).map {
            if (it.success) it.data else arrayListOf()
        }

    }

    override fun getUserInfo(userName: String): Flowable<IMUserInfo> {
        // The success flag is not checked here or in getTeacherUserInfo, so whatever the envelope
        // holds in data is emitted.
        return imDataService.getStudentUserInfo(userName).map { it.data }
    }
}
