/*
 * Declares reading a mistake's analysis by id and updating that mistake's status.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionAnalaySisEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MistakeStatus
import io.reactivex.Flowable

/**
 * Status is passed as a MistakeStatus value rather than a raw Int or String, so only that type's
 * values are accepted.
 */
interface ErrorQuestionAnalaySisDataSource {

    /**
     * 获取错题分析数据
     */
    fun getErrorQuestionAnalysis(id: String): Flowable<HfsResult<ErrorQuestionAnalaySisEntity>>

    /**
     * 更新更新错题的状态
     * @param id 错题ID
     * @param status 错题状态 {@see MistakeStatus}
     */
    fun updateMistakeStatus(id: String,status: MistakeStatus): Flowable<HfsResult<Any>>
}
