/*
 * Retrofit calls for one lesson, keyed by the lessonId path segment: its playbacks, and writing or
 * reading its post-lesson report. The report is sent and received as the same QALessonReportParam
 * type, so a fetched report can be passed straight back to the POST on the same path.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.QALessonReportParam
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

@BaseUrl(baseUrl = "https://backend.example/v1/qa-lessons/")
interface QALessonsService {

    @GET("{lessonId}/playbacks")
    fun getPlaybacks(@Path("lessonId")lessonId:String):Flowable<HfsResult<PlaybackInfo>>

    @POST("{lessonId}/post-lesson-report")
    fun submitLessonReport(@Path("lessonId")lessonId:String, @Body param: QALessonReportParam):Flowable<HfsResult<Any>>

    @GET("{lessonId}/post-lesson-report")
    fun getLessonReport(@Path("lessonId")lessonId: String): Flowable<HfsResult<QALessonReportParam>>
}
