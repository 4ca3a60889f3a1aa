/*
 * Declares Retrofit calls for software-check sessions, covering token and permission requests and
 * lookups of students, coursewares and playback data. Each returns an RxJava Flowable of an
 * HfsResult, with Any as the payload type where the body is not typed.
 */
package com.allalix.hfs.fudao.datasource.channel.toolapi

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.IMStudentSimpleInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.Resource4SoftwareCheck
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckClassExtendInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckClassTokenInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/")
interface SoftwareCheckService {
    /**
     * timetableId travels as a query parameter, under the same key that
     * SuperviseClassroomService.getObserveToken uses.
     */
    @GET("v3/basic/classroom/software-check-lesson/token")
    fun getSoftwareCheckToken(@Query("timetableId") timetableId: String): Flowable<HfsResult<SoftwareCheckClassTokenInfo>>

    @GET("v3/basic/classroom/staff/video-auth")
    fun getVideoAuth(): Flowable<HfsResult<VideoAuth>>

    /**
     * The request object is sent as the request body, and the result is typed Any, so only the
     * HfsResult envelope is given a shape here.
     */
    @POST("v3/basic/classroom/software-check-lesson/check")
    fun checkSoftwareCheckPermission(@Body req: SupervisePermissionCheckReq): Flowable<HfsResult<Any>>

    /**
     * studentId fills the {studentId} path segment, which Retrofit URL-encodes by default.
     */
    @GET("v3/basic/students/{studentId}")
    fun getStudentInfo(@Path("studentId") studentId: String): Flowable<HfsResult<IMStudentSimpleInfo>>

    @GET("v3/basic/staff-coursewares/list")
    fun getCoursewares(): Flowable<HfsResult<List<Resource4SoftwareCheck>>>

    @GET("v3/basic/playbacks/get-extend-info/{sessionId}")
    fun getExtendInfo(@Path("sessionId") sessionId: String): Flowable<HfsResult<SoftwareCheckClassExtendInfo>>

    /**
     * The classroom is identified only by the token query parameter, and nothing in the path names
     * it.
     */
    @DELETE("v3/basic/classroom/.")
    fun deleteClassroom(@Query("token") token: String): Flowable<HfsResult<Any>>

}
