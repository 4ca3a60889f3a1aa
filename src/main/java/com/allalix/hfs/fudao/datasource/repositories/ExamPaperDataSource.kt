/*
 * Declares the exam paper calls: a list of papers filtered by an ExamListReq, and one paper's
 * detail looked up by its numeric id.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExamListReq
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExamPaperDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaperInfo
import io.reactivex.Flowable

/** The ExamPaperDataSource calls, as ExamPaperRepository serves them. */
interface ExamPaperDataSource {
    fun listPapers(params: ExamListReq): Flowable<HfsResult<List<PaperInfo>>>
    /**
     * Only examId is required; studentId, time and sourceTag may each be passed as null.
     */
    fun getExamPaperDetail(examId: Long, studentId: String?, time: String?, sourceTag: String?) : Flowable<HfsResult<ExamPaperDetail>>
}
