/*
 * Declares a single fetch of a PracticeShowQuestionEntity by String id, wrapped in HfsResult and
 * delivered through a Flowable.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PracticeShowQuestionEntity

import io.reactivex.Flowable

/**
 * @description：「你问我答」速问速答
 */
interface PracticeShowQuestionDataSource {
    fun getPracticeShowQuestion(id:String):Flowable<HfsResult<PracticeShowQuestionEntity>>
}
