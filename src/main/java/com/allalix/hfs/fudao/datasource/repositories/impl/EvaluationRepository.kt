/*
 * Wraps EvaluationService. Stage evaluations are paged, and each page goes through filterLoadMore
 * and is tagged with the requested subject. The subject id list and the home-page homework both go
 * through filterMap.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.channel.api_v1.EvaluationService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomePageHomework
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StageEvaluation
import com.allalix.hfs.fudao.datasource.repositories.EvaluationDataSource

import io.reactivex.Flowable

import org.kodein.di.direct
import org.kodein.di.generic.instance

class EvaluationRepository(private val evaluationService: EvaluationService = appKodein().direct.instance()) : EvaluationDataSource {

    override fun getStageEvaluations(subject: Int): Pagination<StageEvaluation> {
        return object : Pagination<StageEvaluation>(20) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<StageEvaluation>> =
                evaluationService.getStageEvaluationList(subject, page, pageSize)
                    .filterLoadMore()
                    .map {
                        // A null data field yields an empty page rather than an error.
                        val list = it.data?.list ?: emptyList()
                        list.forEach {
                            // Each returned item is mutated to carry the subject id it was
                            // requested with.
                            it.subject = subject
                        }
                        list
                    }
        }
    }

    override fun getEvaluationIds(): Flowable<HfsResult<List<Int>>> {
        return evaluationService.getSubjects().filterMap(false) {
            // The block replaces null data with an empty list, so the result carries a non-null
            // list.
            it.data = it.data ?: emptyList()
        }
    }

    override fun getHomePageHomework(subjectId: Int): Flowable<HfsResult<HomePageHomework>> {
        // The empty block makes no changes, so only filterMap's own handling applies, and false is
        // not passed here as it is for getEvaluationIds.
        return evaluationService.getHomeworkExercise(subjectId).filterMap { }
    }
}
