/*
 * Declares the remote IM source behind the repository: session pages, message pages with a
 * direction string, read-status lookups and user profiles, each returned as an RxJava Flowable.
 */
package com.allalix.fudao.im.data

import io.reactivex.Flowable

interface IIMData {

    fun fetchSessionList(timeStamp: Long, count: Int): Flowable<MutableList<SessionItem>>

    fun fetchMessageRecords(receiver: String, timeStamp: Long, count: Int, move: String): Flowable<MutableList<MessageRecord>>

    fun getMessageStatus(statusReq: MessageStatusReq): Flowable<MutableList<MessageRecord>>

    fun fetchUserInfoByName(userName: String): Flowable<UserInfo>
    fun fetchUserInfoById(id: String): Flowable<UserInfo>

}
