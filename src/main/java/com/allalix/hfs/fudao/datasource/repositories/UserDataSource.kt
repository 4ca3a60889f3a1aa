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
 * Every call returns a Flowable of HfsResult except getPlaybackPage and getPlaybackList, which
 * return a Pagination directly. Callers must not subscribe to those two.
 */
interface UserDataSource {
    fun getFollowInfo(): Flowable<HfsResult<FollowInfo>>
    fun updateStatus(status: Int): Flowable<HfsResult<Any>>
    fun getSliderVerification(time: Long): Flowable<HfsResult<SliderVerificationBean>>

    fun uploadKsFile(ksFileInfo: KSFileInfo): Flowable<HfsResult<Any>>

    fun bindAccount(param: BindAccountParams): Flowable<HfsResult<Any>>

    fun bindPhone(params: BindPhoneParams): Flowable<HfsResult<Any>>

    fun bindPhoneByVCode(params: BindPhoneVCodesParams): Flowable<HfsResult<Any>>

    fun changeTeacherPhone(params: ChangeTeacherPhoneParam): Flowable<HfsResult<Any>>

    fun submitDeliveryInfo(info: DeliveryInfo): Flowable<HfsResult<Any>>

    fun saveExactFreeTime(params: ExactFreeTimeParam): Flowable<HfsResult<Any>>

    fun sendHi(param: HiParam): Flowable<HfsResult<Any>>


    fun submitInviteCode(params: InviteCodeParam): Flowable<HfsResult<Any>>

    /**
     * The result carries only a Boolean, so any user data has to be fetched separately, for
     * example through getUserBasicInfo. loginWithCode takes the same LoginParam type.
     */
    fun login(params: LoginParam): Flowable<HfsResult<Boolean>>

    fun patchFreeTime(params: PatchFreeTimeParam): Flowable<HfsResult<Any>>

    fun register(params: RegisterParam): Flowable<HfsResult<Any>>

    fun resetPassword(resetPasswordDto: ResetPasswordParam): Flowable<HfsResult<Any>>

    fun submitTeacherAuth(info: TeacherAuthenticationInfo): Flowable<HfsResult<Any>>

    fun updateTeacherBasicInfo(params: TeacherBasicInfoParams): Flowable<HfsResult<Any>>

    fun updateTeachingInfo(params: TeachingInfoParams): Flowable<HfsResult<Any>>

    fun sendVCode(param: VCodeParam): Flowable<HfsResult<Any>>

    fun verifyVCode(param: VCodeParam): Flowable<HfsResult<Any>>

    fun saveTemplate(params: TempLateInfo): Flowable<HfsResult<Any>>

    fun sendFeedback(content: String): Flowable<HfsResult<Any>>

    fun saveUserInfo(userName: String,gender: String,currentAddress: String): Flowable<HfsResult<Any>>

    /**
     * Because params is a vararg, this can be called with no arguments, which passes an empty
     * IntArray.
     */
    fun getStatusCodes(vararg params: Int): Flowable<HfsResult<Int>>

    /**
     * Returns a Pagination rather than a stream. The vararg header may be empty, just as in
     * getStatusCodes.
     */
    fun getPlaybackPage(vararg header: Int): Pagination<PlaybackItem>

    fun checkCookie(): Flowable<HfsResult<CheckCookie>>

    fun deleteById(id: Int): Flowable<HfsResult<Any>>

    fun checkVCode(param: VCodeParam): Flowable<HfsResult<Any>>

    fun verifyPhoneVCodes(param: BindPhoneVCodesParams): Flowable<HfsResult<Any>>

    /**
     * Takes the same ExactFreeTimeParam as saveExactFreeTime, so a caller picks between the two by
     * method, not by parameter type.
     */
    fun updateExactFreeTime(params: ExactFreeTimeParam): Flowable<HfsResult<Any>>

    fun loginWithCode(params: LoginParam): Flowable<HfsResult<Boolean>>

    fun getTeachingInfo(userId: String): Flowable<HfsResult<TeachingInfo>>

    fun getCreditTasks(): Flowable<HfsResult<List<CreditTask>>>

    fun getCitys(): Flowable<HfsResult<List<Citys>>>

    /**
     * Results are grouped in a Map keyed by String, and each key holds a list. A key may be
     * absent, so callers should look it up with a fallback.
     */
    fun getExactFreeTimes(): Flowable<HfsResult<Map<String, List<ExactFreeTime>>>>

    /**
     * Returns the same CheckCookie type as checkCookie.
     */
    fun getCheckCookie(): Flowable<HfsResult<CheckCookie>>

    fun getDeliveryInfo(): Flowable<HfsResult<DeliveryInfoEntity>>

    fun getUserBasicInfo(): Flowable<HfsResult<UserBasicInfoData>>

    fun getExtendStat(): Flowable<HfsResult<ExtendStatInfo>>

    fun getOpenCitys(): Flowable<HfsResult<List<Citys>>>

    /**
     * Uses the same keyed-map shape as getExactFreeTimes, but with PatchFreeTime entries.
     */
    fun getPatchFreeTimes(): Flowable<HfsResult<Map<String, List<PatchFreeTime>>>>

    fun getTicket(): Flowable<HfsResult<String>>

    fun getTeacherAuthStatus(): Flowable<HfsResult<TeacherAuthStatusInfo>>

    fun getStudentList(): Flowable<HfsResult<List<StudentItem>>>

    /**
     * Unlike getPlaybackPage, this takes no header values.
     */
    fun getPlaybackList(): Pagination<PlaybackItem>

    fun getFreePeriodInfo(): Flowable<HfsResult<FreePeriodInfo>>

    fun getShareUrl(): Flowable<HfsResult<String>>

}
