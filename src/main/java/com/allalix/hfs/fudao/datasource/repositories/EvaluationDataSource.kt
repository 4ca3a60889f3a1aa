/*
 * Declares evaluation ids, a paged stage-evaluation list and home-page homework.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomePageHomework
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StageEvaluation
import io.reactivex.Flowable

/**
 * 学习相关的数据源
 */
interface EvaluationDataSource {
    fun getEvaluationIds(): Flowable<HfsResult<List<Int>>>
    /**
     * versionStatusCode is taken by both this Pagination and getHomePageHomework below.
     */
    fun getStageEvaluations(versionStatusCode: Int): Pagination<StageEvaluation>
    fun getHomePageHomework(versionStatusCode: Int):Flowable<HfsResult<HomePageHomework>>
}
