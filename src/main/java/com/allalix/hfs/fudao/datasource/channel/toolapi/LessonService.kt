/*
 * Declares the Retrofit calls for lesson configuration and timetable lists. Every call returns an
 * RxJava Flowable of an HfsResult, and each timetable query takes a startTime and endTime range as
 * Long query values.
 */
package com.allalix.hfs.fudao.datasource.channel.toolapi

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.DailyCourseCount
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/")
interface LessonService {
    @GET("v3/basic/classroom/lesson-config")
    fun getLessonConfig(): Flowable<HfsResult<ClassConfig>>

    /**
     * start and limit default to 0 and, being non-null Ints, are always sent, so a call that omits
     * them sends start=0 and limit=0.
     */
    @GET("v3/basic/timetables/online/list")
    fun getOnlineTimetable(@Query("startTime") startTime: Long, @Query("endTime") endTime: Long, @Query(
            "start") start: Int = 0, @Query("limit") limit: Int = 0): Flowable<HfsResult<List<TimeTableLesson>>>

    /**
     * Has the same parameters and result type as getObserverList, so only the path tells the two
     * calls apart.
     */
    @GET("v3/basic/timetables/software-check/list")
    fun getSoftwareCheckList(@Query("startTime") startTime: Long, @Query(
            "endTime") endTime: Long): Flowable<HfsResult<List<DailyCourseCount>>>

    /**
     * Unlike getOnlineTimetable, limit defaults to 20 here, so a call that omits paging sends
     * start=0 and limit=20.
     */
    @GET("v3/basic/timetables/in-software-check/list")
    fun getSoftwareCheckTimetable(@Query("startTime") startTime: Long, @Query(
            "endTime") endTime: Long, @Query("start") start: Int = 0, @Query(
            "limit") limit: Int = 20): Flowable<HfsResult<List<SoftwareCheckTimeTableLesson>>>

    @GET("v3/basic/timetables/observer/list")
    fun getObserverList(@Query("startTime") startTime: Long, @Query(
            "endTime") endTime: Long): Flowable<HfsResult<List<DailyCourseCount>>>
}
