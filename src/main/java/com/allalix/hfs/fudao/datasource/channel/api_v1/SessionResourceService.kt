/*
 * Retrofit PATCH calls that update parts of a picture's info, keyed by picId.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ImageExplainTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OptionsAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RateResult
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.Path

@BaseUrl(baseUrl = "https://backend.example/v1/session-resource/")
interface SessionResourceService {

    /**
     * All three methods PATCH the same picture-info path and differ only in the body type, so the
     * fields sent depend on whether an OptionsAnswer, an ImageExplainTime or a RateResult is
     * passed.
     */
    @PATCH("{picId}/picture-info")
    fun updatePictureOptionsAnswer(@Path("picId")picId: String, @Body answer:OptionsAnswer):Flowable<HfsResult<Any>>

    @PATCH("{picId}/picture-info")
    fun updatePictureExplainTime(@Path("picId")picId: String, @Body time:ImageExplainTime):Flowable<HfsResult<Any>>

    @PATCH("{picId}/picture-info")
    fun updatePictureRating(@Path("picId")picId: String, @Body result:RateResult):Flowable<HfsResult<Any>>
}
