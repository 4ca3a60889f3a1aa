/*
 * Declares the classroom endpoints: fetching a token for each role, posting checks and deleting a
 * token.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SoftwareCheckStudentCheckReq
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudentCheckReq
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeacherCheckReq
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/classroom/")
interface ClassroomService {
    /**
     * The three token methods all hit token with startTime and differ only in which id query they
     * send: studentId, teacherId or staffId.
     */
    @GET("token")
    fun getStudentToken(@Query("studentId") studentId: String, @Query("startTime") startTime: Long): Flowable<HfsResult<ClassroomToken>>

    @GET("token")
    fun getTeacherToken(@Query("teacherId") teacherId: String, @Query("startTime") startTime: Long): Flowable<HfsResult<ClassroomToken>>

    /**
     * 后台账号获取教室Token
     */
    @GET("token")
    fun getStaffToken(@Query("staffId") staffId: String, @Query("startTime") startTime: Long): Flowable<HfsResult<ClassroomToken>>

    /**
     * checkStudent, checkTeacher and checkSoftwareStudent all post to check and differ only in the
     * body type they send.
     */
    @POST("check")
    fun checkStudent(@Body studentCheckReq: StudentCheckReq): Flowable<HfsResult<Any>>

    @POST("check")
    fun checkTeacher(@Body teacherCheckReq: TeacherCheckReq): Flowable<HfsResult<Any>>

    /**
     * The path . resolves to the base path itself, so the DELETE goes to the classroom root and
     * carries the token as a query parameter.
     */
    @DELETE(".")
    fun deleteToken(@Query("token") token: String): Flowable<HfsResult<Any>>

    @POST("check")
    fun checkSoftwareStudent(@Body studentCheckReq: SoftwareCheckStudentCheckReq): Flowable<HfsResult<Any>>

}
