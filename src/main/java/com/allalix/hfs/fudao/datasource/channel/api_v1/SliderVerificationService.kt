/*
 * Requests a slider captcha and sends expire as a URL-encoded form field, so a Long such as 300 is
 * written as expire=300.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SliderVerificationBean
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@BaseUrl(baseUrl = "https://captcha.example/v3/")
interface SliderVerificationService {

    @FormUrlEncoded
    @POST("slider-captcha")
    fun requestSliderCaptcha(@Field("expire")expire:Long):Flowable<HfsResult<SliderVerificationBean>>
}
