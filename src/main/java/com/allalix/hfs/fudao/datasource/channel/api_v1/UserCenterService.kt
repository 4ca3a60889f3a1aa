/*
 * Declares the Retrofit endpoints for user-centre data. Reads cover follow, credit, delivery,
 * profile, free-period and invitation data, and each write sends one request object as its body.
 * Every method returns a Flowable of HfsResult. The writes type their payload as Any, so callers
 * can check only the result wrapper, not a typed body. No method takes a user id, so which user is
 * meant is never part of the arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommunicationData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditTask
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DailyBeansData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DeliveryInfoEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExactFreeTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExtendStatInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FreePeriodInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.InvitationCodeData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PatchFreeTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherAuthStatusInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeachingInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.UserBasicInfoData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AvatarParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneVCodesParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.DeliveryInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ExactFreeTimeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.HiParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.InviteCodeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LearnDurationInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.NotifyParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OnlineStatusData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PasswordParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PatchFreeTimeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeacherAuthenticationInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeacherBasicInfoParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeachingInfoParams
import com.allalix.hfs.fudao.datasource.repositories.entities.requ.TempLateInfo
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/user-center/")
interface UserCenterService {

    @GET("follower-info")
    fun getFollowInfo(): Flowable<HfsResult<FollowInfo>>

    @GET("tasks")
    fun getCreditTasks(): Flowable<HfsResult<List<CreditTask>>>

    /**
     * operation is sent as a free-form string query value, and Retrofit does not check it against
     * any set of names.
     */
    @GET("today-credit-info")
    fun getTodayCreditInfo(@Query("operation") operation: String): Flowable<HfsResult<List<CreditItem>>>

    /**
     * free-period/exact is served with three verbs: this GET reads the map, addExactFreeTime posts
     * a body, and deleteExactFreeTime removes an entry by query values.
     */
    @GET("free-period/exact")
    fun getExactFreePeriods(): Flowable<HfsResult<Map<String, List<ExactFreeTime>>>>

    @GET("delivery-info")
    fun getDeliveryInfo(): Flowable<HfsResult<DeliveryInfoEntity>>

    @GET("basic-info")
    fun getBasicInfo(): Flowable<HfsResult<UserBasicInfoData>>

    @GET("extend-stat-info")
    fun getExtendStatInfo(): Flowable<HfsResult<ExtendStatInfo>>

    /**
     * free-period pairs this GET with the PUT in updateFreePeriod. The read comes back as lists of
     * PatchFreeTime grouped under string keys.
     */
    @GET("free-period")
    fun getFreePeriods(): Flowable<HfsResult<Map<String, List<PatchFreeTime>>>>

    @GET("free-period/life-cycle")
    fun getFreePeriodLifeCycle(): Flowable<HfsResult<FreePeriodInfo>>

    @GET("communication-info")
    fun getCommunicationInfo(): Flowable<HfsResult<CommunicationData>>

    @GET("invitation-code")
    fun getInvitationCode(): Flowable<HfsResult<InvitationCodeData>>

    /**
     * A POST with no parameters, so repeated calls each send an identical empty request.
     */
    @POST("daily-gifts/study-beans")
    fun claimStudyBeans(): Flowable<HfsResult<DailyBeansData>>

    /**
     * The type argument is nullable, so the data inside the result may be null and callers must
     * handle that before reading fields.
     */
    @GET("auth-status")
    fun getTeacherAuthStatus(): Flowable<HfsResult<TeacherAuthStatusInfo?>>

    @PUT("avatar")
    fun updateAvatar(@Body params: AvatarParams): Flowable<HfsResult<Any>>

    /**
     * DELETE carries no body here, so the entry to remove is named only by the three Long query
     * values. All three are always sent.
     */
    @DELETE("free-period/exact")
    fun deleteExactFreeTime(@Query("startOfDay") startOfDay: Long,
                            @Query("startOffsetMilliseconds") startOffsetMilliseconds: Long,
                            @Query("endOffsetMilliseconds") endOffsetMilliseconds: Long): Flowable<HfsResult<Any>>

    @PUT("delivery-info")
    fun updateDeliveryInfo(@Body params: DeliveryInfo): Flowable<HfsResult<Any>>

    /**
     * Posts to the same path that getExactFreePeriods reads and deleteExactFreeTime clears, but
     * with a body instead of query values.
     */
    @POST("free-period/exact")
    fun addExactFreeTime(@Body params: ExactFreeTimeParam): Flowable<HfsResult<Any>>

    @PUT("online-status")
    fun updateOnlineStatus(@Body params: OnlineStatusData): Flowable<HfsResult<Any>>

    @PUT("password")
    fun updatePassword(@Body params: PasswordParams): Flowable<HfsResult<Any>>

    @PUT("free-period")
    fun updateFreePeriod(@Body params: PatchFreeTimeParam): Flowable<HfsResult<Any>>

    @POST("learning-info")
    fun reportLearningInfo(@Body params: LearnDurationInfo): Flowable<HfsResult<Any>>

    @POST("bind-phone")
    fun bindPhone(@Body params: BindPhoneParams): Flowable<HfsResult<Any>>

    /**
     * Shares BindPhoneVCodesParams with UsersService.sendBoundVCodes but posts to
     * bind-phone-vcodes under this address, so the same object type reaches two different routes.
     */
    @POST("bind-phone-vcodes")
    fun bindPhoneVCodes(@Body params: BindPhoneVCodesParams): Flowable<HfsResult<Any>>

    @POST("invite-code")
    fun submitInviteCode(@Body params: InviteCodeParam): Flowable<HfsResult<Any>>

    @PUT("notify")
    fun updateNotify(@Body params: NotifyParam): Flowable<HfsResult<Any>>

    @POST("recognition-info")
    fun submitRecognitionInfo(@Body params: TeacherAuthenticationInfo): Flowable<HfsResult<Any>>

    @POST("basic-info")
    fun submitBasicInfo(@Body params: TeacherBasicInfoParams): Flowable<HfsResult<Any>>

    @POST("teaching-info")
    fun submitTeachingInfo(@Body params: TeachingInfoParams): Flowable<HfsResult<Any>>

    @POST("template/subscribe")
    fun subscribeTemplate(@Body params: TempLateInfo): Flowable<HfsResult<Any>>

    @POST("hi")
    fun sendHi(@Body params: HiParam): Flowable<HfsResult<Any>>

    /**
     * The query key is sent exactly as spelled in the annotation, whatever the Kotlin parameter is
     * named.
     */
    @GET("teaching-info")
    fun getTeachingInfo(@Query("taecherId") taecherId: String): Flowable<HfsResult<TeachingInfo>>


}
