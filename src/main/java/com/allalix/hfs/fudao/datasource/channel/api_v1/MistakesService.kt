/*
 * Declares the Retrofit endpoints for mistake questions, and each one returns a Flowable wrapping
 * an HfsResult. The listing, navigation and follower calls only read data. The PATCH changes one
 * mistake's status, and the per-id GETs fetch that mistake's analysis or its practice questions.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommonList
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionAnalaySisEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionListEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Follower
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MistakeStatus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecommendQuestionEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectNavigation
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/v1/mistakes/")
interface MistakesService {

    /**
     * Any null among subject, type, status or timetableId is left out of the query string, so
     * listMistakes(null, "a", null, null, 0, 20) requests list?type=a&start=0&limit=20.
     */
    @GET("list")
    fun listMistakes(@Query("subject") subject: Int?,
                     @Query("type") type: String?,
                     @Query("status") status: String?,
                     @Query("timetableId") timetableId: String?,
                     @Query("start") start: Int,
                     @Query("limit") limit: Int): Flowable<HfsResult<CommonList<ErrorQuestionListEntity>>>

    /**
     * Uses the same "{mistakeId}" path template as getMistakeAnalysis, and only the HTTP method
     * (PATCH versus GET) tells the two requests apart.
     */
    @PATCH("{mistakeId}")
    fun updateMistakeStatus(@Path("mistakeId") mistakeId: String, @Body mistakeStatus: MistakeStatus): Flowable<HfsResult<Any>>

    @GET("follower")
    fun getFollower(): Flowable<HfsResult<Follower>>

    @GET("{mistabkeId}/practice")
    fun getPracticeQuestions(@Path("mistabkeId") mistabkeId: String): Flowable<HfsResult<List<RecommendQuestionEntity>>>

    @GET("navigation")
    fun getNavigation(@Query("status") status: String): Flowable<HfsResult<List<SubjectNavigation>>>

    @GET("{mistakeId}")
    fun getMistakeAnalysis(@Path("mistakeId") mistakeId: String): Flowable<HfsResult<ErrorQuestionAnalaySisEntity>>
}
