/*
 * Declares capsule evaluation operations: listing capsules, loading and committing an evaluation,
 * reading practice records page by page, and reading or saving consolidation data selected by a
 * ConsolidationReq. Network reads return Flowable streams of HfsResult, while one lookup answers
 * synchronously.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleEvaluationDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsulePracticeRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConsolidationData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ConsolidationReq
import io.reactivex.Flowable

/**
 * type has a default in the interface, so getCapsuleEvaluationDetail(id) sends "mobile"; Kotlin
 * forbids overrides from redeclaring that default, so implementations receive either the caller's
 * value or "mobile".
 */
interface CapsuleEvaluationDataSource {

    /**
     * Nullable and synchronous: callers must handle a null result and do not subscribe to a
     * stream.
     */
    fun getCapsuleEvaluationCached(capsuleId: String): CapsuleEvaluationDetail?
    /**
     * 获取胶囊列表
     */
    fun getCapsuleBeans(versionCode: Int?, periodId: String, withDetail: Long, isRecommend: Int): Flowable<HfsResult<List<CapsuleBean>>>

    /**
     * 获取胶囊测评详情
     */
    fun getCapsuleEvaluationDetail(capsuleId: String,type:String="mobile"): Flowable<HfsResult<CapsuleEvaluationDetail>>

    /**
     * 提交答案
     */
    fun commitCapsuleAnswers(capsuleId: String, data: CommitData): Flowable<HfsResult<Any>>

    /**
     * 删除缓存
     */
    fun clearCapsuleCache()

    /**
     * 获取胶囊的答案解析
     */
    fun getPracticeRecords(capsuleId: String, timestamp: Long): Pagination<CapsulePracticeRecord>


    /**
     * 获取铺垫详情
     */
    fun getConsolidationDetail(req: ConsolidationReq): Flowable<HfsResult<CapsuleEvaluationDetail>>

    /**
     * 胶囊打开状态
     */
    fun saveConsolidation(req: ConsolidationReq): Flowable<HfsResult<ConsolidationData>>

    /**
     * 获取铺垫数据
     */
    fun getConsolidationData(req: ConsolidationReq): Flowable<HfsResult<ConsolidationData>>
}
