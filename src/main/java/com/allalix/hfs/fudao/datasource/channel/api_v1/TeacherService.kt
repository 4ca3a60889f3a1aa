/*
 * Declares the Retrofit endpoints for listing, searching and describing teachers. Each method maps
 * to one request under the teachers address in @BaseUrl and returns an RxJava Flowable of
 * HfsResult wrapping the parsed payload. Three methods share the filtered-list route and differ
 * only in which query values they send, so the server tells them apart by parameters alone. The
 * methods hold no state and need no particular call order.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AvaliablePeriod
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BindTeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FreeTimeInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentJudgement
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherBasicInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherDetailInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherTimeTableClass
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/teachers/")
interface TeacherService {
    /**
     * The status int goes out as the boundRelationship query value, so status 1 gives
     * boundRelationship=1.
     */
    @GET("relationship/list")
    fun getBindRelationships(@Query("boundRelationship")
                             status: Int): Flowable<HfsResult<List<BindTeacherInfo>>>

    /**
     * Retrofit writes Booleans as their string form, so isHXKJStudent arrives as true or false.
     * None of these values is nullable, so all five are always sent.
     */
    @GET("filtered-list")
    fun getTeachersByGradeAndSubject(@Query("grade")
                                     grade: Int,
                                     @Query("subject")
                                     subject: Int,
                                     @Query("start")
                                     start: Int,
                                     @Query("isHXKJStudent")
                                     isHXKJStudent: Boolean,
                                     @Query("limit")
                                     limit: Int): Flowable<HfsResult<List<TeacherInfo>>>

    /**
     * Uses the same route as getTeachersByGradeAndSubject but sends no grade. Kotlin callers that
     * omit isHXKJTeacher send isHXKJTeacher=true, and the query order follows this method's
     * parameter order.
     */
    @GET("filtered-list")
    fun getHuixueTeachers(@Query("subject")
                          subject: Int,
                          @Query("start")
                          start: Int,
                          @Query("limit")
                          limit: Int,
                          @Query("isHXKJStudent")
                          isHXKJStudent: Boolean,
                          @Query("isHXKJTeacher")
                          isHXKJTeacher: Boolean = true
    ): Flowable<HfsResult<List<TeacherInfo>>>


    /**
     * Sends neither grade nor subject, only start, limit and flags. Omitting isTYTeacher from
     * Kotlin sends true.
     */
    @GET("filtered-list")
    fun getTiyanTeachers(@Query("start")
                         start: Int,
                         @Query("limit")
                         limit: Int,
                         @Query("isHXKJStudent")
                         isHXKJStudent: Boolean,
                         @Query("isTYTeacher")
                         isTYTeacher: Boolean = true): Flowable<HfsResult<List<TeacherInfo>>>


    /**
     * Retrofit URL-encodes the search text, so spaces or non-ASCII characters are escaped before
     * sending.
     */
    @GET("searched-list")
    fun searchTeachers(@Query("search")
                       search: String,
                       @Query("start")
                       start: Int,
                       @Query("limit")
                       limit: Int): Flowable<HfsResult<List<TeacherInfo>>>

    /**
     * teacherId is path-encoded, so a slash inside it becomes %2F instead of adding a segment. The
     * two Long bounds go out as plain decimal numbers.
     */
    @GET("{teacherId}/timetable")
    fun getTeacherTimetable(@Path("teacherId")
                            teacherId: String,
                            @Query("startTime")
                            startTime: Long,
                            @Query("endTime")
                            endTime: Long): Flowable<HfsResult<List<TeacherTimeTableClass>>>

    /**
     * Each map entry becomes one field of an application/x-www-form-urlencoded body, so an empty
     * map sends an empty form.
     */
    @POST("username-conversion")
    @FormUrlEncoded
    fun convertUsername(@FieldMap
                        params: Map<String, String>):
            Flowable<HfsResult<TeacherBasicInfo>>

    @GET("{teacherId}/available-periods")
    fun getAvailablePeriods(@Path("teacherId")
                            teacherId: String): Flowable<HfsResult<List<AvaliablePeriod>>>

    @GET("{teacherId}/student-judgements")
    fun getStudentJudgements(@Path("teacherId")
                             teacherId: String,
                             @Query("start")
                             start: Int,
                             @Query("limit")
                             limit: Int): Flowable<HfsResult<List<StudentJudgement>>>

    @GET("{teacherId}/free-period/exact")
    fun getExactFreePeriods(@Path("teacherId")
                            teacherId: String): Flowable<HfsResult<Map<String, List<FreeTimeInfo>>>>

    @GET("{teacherId}")
    fun getTeacherDetail(@Path("teacherId")
                         teacherId:
                         String): Flowable<HfsResult<TeacherDetailInfo>>


    /**
     * All ids travel as one query value, so the caller must join them into the single string the
     * server expects.
     */
    @GET("basic-info-list")
    fun getBasicInfoList(@Query("teacherIds") teacherIds: String):
            Flowable<HfsResult<List<TeacherBasicInfo>>>
}
