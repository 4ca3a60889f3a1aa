/*
 * Declares the Retrofit endpoints for lesson playbacks: today's periods, recorded and recommended
 * playback lists, and one session's playback, extension and judgement state. It also posts
 * rewards, praise, judgements, feedback, payoffs, error reports, used pictures and coursewares for
 * a session. Every call returns a Flowable over an HfsResult. Most writes return HfsResult<Any>,
 * so callers see only success or failure, while uploadUsedPicture returns a PostPictureResult.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.EvaluationStatus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackListData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackRecordInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PostPictureResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayPeriodInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ClassFeedback
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ErrorReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Judgement
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PayBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PictureInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PlaybackCommentParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PlaybackWrapper
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PostReward
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/v1/playbacks/")
interface PlaybacksService {
    /**
     * Both queries are non-null, so studentUsername and lessonType are always sent.
     */
    @GET("today-periods")
    fun getTodayPeriods(@Query("studentUsername") studentUserName: String,
                        @Query("lessonType") lessonType: Int): Flowable<HfsResult<TodayPeriodInfo>>

    @GET("{sessionId}/playback-info")
    fun getPlaybackInfo(@Path("sessionId") sessionId: String): Flowable<HfsResult<PlaybackItem>>

    /**
     * Unlike the other session paths, the id comes after the action segment here, and the result
     * type is taken from the api entities package rather than from api_v1.
     */
    @GET("get-extend-info/{sessionId}")
    fun getExtendInfo(@Path("sessionId") sessionId: String): Flowable<HfsResult<CourseExtensionInfo>>

    /**
     * Builds the same "{id}/judgement-already" URL as getJudgementAlready, and the two differ only
     * in their parameter names.
     */
    @GET("{sessionId}/judgement-already")
    fun getJudgementStatus(@Path("sessionId") sessionId: String): Flowable<HfsResult<EvaluationStatus>>

    @POST("{sessionId}/reward")
    fun submitReward(@Path("sessionId") sessionId: String, @Body postReward: PostReward): Flowable<HfsResult<Any>>

    @POST("{afdSessionId}/praise")
    fun submitPraise(@Path("afdSessionId") afdSessionId: String, @Body postReward: PostReward): Flowable<HfsResult<Any>>

    /**
     * Posts to the same "{afdId}/judgement" route as submitJudgement, but with a
     * PlaybackCommentParam body instead of a Judgement.
     */
    @POST("{afdId}/judgement")
    fun submitPlaybackComment(@Path("afdId") afdId: String,
                              @Body playbackCommentParam: PlaybackCommentParam): Flowable<HfsResult<Any>>

    @POST("{afdId}/feedback")
    fun submitFeedback(@Path("afdId") afdId: String, @Body classFeedback: ClassFeedback): Flowable<HfsResult<Any>>

    @POST("{afdId}/judgement")
    fun submitJudgement(@Path("afdId") afdId: String, @Body judgement: Judgement): Flowable<HfsResult<Any>>

    @POST("{afdId}/payoff")
    fun submitPayoff(@Path("afdId") afdId: String, @Body payBean: PayBean): Flowable<HfsResult<Any>>

    @POST("{afdId}/error-report")
    fun submitErrorReport(@Path("afdId") afdId: String, @Body errorReport: ErrorReport): Flowable<HfsResult<Any>>

    /**
     * The Kotlin parameter type fills the "types" query, and a null value is omitted, so
     * listPlaybacks(null, 0, 10) requests list?start=0&limit=10.
     */
    @GET("list")
    fun listPlaybacks(@Query("types") type: String?, @Query("start") start: Int, @Query("limit") limit: Int): Flowable<HfsResult<PlaybackListData>>

    /**
     * Sends the lookup as a PlaybackWrapper body and gets back a list of PlaybackRecordInfo.
     */
    @POST("fetch-playbacks-info")
    fun fetchPlaybacksInfo(@Body playbackWrapper: PlaybackWrapper): Flowable<HfsResult<List<PlaybackRecordInfo>>>

    @POST("{afdId}/used-picture")
    fun uploadUsedPicture(@Path("afdId") afdId: String, @Body pictureInfo: PictureInfo): Flowable<HfsResult<PostPictureResult>>

    @POST("{afdId}/coursewares")
    fun submitUsedCoursewares(@Path("afdId") afdId: String, @Body usedCoursewaresInfos: UsedCoursewaresInfos): Flowable<HfsResult<Any>>

    /**
     * Paged by start and limit like listPlaybacks, but it returns a bare list rather than a
     * PlaybackListData.
     */
    @GET("recommended-playbacks")
    fun listRecommendedPlaybacks(@Query("start") start: Int, @Query("limit") limit: Int): Flowable<HfsResult<List<PlaybackItem>>>

    @GET("{afdId}/judgement-already")
    fun getJudgementAlready(@Path("afdId") afdId: String): Flowable<HfsResult<EvaluationStatus>>
}
