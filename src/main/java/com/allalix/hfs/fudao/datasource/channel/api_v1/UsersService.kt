/*
 * Declares the Retrofit endpoints for account access under the users address. They cover sessions,
 * registration, password recovery, phone binding, verification codes, cookie checks and recharge
 * info. Three methods post to the same sessions route and differ in body type and in whether they
 * add the env:v2 header. Each method returns a Flowable of HfsResult and holds no state.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BindStat
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ChargeInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CheckCookie
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LoginData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindAccountParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneVCodesParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ChangeTeacherPhoneParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LoginParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RegisterParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ResetPasswordParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UserParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.VCodeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.VideoCloseWindowReq
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/users/")
interface UsersService {

    @GET("check-cookie")
    fun getCheckCookie(): Flowable<HfsResult<CheckCookie>>

    @POST("sessions")
    fun createSession(@Body p: LoginParam): Flowable<HfsResult<LoginData>>

    @POST("sessions")
    @Headers("env:v2")
    fun createSessionV2(@Body p: UserParam): Flowable<HfsResult<Any>>

    /**
     * Sends the same header as createSessionV2, but with a LoginParam body and a typed LoginData
     * reply instead of Any.
     */
    @POST("sessions")
    @Headers("env:v2")
    fun createSessionV2Login(@Body p: LoginParam): Flowable<HfsResult<LoginData>>

    @GET("wx-bind-status")
    fun getWxBindStatus(): Flowable<HfsResult<BindStat>>

    @POST("bind-student-account")
    fun bindStudentAccount(@Body p: BindAccountParams): Flowable<HfsResult<Any>>

    @POST("bound-vcodes")
    fun sendBoundVCodes(@Body p: BindPhoneVCodesParams): Flowable<HfsResult<Any>>

    @PUT("new-phone")
    fun changeNewPhone(@Body p: ChangeTeacherPhoneParam): Flowable<HfsResult<Any>>

    // Registration posts to the users root itself
    @POST("./")
    fun register(@Body p: RegisterParam): Flowable<HfsResult<Any>>

    @POST("retrieving-password")
    fun retrievePassword(@Body p: ResetPasswordParam): Flowable<HfsResult<Any>>

    /**
     * Of the three VCodeParam senders, only this one adds env:v2. The other two differ from it
     * both in path and in lacking the header.
     */
    @POST("sign-up-vcodes")
    @Headers("env:v2")
    fun sendSignUpVCodes(@Body p: VCodeParam): Flowable<HfsResult<Any>>

    @POST("retrieving-vcodes")
    fun sendRetrievingVCodes(@Body p: VCodeParam): Flowable<HfsResult<Any>>

    @POST("change-phone-vcodes")
    fun sendChangePhoneVCodes(@Body p: VCodeParam): Flowable<HfsResult<Any>>

    @POST("close-window")
    fun closeVideoWindow(@Body params: VideoCloseWindowReq): Flowable<HfsResult<Any>>

    @GET("recharge-info")
    fun getRechargeInfo(): Flowable<HfsResult<ChargeInfo>>

    /**
     * Posts no body and replies with the same CheckCookie type as getCheckCookie, so one handler
     * can serve both results.
     */
    @POST("bind-cookie")
    fun bindCookie(): Flowable<HfsResult<CheckCookie>>
}
