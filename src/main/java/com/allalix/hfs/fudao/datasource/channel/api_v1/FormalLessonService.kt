/*
 * Declares the formal-lesson endpoints: course plans, batch cancellation, deletion and creation of
 * appointments, history lessons, lesson playbacks and the teacher's video credentials. Every call
 * returns a cold Flowable of HfsResult. The cancel and delete payloads are typed Any, while
 * makeAppointment yields a String. The history and playback paths match FreeLessonsService, but
 * under a different base.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CancelAppointment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursePlan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HistoryLessonsRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AppointmentClassParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LessonsParam
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * deleteAppointment and makeAppointment use the relative path "./", which resolves to the base
 * path itself. Both therefore hit …/formal-lessons/ and differ only by HTTP method. The delete
 * sends teacherId and key as query values, not a body.
 */
@BaseUrl(baseUrl = "https://backend.example/v1/formal-lessons/")
interface FormalLessonService {
    /**
     * 获取课程规划
     */
    @GET("list")
    fun getCoursePlanList(): Flowable<HfsResult<List<CoursePlan>>>

    /**
     * 批量取消预约
     */
    @PUT("batch")
    fun cancelAppointment(
        @Body request: CancelAppointment
    ): Flowable<HfsResult<Any>>

    /**
     * 删除某个预约
     */
    @DELETE("./")
    fun deleteAppointment(@Query("teacherId") teacherId: String,
                          @Query("key") key: String
    ): Flowable<HfsResult<Any>>

    /**
     * 预约课程
     */
    @POST("./")
    fun makeAppointment(
        @Body request: AppointmentClassParam
    ): Flowable<HfsResult<String>>

    /**
     * 获取历史课程
     */
    @POST("lessons/info")
    fun getHistoryLessonsRecord(@Body request: LessonsParam): Flowable<HfsResult<HistoryLessonsRecord>>

    /**
     * 获取回放
     */
    @GET("{lessonId}/playbacks")
    fun getLessonPlaybacks(@Path("lessonId") lessonId: String): Flowable<HfsResult<PlaybackInfo>>

    /**
     * 获取老师端vid和凭证
     */
    @GET("teacher/video-auth")
    fun getTeacherVideoAuth(): Flowable<HfsResult<VideoAuth>>

}
