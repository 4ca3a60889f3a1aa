/*
 * Declares Retrofit calls for practices: submitting a CommitEntity as the request body, fetching
 * one practice's questions and its records by id, and a report that takes no parameters. Each call
 * returns a cold Flowable, so the request is sent only when it is subscribed to, and again on each
 * new subscription.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PracticeRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PracticeShowQuestionEntity
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://backend.example/v1/practices/")
interface PracticesService {

    @POST("submit")
    fun submitPractice(@Body entity:CommitEntity):Flowable<HfsResult<Any>>

    @GET("info")
    fun getPracticeInfo(@Query("id")id: String):Flowable<HfsResult<PracticeShowQuestionEntity>>

    @GET("list")
    fun getPracticeRecords(@Query("id")id:String):Flowable<HfsResult<PracticeRecord>>

    @GET("report")
    fun getReport():Flowable<HfsResult<ErrorQuestionReport>>

}
