/*
 * Declares the free-lesson counterparts of FormalLessonService's history and playback calls, with
 * the same request type, result types and relative paths under the free-lessons base.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HistoryLessonsRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LessonsParam
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

@BaseUrl(baseUrl = "https://backend.example/v1/free-lessons/")
interface FreeLessonsService {

    @POST("lessons/info")
    fun getFreeHistoryLessonsRecord(@Body request: LessonsParam): Flowable<HfsResult<HistoryLessonsRecord>>

    /**
     * lessonId becomes a path segment that Retrofit percent-encodes, so a value containing "/"
     * adds no extra segments.
     */
    @GET("{lessonId}/playbacks")
    fun getFreeLessonPlaybacks(@Path("lessonId") lessonId: String): Flowable<HfsResult<PlaybackInfo>>


}
