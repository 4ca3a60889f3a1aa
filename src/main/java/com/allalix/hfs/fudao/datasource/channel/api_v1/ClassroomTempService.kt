/*
 * Declares two endpoints on a separate plain-http host, one listing gateways and one finishing a
 * lesson.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

@BaseUrl(baseUrl = "http://test-rt.tutoring.example/")
interface ClassroomTempService {
    @GET("gateway/list")
    fun getGatewayList(): Flowable<HfsResult<List<TCPGateInfo>>>

    /**
     * Both values fill path segments. Kotlin callers that omit reason send teacherClose.
     */
    @POST("fudao/finish-lesson/{lessonID}/{reason}")
    fun finishClass(@Path("lessonID") lessonID: String, @Path("reason") reason: String = "teacherClose"): Flowable<HfsResult<Any>>
}
