/*
 * Sends a student's answer, rating and explanation time for one picture to the session resource
 * service. Each call passes the service's Flowable through filterMap with false and an empty
 * mapper, so callers get back only an untyped HfsResult<Any>.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.SessionResourceService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ImageExplainTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OptionsAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RateResult
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import io.reactivex.Flowable

class SessionResourceRepository(private val sessionResourceService: SessionResourceService) : SessionResourceDataSource {
    /**
     * The options answer goes out under the given picture id, and the mapper block is empty, so no
     * result data is reshaped here.
     */
    override fun submitStudentAnswer(picId: String, optionsAnswer: OptionsAnswer): Flowable<HfsResult<Any>> {
        return sessionResourceService.updatePictureOptionsAnswer(picId, optionsAnswer)
                .filterMap(false) { }
    }

    /**
     * This follows the same pattern as submitStudentAnswer, with the rating posted for picId.
     */
    override fun submitRateResult(picId: String, rateResult: RateResult): Flowable<HfsResult<Any>> {
        return sessionResourceService.updatePictureRating(picId, rateResult)
                .filterMap(false) { }
    }

    /**
     * This is the same pattern again, for the time spent explaining the picture.
     */
    override fun submitImageExplainTime(picId: String, imageTime: ImageExplainTime): Flowable<HfsResult<Any>> {
        return sessionResourceService.updatePictureExplainTime(picId, imageTime)
                .filterMap(false) { }
    }
}
