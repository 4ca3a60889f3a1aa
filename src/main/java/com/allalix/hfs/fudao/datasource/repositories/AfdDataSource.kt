/*
 * Declares two calls that each load a session's CourseExtensionInfo by session id, wrapped in
 * HfsResult and delivered as a Flowable.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import io.reactivex.Flowable

/** The AfdDataSource calls, as AfdRepository serves them. */
interface AfdDataSource {
    fun getCourseExtensionV1(sessionId: String): Flowable<HfsResult<CourseExtensionInfo>>
    fun getCourseExtensionV2(sessionId: String): Flowable<HfsResult<CourseExtensionInfo>>
}
