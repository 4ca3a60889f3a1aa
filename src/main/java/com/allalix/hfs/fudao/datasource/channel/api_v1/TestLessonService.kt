/*
 * Declares two GET endpoints under the software-check-lessons address. One lists lessons between a
 * start and an end time given as Long query values. The other fetches the single PlaybackInfo of
 * one lesson whose id fills the path.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TestLessonInfo
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/software-check-lessons/")
interface TestLessonService {
    @GET("list")
    fun getLessonList(@Query("startTime") startTime: Long,
                       @Query("endTime") endTime: Long):Flowable<HfsResult<List<TestLessonInfo>>>



    @GET("{lessonId}/playbacks")
    fun getLessonPlaybacks(@Path("lessonId") lessonId:String): Flowable<HfsResult<PlaybackInfo>>
}
