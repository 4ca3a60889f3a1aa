/*
 * Declares the Retrofit calls for reading a timetable over a time range and for the practice tied
 * to a timetable entry. The practice calls submit a practice, fetch it by id, and post a
 * self-assessment or answers to it. Every call returns an RxJava Flowable of an HfsResult
 * envelope.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v3

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PractiseEntity
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://lessons-api.example/v3/lessons/")
interface LessonsV3Service {

    @GET("timetable")
    fun getTimetable(@Query("startTime") startTime: Long, @Query("endTime") endTime: Long): Flowable<HfsResult<List<TimeTableInfo>>>


    @POST("timetable/practice")
    fun submitPractise(@Body practise: PractiseEntity): Flowable<HfsResult<PractiseInfo>>

    /**
     * The id fills the {id} path segment, and knowledgeContent and report go out as integer query
     * parameters.
     */
    @GET("timetable/practice/{id}")
    fun getPractiseInfo(@Path("id") practiseId: String, @Query("knowledgeContent") knowledgeContent: Int, @Query("report") report: Int): Flowable<HfsResult<PractiseInfo>>


    /**
     * HfsResult<Any> has no typed payload, so callers of this and of commitUserAnswer can only
     * inspect the envelope.
     */
    @POST("timetable/practice/{id}/correct")
    fun commitSelfValuation(@Path("id") practiseId: String, @Body commitSelfValuation: CommitSelfValuation): Flowable<HfsResult<Any>>

    @POST("timetable/practice/{id}/answer")
    fun commitUserAnswer(@Path("id") practiseId: String, @Body commitUserAnswer: CommitUserAnswer): Flowable<HfsResult<Any>>


}
