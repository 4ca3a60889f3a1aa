/*
 * Declares reads for the mistake list: subject navigation by id, a filtered paginated list, an
 * overall report and follower data.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionListEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Follower
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectNavigation
import io.reactivex.Flowable

interface ErrorQuestionListDataSource {
    fun getSubjectNavigation(id: String): Flowable<HfsResult<List<SubjectNavigation>>>
    /**
     * Every filter defaults to null, so callers name only the ones they need, e.g.
     * createErrorListPagination(subject = s, grade = 3).
     */
    fun createErrorListPagination(
            grade: Int? = null,
            subject: String? = null,
            season: String? = null,
            listMode: String? = null,
            entity: ErrorQuestionListEntity? = null
    ): Pagination<ErrorQuestionListEntity>

    /**
     * Takes no arguments, unlike the id-keyed navigation call above.
     */
    fun getErrorQuestionReport(): Flowable<HfsResult<ErrorQuestionReport>>
    fun getFollower():Flowable<HfsResult<Follower>>
}
