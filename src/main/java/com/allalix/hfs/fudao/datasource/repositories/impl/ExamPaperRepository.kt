/*
 * Serves exam papers from ExamPaperService: the list request goes through filterLoadMore, while a
 * paper's detail is returned exactly as the service produces it.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.channel.api_v1.ExamPaperService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExamListReq
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExamPaperDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaperInfo
import com.allalix.hfs.fudao.datasource.repositories.ExamPaperDataSource

import io.reactivex.Flowable

import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Description 考试repository
 */

class ExamPaperRepository(private val examPaperService: ExamPaperService = appKodein().direct.instance()) : ExamPaperDataSource {

    override fun listPapers(params: ExamListReq): Flowable<HfsResult<List<PaperInfo>>> {
        // The whole ExamListReq is forwarded, so paging and filters are whatever the caller put
        // into it.
        return examPaperService.listExams(params).filterLoadMore()
    }

    override fun getExamPaperDetail(examId: Long, studentId: String?, time: String?, sourceTag: String?)
            : Flowable<HfsResult<ExamPaperDetail>> {
        // The optional student, time and source tag values are passed on unchanged, nulls
        // included.
        return examPaperService.getExamPaperDetail(examId, studentId, time, sourceTag)
    }
}
