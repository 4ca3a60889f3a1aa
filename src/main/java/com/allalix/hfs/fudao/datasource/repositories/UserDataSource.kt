/*
 * Declares the contract for user and account operations: sign-in, verification codes, phone and
 * account binding, teacher profile and authentication, free-time slots, delivery details and
 * related lookups. Every method except createGoodCoachPagination and getPlaybackPage returns an
 * RxJava Flowable of HfsResult wrapping the typed payload. Those two return a Pagination of
 * PlaybackItem instead of a one-shot stream. Most write operations type their payload as Any, so
 * callers should read only whether the result succeeded, not its data. No method here enforces a
 * call order; any ordering lives in the implementation.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CheckCookie
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Citys
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditTask
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DeliveryInfoEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExactFreeTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExtendStatInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FreePeriodInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KSFileInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PatchFreeTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SliderVerificationBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherAuthStatusInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeachingInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.UserBasicInfoData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindAccountParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneVCodesParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ChangeTeacherPhoneParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.DeliveryInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ExactFreeTimeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.HiParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.InviteCodeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LoginParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PatchFreeTimeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RegisterParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ResetPasswordParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeacherAuthenticationInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeacherBasicInfoParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeachingInfoParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.VCodeParam
import com.allalix.hfs.fudao.datasource.repositories.entities.requ.TempLateInfo
import io.reactivex.Flowable

/**
 * Callers depend on this interface rather than a concrete class, so an alternative implementation
 * can be swapped in as long as it keeps the same payload types.
 */
interface UserDataSource {
    /**
     * The payload groups ExactFreeTime entries into lists under String keys; the key meaning is
     * set by the implementation and the server, not here.
     */
    fun getExactFreeTime(): Flowable<HfsResult<Map<String, List<ExactFreeTime>>>>
    /**
     * Returns the same CheckCookie payload type as checkCookie, so callers can handle the two
     * results the same way.
     */
    fun bindCookie(): Flowable<HfsResult<CheckCookie>>
    fun getDeliveryInfo(): Flowable<HfsResult<DeliveryInfoEntity>>
    fun getBasicInfo(): Flowable<HfsResult<UserBasicInfoData>>
    fun getExtendStat(): Flowable<HfsResult<ExtendStatInfo>>
    fun getOpenCitys(): Flowable<HfsResult<List<Citys>>>
    fun getPatchFreeTime(): Flowable<HfsResult<Map<String, List<PatchFreeTime>>>>
    fun getInvitationShortMsg(): Flowable<HfsResult<String>>
    /**
     * The payload type is nullable, so a successful result may still carry no authentication
     * status and callers must handle a null value.
     */
    fun getTeacherAuthStatus(): Flowable<HfsResult<TeacherAuthStatusInfo?>>
    fun getMyStudent(): Flowable<HfsResult<List<StudentItem>>>
    /**
     * Returns a Pagination object rather than a Flowable, so the caller drives page loading
     * through it instead of subscribing once.
     */
    fun createGoodCoachPagination(): Pagination<PlaybackItem>
    fun getFreePeriodInfo(): Flowable<HfsResult<FreePeriodInfo>>
    fun getBindPhoneNumber(): Flowable<HfsResult<String>>
    /**
     * The Boolean payload reports the login outcome inside the result wrapper, separately from any
     * failure carried by the stream itself.
     */
    fun login(loginParam: LoginParam): Flowable<HfsResult<Boolean>>
    fun loginWithCode(loginParam: LoginParam): Flowable<HfsResult<Boolean>>
    fun checkCookie(): Flowable<HfsResult<CheckCookie>>
    /**
     * The payload is typed Any because only the request's success matters when a verification code
     * is sent.
     */
    fun getSignUpVCode(vCodeParam: VCodeParam): Flowable<HfsResult<Any>>
    fun getCitys(): Flowable<HfsResult<List<Citys>>>
    /**
     * Takes the same parameter type as getBindPhoneVCode, so the two calls are told apart only by
     * which method is invoked.
     */
    fun getParentBoundVCode(param: BindPhoneVCodesParams): Flowable<HfsResult<Any>>
    fun getBindPhoneVCode(vCodeParam: BindPhoneVCodesParams): Flowable<HfsResult<Any>>
    fun register(registerParam: RegisterParam): Flowable<HfsResult<Any>>
    fun getCreditTasks(): Flowable<HfsResult<List<CreditTask>>>
    fun getResetPasswordVCode(vCodeParam: VCodeParam): Flowable<HfsResult<Any>>
    fun resetPassword(resetPasswordParam: ResetPasswordParam): Flowable<HfsResult<Any>>
    fun setStatus(id: Int): Flowable<HfsResult<Any>>
    fun changeAvatar(file: KSFileInfo): Flowable<HfsResult<Any>>
    /**
     * Accepts zero or more type codes as varargs and returns a Pagination, in the same way as
     * createGoodCoachPagination.
     */
    fun getPlaybackPage(vararg types: Int): Pagination<PlaybackItem>
    fun bindPhone(bindPhoneParams: BindPhoneParams): Flowable<HfsResult<Any>>
    fun featchSliderVerification(l: Long): Flowable<HfsResult<SliderVerificationBean>>
    /**
     * Takes the same vararg type codes as getPlaybackPage and returns a single Int total instead
     * of pages.
     */
    fun getClassTotal(vararg types: Int): Flowable<HfsResult<Int>>
    fun getTeachingInfo(teacherId: String): Flowable<HfsResult<TeachingInfo>>
    fun deleteExactFreeTime(param: ExactFreeTimeParam): Flowable<HfsResult<Any>>
    /**
     * All three passwords are plain Strings passed through as given; the interface itself does not
     * check that the new and confirmation values match.
     */
    fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String): Flowable<HfsResult<Any>>
    fun sayHi(hiParam: HiParam): Flowable<HfsResult<Any>>
    fun getChangePhoneVCode(vCodeParam: VCodeParam): Flowable<HfsResult<Any>>
    fun changeTeacherPhone(changeTeacherPhoneParam: ChangeTeacherPhoneParam): Flowable<HfsResult<Any>>
    fun setTeacherBasicInfo(teacherBasicInfo: TeacherBasicInfoParams): Flowable<HfsResult<Any>>
    fun setTeachingInfo(teachingInfoParams: TeachingInfoParams): Flowable<HfsResult<Any>>
    fun setTeacherAuthenticationInfo(teacherAuthenticationInfo: TeacherAuthenticationInfo): Flowable<HfsResult<Any>>
    fun getFollowInfo(): Flowable<HfsResult<FollowInfo>>
    fun postPublicAccountLink(tempLateInfo: TempLateInfo): Flowable<HfsResult<Any>>
    fun modifyDeliveryInfo(deliveryInfo: DeliveryInfo): Flowable<HfsResult<Any>>
    fun postInviteCode(code: InviteCodeParam): Flowable<HfsResult<Any>>
    fun changeNotify(id: Int): Flowable<HfsResult<Any>>
    fun updataPatchFreeTime(param: PatchFreeTimeParam): Flowable<HfsResult<Any>>
    fun postExactFreeTime(param: ExactFreeTimeParam): Flowable<HfsResult<Any>>
    fun bindStudentAccount(params: BindAccountParams): Flowable<HfsResult<Any>>
    /**
     * Keyed by teacherId; the payload is typed Any, so only success or failure is meaningful to
     * the caller.
     */
    fun setVideoDialogShown(teacherId: String): Flowable<HfsResult<Any>>
}
