/*
 * Declares the growth and smart-plan contract. Navigation, consolidation data, capsule learns and
 * lessons, red dots and growth details come back as Flowable<HfsResult<...>>. A smart practice is
 * fetched, answered, corrected and read back as a result, all keyed by the same practiceId String.
 * Capsule practice records are paged through a Pagination, and one navigation accessor returns a
 * cached list synchronously.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleLesson
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsulePracticeRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleRedDot
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConsolidationData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowingDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthCapsuleLearn
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitSmartAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitSmartCorrect
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq

import io.reactivex.Flowable

interface SmartPlansDataSource {
    /**
     * This is the asynchronous counterpart of getCachedGrowthNavigation.
     */
    fun getGrowthNavigation(): Flowable<HfsResult<List<GrowthNavigation>>>

    /**
     * This is a synchronous read that returns a non-null List, so callers get no HfsResult status
     * and no Flowable.
     */
    fun getCachedGrowthNavigation(): List<GrowthNavigation>

    fun getConsolidationData(req: SmartPlanReq): Flowable<HfsResult<ConsolidationData>>

    fun getGrowthCapsuleLearns(
        type: String,
        capsuleKey: String
    ): Flowable<HfsResult<List<GrowthCapsuleLearn>>>

    /**
     * The time bounds are Long values whose units are not fixed by this signature.
     */
    fun getCapsulePracticeRecords(
        type: String,
        startTime: Long,
        endTime: Long,
        subject: String,
        sort: String
    ): Pagination<CapsulePracticeRecord>

    /**
     * Kotlin forbids overrides from redeclaring defaults, so every call through this interface
     * that omits v passes an empty string.
     */
    fun getGrowingDetail(
        id: String,
        v: String = ""
    ): Flowable<HfsResult<GrowingDetail>>

    /**
     * This has the same signature as getSmartPractiseResult, and both emit a PractiseInfo.
     */
    fun getSmartPractise(
        practiceId: String
    ): Flowable<HfsResult<PractiseInfo>>

    /**
     * The practiceId should match the one used in getSmartPractise, and the later correction goes
     * through submitSmartCorrect.
     */
    fun submitSmartAnswer(
        practiceId: String,
        commitUserAnswer: CommitSmartAnswer
    ): Flowable<HfsResult<Any>>

    //练后校正
    fun submitSmartCorrect(
        practiceId: String,
        commitSmartCorrect: CommitSmartCorrect
    ): Flowable<HfsResult<Any>>

    /**
     * This takes the same (id, type) pair as getCapsuleRedDot.
     */
    fun getCapsuleLessons(
        id: String,
        type: String
    ): Flowable<HfsResult<List<CapsuleLesson>>>

    fun getSmartPractiseResult(
        practiceId: String
    ): Flowable<HfsResult<PractiseInfo>>

    fun getCapsuleRedDot(
        id: String,
        type: String
    ): Flowable<HfsResult<CapsuleRedDot>>
}
