/*
 * Declares the Retrofit calls for observing a classroom: getting an observe token, checking
 * permission, and reading and writing a remark. Each returns an RxJava Flowable of an HfsResult.
 */
package com.allalix.hfs.fudao.datasource.channel.toolapi

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.PostRemarkReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseRemark
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseToken
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/")
interface SuperviseClassroomService {
    @GET("v3/basic/classroom/observe-token")
    fun getObserveToken(@Query("timetableId") timetableId: String): Flowable<HfsResult<SuperviseToken>>

    /**
     * Takes the same SupervisePermissionCheckReq as
     * SoftwareCheckService.checkSoftwareCheckPermission, but posts it to the observe-check path.
     */
    @POST("v3/basic/classroom/observe-check")
    fun checkObservePermission(@Body req: SupervisePermissionCheckReq): Flowable<HfsResult<Any>>

    /**
     * This PUT and the GET below share one path, so the HTTP method alone decides whether the
     * remark is written or read.
     */
    @PUT("v3/basic/classroom/observe-remark")
    fun updateRemark(@Body req: PostRemarkReq): Flowable<HfsResult<Any>>

    @GET("v3/basic/classroom/observe-remark")
    fun getRemark(@Query("timetableId") timetableId: String): Flowable<HfsResult<SuperviseRemark>>
}
