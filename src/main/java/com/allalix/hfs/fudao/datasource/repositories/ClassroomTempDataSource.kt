/*
 * Declares two classroom calls, each returning a Flowable of HfsResult: one lists the TCP gate
 * entries, the other finishes a class by its lesson key.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import io.reactivex.Flowable

/** The ClassroomTempDataSource calls, as ClassroomTempRepository serves them. */
interface ClassroomTempDataSource {
    fun getTcpGateInfoList(): Flowable<HfsResult<List<TCPGateInfo>>>
    fun finishClass(lessonKey: String): Flowable<HfsResult<Any>>
}
