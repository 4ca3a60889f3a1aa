/*
 * Declares how capsule evaluations are created, fetched, answered and self-graded, each call
 * returning an RxJava Flowable of HfsResult. Both create and fetch yield the same
 * CapsuleEvaluationDetail type, so one screen can render either result.
 */
package com.allalix.hfs.fudao.datasource.repositories.api_v2

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleEvaluationDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ConsolidationReq
import io.reactivex.Flowable

interface CapsuleEvaluationV2DataSource {
    fun createCapsuleEvaluation(reqData: ConsolidationReq) : Flowable<HfsResult<CapsuleEvaluationDetail>>

    fun commitSelfCorrect(id: String, valuation: CommitSelfValuation): Flowable<HfsResult<Any>>

    fun commitAnswer(id: String, submitUserAnswer: CommitUserAnswer): Flowable<HfsResult<Any>>
    /**
     * When called through this interface without a second argument, deviceType is "mobile"; an
     * overriding implementation uses this default and cannot redeclare it.
     */
    fun getCapsuleEvaluationDetail(id: String, deviceType: String = "mobile"): Flowable<HfsResult<CapsuleEvaluationDetail>>
}
