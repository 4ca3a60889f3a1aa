/*
 * Declares three submissions about one picture, each keyed by picId: a student's option answer, a
 * rating, and the time spent on an image explanation.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ImageExplainTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OptionsAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RateResult
import io.reactivex.Flowable

/** The SessionResourceDataSource calls, as SessionResourceRepository serves them. */
interface SessionResourceDataSource {
    /**
     * Each submission returns HfsResult<Any>, so callers get only the result envelope, with no
     * typed payload.
     */
    fun submitStudentAnswer(picId: String, optionsAnswer: OptionsAnswer): Flowable<HfsResult<Any>>
    fun submitRateResult(picId: String, rateResult: RateResult): Flowable<HfsResult<Any>>
    fun submitImageExplainTime(picId: String, imageTime: ImageExplainTime): Flowable<HfsResult<Any>>
}
