/*
 * Declares the self-evaluation calls. Committing results and fetching recommended questions come
 * wrapped in HfsResult. The four answer calls work on RecommendAnswerInfo, a type from the db
 * entities package, and return bare values.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecommendQuestionEntity
import com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo
import io.reactivex.Flowable

/** The SelfEvaluationDataSource calls, as SelfEvaluationRepository serves them. */
interface SelfEvaluationDataSource {
    fun commit(commit: CommitEntity): Flowable<HfsResult<Any>>
    fun updateAnswer(info: RecommendAnswerInfo): Flowable<Any>
    fun getRecommendQuestions(mistabkeId: String): Flowable<HfsResult<List<RecommendQuestionEntity>>>
    fun saveAnswer(info: RecommendAnswerInfo): Flowable<Any>
    /**
     * Deleting and querying answers both select them by practise id alone.
     */
    fun deleteAnswer(practiseId: String): Flowable<Int>
    fun queryAnswers(practiseId: String): Flowable<List<RecommendAnswerInfo>>
}
