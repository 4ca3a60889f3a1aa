package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecommendQuestionEntity
import com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo
import io.reactivex.Flowable

/**
 * 答题相关数据源
 */
interface DoPractiseDataSource {

    /**
     * 提交题目结果的数据
     */
    fun submitPractise(entity: CommitEntity):Flowable<HfsResult<Any>>

    /**
     * 保存答案
     */
    fun saveRecommendAnswer(info: RecommendAnswerInfo):Flowable<Any>

    /**
     * 获取答案
     */
    fun getRecommendAnswers(id: String):Flowable<List<RecommendAnswerInfo>>

    /**
     * 删除答案
     */
    fun deleteRecommendAnswer(info: RecommendAnswerInfo):Flowable<Any>

    /**
     * 答案的总数量
     */
    fun getRecommendAnswerCount(id: String):Flowable<Int>

    /**
     * 推荐题目
     */
    fun getRecommendQuestions(id: String):Flowable<HfsResult<List<RecommendQuestionEntity>>>

}
