/*
 * Declares the calls behind AI diagnostic practice: generating a practice, loading it by id,
 * reading its study report over a time range, and submitting answers or self-grading. Each returns
 * an RxJava Flowable of HfsResult. The two submit methods match those in
 * CapsuleEvaluationV2DataSource in signature.
 */
package com.allalix.hfs.fudao.datasource.repositories.api_v2

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.StudyDatumV2
import io.reactivex.Flowable

/**
 * Implementations supply the network-backed stream for each call.
 */
interface SmartPlansV2DataSource {

    /**
     * 生成AI诊断练习
     */
    fun getSmartPlanPractise(req: SmartPlanReq): Flowable<HfsResult<PractiseInfo>>

    /**
     * AI诊断练习内容
     */
    fun getPractiseInfo(practiseId: String): Flowable<HfsResult<PractiseInfo>>

    /**
     * AI 诊断练习报告
     */
    fun getStudyDatum(practiseId: String, startTime: Long, endTime: Long, type: String): Flowable<HfsResult<StudyDatumV2>>

    /**
     * The payload is typed Any, so callers should check only whether the submission succeeded.
     */
    fun commitSelfCorrect(id: String, valuation: CommitSelfValuation): Flowable<HfsResult<Any>>

    /**
     * Like commitSelfCorrect, this takes the practice id plus the answer body and returns an
     * Any-typed result.
     */
    fun commitAnswer(id: String, submitUserAnswer: CommitUserAnswer): Flowable<HfsResult<Any>>
}
