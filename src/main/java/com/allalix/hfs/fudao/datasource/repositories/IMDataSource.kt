/*
 * Declares the chat data calls. Unlike the other data sources here, each result arrives bare
 * rather than wrapped in HfsResult.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMMessageRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMSessionItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMUserInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.IMMessageStatusReq
import io.reactivex.Flowable

/** The IMDataSource calls, as IMDataRepository serves them. */
interface IMDataSource {
    fun getTeacherUserInfo(userName: String): Flowable<IMUserInfo>
    /**
     * Messages and sessions are both fetched by a time value plus a count, the same pair
     * getSessionList takes; action is passed through as given.
     */
    fun getMessageRecord(sessionId: String, time: Long, count: Int, action: String): Flowable<List<IMMessageRecord>>
    fun getMessageStatus(req: IMMessageStatusReq): Flowable<List<IMMessageRecord>>
    fun getSessionList(time: Long, count: Int): Flowable<List<IMSessionItem>>
    fun getUserInfo(userName: String): Flowable<IMUserInfo>
}
