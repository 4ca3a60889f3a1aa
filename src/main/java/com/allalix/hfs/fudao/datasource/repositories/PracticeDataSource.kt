/*
 * Declares in-class practice operations: fetching a practice, submitting answers and
 * self-evaluations, and paging reports.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeacticeReportInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo

import io.reactivex.Flowable

// 课堂练习
interface PracticeDataSource {
    fun getPractise(id: String): Flowable<HfsResult<PractiseInfo>>

    /**
     * Takes the same id as getPractise, with an answer payload.
     */
    fun submitUserAnswer(id: String, param: CommitUserAnswer): Flowable<HfsResult<Any>>

    fun submitSelfValuation(id: String, param: CommitSelfValuation): Flowable<HfsResult<Any>>

    /**
     * practiceId is an Int here, while the other methods use String ids, and the result is a
     * Pagination rather than a Flowable.
     */
    fun getPracticeReports(subjectId: String, lessonKey: String, practiceId: Int): Pagination<PeacticeReportInfo>
}
