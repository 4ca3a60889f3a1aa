/*
 * Implements UserDataSource by passing each call to one of the injected service interfaces and
 * reshaping the HfsResult streams they return. Most methods hand the service Flowable to filterMap
 * with a lambda that replaces null data with an empty value. A few methods map results into a
 * Boolean, String or Int instead. The login methods chain session creation into a profile fetch,
 * write the profile into UserInfoCache and then install the session cookie. Playback listing uses
 * Pagination subclasses that label each item by week, month or year-month, with the Calendar
 * helpers supplying the bounds and the mutable lastDateType field carrying state from page to
 * page.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.channel.api_v1.ConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.channel.api_v1.SliderVerificationService
import com.allalix.hfs.fudao.datasource.channel.api_v1.StudentService
import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.UsersService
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
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeChatService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AvatarParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindAccountParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneVCodesParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ChangeTeacherPhoneParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.DeliveryInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ExactFreeTimeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.HiParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.InviteCodeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LoginParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.NotifyParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OnlineStatusData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PasswordParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PatchFreeTimeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RegisterParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ResetPasswordParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeacherAuthenticationInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeacherBasicInfoParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeachingInfoParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.VCodeParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.VideoCloseWindowReq
import com.allalix.hfs.fudao.datasource.channel.api_v2.PlaybackV2Service
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.requ.TempLateInfo
import io.reactivex.Flowable
import java.util.Calendar
import java.util.Date
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Every constructor parameter defaults to an instance taken from kodeinConfig().direct, and each
 * default is resolved on its own. A caller can therefore replace any single service or the cache
 * by passing it explicitly and leave the rest to injection.
 */
class UserRepository(
        private val studentService: StudentService =
                kodeinConfig().direct.instance(),
        private val playbacksService: PlaybacksService =
                kodeinConfig().direct.instance(),
        private val playbacksV2Service: PlaybackV2Service =
                kodeinConfig().direct.instance(),
        private val usersService: UsersService =
                kodeinConfig().direct.instance(),
        private val sliderVerificationService: SliderVerificationService =
                kodeinConfig().direct.instance(),
        private val userInfoCache: UserInfoCache =
                kodeinConfig().direct.instance(),
        private val userCenterService: UserCenterService =
                kodeinConfig().direct.instance(),
        private val weChatService: WeChatService =
                kodeinConfig().direct.instance(),
        private val configService: ConfigService =
                kodeinConfig().direct.instance()
) : UserDataSource {

    /**
     * Holds the label of the playback item most recently labelled by any pagination from
     * getPlaybackPage. Each new item is compared with it to set isFirstShowDate, so the value
     * carries over from one fetchPage call to the next.
     */
    var lastDateType: String = ""

    /**
     * The filterMap lambda swaps a null map for an empty mutable map. getPatchFreeTime does the
     * same for its own map.
     */
    override fun getExactFreeTime(): Flowable<HfsResult<Map<String, List<ExactFreeTime>>>> {
        return userCenterService.getExactFreePeriods()
                .filterMap(false) { it.data = it.data ?: mutableMapOf() }
    }

    /**
     * When data is null, the lambda substitutes CheckCookie(false), so a missing body reads as a
     * negative result. checkCookie uses the same default.
     */
    override fun bindCookie(): Flowable<HfsResult<CheckCookie>> {
        return usersService.bindCookie()
                .filterMap(false) { it.data = it.data ?: CheckCookie(false) }
    }

    /**
     * Returned unchanged from the service, so no null substitution is applied to data here, unlike
     * the filterMap-wrapped calls.
     */
    override fun getDeliveryInfo(): Flowable<HfsResult<DeliveryInfoEntity>> {
        return userCenterService.getDeliveryInfo()
    }

    /**
     * The cache is written only when the result reports success and data is non-null, and the
     * three setters then receive avatar, name and appStudentType in that pairing. A failed result
     * reaches the subscriber without touching the cache.
     */
    override fun getBasicInfo(): Flowable<HfsResult<UserBasicInfoData>> {
        return userCenterService.getBasicInfo().filterMap(false) {
            if (it.success) {
                it.data?.apply {
                    userInfoCache.setSessionKey(avatar)
                    userInfoCache.setCountryCode(name)
                    userInfoCache.setSchoolId(appStudentType)
                }
            }
        }
    }

    override fun getExtendStat(): Flowable<HfsResult<ExtendStatInfo>> {
        return userCenterService.getExtendStatInfo()
    }

    override fun getOpenCitys(): Flowable<HfsResult<List<Citys>>> {
        return configService.getLocationInfoV2()
    }

    override fun getPatchFreeTime(): Flowable<HfsResult<Map<String, List<PatchFreeTime>>>> {
        return userCenterService.getFreePeriods()
                .filterMap(false) { it.data = it.data ?: mutableMapOf() }
    }

    /**
     * Uses a plain map rather than filterMap and always emits a String. On success it is the short
     * message; it is an empty string when the call failed or when data or invitationShortMsg is
     * null. The server code and msg are copied into the new HfsResult in both cases.
     */
    override fun getInvitationShortMsg(): Flowable<HfsResult<String>> {
        return userCenterService.getInvitationCode().map {
            if (it.success) {
                HfsResult(it.code, it.msg, it.data?.invitationShortMsg ?: "")
            } else {
                HfsResult(it.code, it.msg, "")
            }
        }
    }

    override fun getTeacherAuthStatus(): Flowable<HfsResult<TeacherAuthStatusInfo?>> {
        return userCenterService.getTeacherAuthStatus()
    }

    override fun getMyStudent(): Flowable<HfsResult<List<StudentItem>>> {
        return studentService.getStudentList().filterMap(false) { it.data = it.data ?: emptyList() }
    }

    /**
     * Each fetchPage call asks for recommended playbacks at the given offset and limit. It emits
     * the list from data, or an empty list when data is null.
     */
    override fun createGoodCoachPagination(): Pagination<PlaybackItem> {
        return object : Pagination<PlaybackItem>(5) {
            override fun fetchPage(offset: Int, limit: Int): Flowable<List<PlaybackItem>> {
                return playbacksService.listRecommendedPlaybacks(offset, limit)
                        .filterLoadMore()
                        .map {
                            it.data ?: emptyList()
                        }
            }
        }
    }

    override fun getFreePeriodInfo(): Flowable<HfsResult<FreePeriodInfo>> {
        return userCenterService.getFreePeriodLifeCycle()
    }

    /**
     * The lambda reads phone through data!!, so it throws if it is ever invoked with null data.
     * The empty string and false are the arguments handed to filterMapWithDefault.
     */
    override fun getBindPhoneNumber(): Flowable<HfsResult<String>> {
        return userCenterService.getCommunicationInfo().filterMapWithDefault("", false) {
            it.data!!.phone
        }
    }

    /**
     * Gives the end of the current calendar month in the default time zone. getActualMaximum
     * returns the real last day, for example 28 or 29 in February and 31 in March. The time is
     * then pushed to 23:59:59.999 so the month range in formatDateLabel covers the whole final
     * day.
     */
    fun getMonthEndMillis(): Long {
        val calendar = Calendar.getInstance()
        val maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        //保存最大日期到日历中
        calendar.set(Calendar.DAY_OF_MONTH, maximum)
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        return calendar.timeInMillis
    }

    /**
     * Gives the end of the current Monday-to-Sunday week, 23:59:59.999 on Sunday. DAY_OF_WEEK runs
     * from 1 for Sunday to 7 for Saturday; after subtracting one and mapping Sunday's 0 to 7,
     * Monday is 1 and Sunday is 7. Adding 7 - dayOfWeek days then reaches Sunday: 4 days from
     * Wednesday (3), 0 from Sunday. Adding to DAY_OF_MONTH rolls into the next month or year when
     * the week crosses one.
     */
    fun getWeekEndMillis(): Long {
        var dayOfWeek: Int
        val weekStart = Calendar.getInstance()
        dayOfWeek = weekStart.get(Calendar.DAY_OF_WEEK) - 1
        if (dayOfWeek == 0) {
            dayOfWeek = 7
        }
        //移到本周日
        weekStart.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 7)
        weekStart.set(Calendar.HOUR_OF_DAY, 23)
        weekStart.set(Calendar.MINUTE, 59)
        weekStart.set(Calendar.SECOND, 59)
        weekStart.set(Calendar.MILLISECOND, 999)
        return weekStart.timeInMillis
    }


    /**
     * Gives midnight on the first day of the current month. Together with getMonthEndMillis it
     * forms the 本月 range in formatDateLabel.
     */
    fun getMonthStartMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }


    /**
     * Gives 00:00:00.000 on Monday of the current week. It uses the same Sunday-to-7 remapping as
     * getWeekEndMillis, so both ends of the week range in formatDateLabel refer to the same week.
     */
    fun getWeekStartMillis(): Long {
        var dayOfWeek: Int
        val cal = Calendar.getInstance()
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (dayOfWeek == 0) {
            dayOfWeek = 7
        }
        // Moving by 1 - dayOfWeek days lands on Monday. On Wednesday that is -2 days; on Sunday it is -6
        // days, so a Sunday belongs to the week that started on the previous Monday.
        cal.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    /**
     * Login runs in two steps: createSession, then getBasicInfo on success. The emitted Boolean is
     * true only when the profile step counts as successful, and only then are the cache and the
     * session cookie written. A failed createSession skips the profile request and emits false
     * with its own code and msg.
     */
    override fun login(loginParam: LoginParam): Flowable<HfsResult<Boolean>> {
        return usersService.createSession(loginParam)
                .flatMap { response ->
                    if (response.success) {
                        // A successful createSession response must carry data. If it is null, this
                        // line throws and the Flowable errors instead of emitting false.
                        val loginData = response.data!!
                        val isFudaoLogin = loginParam.userType == 3

                        //登陆成功后接着获取用户信息
                        return@flatMap userCenterService.getBasicInfo().map hfsResult@ {

                            // userType 为 3 时无论`用户信息接口`调用结果如何都让后续流程继续
                            if (isFudaoLogin) {
                                // For this user type, forcing code to 0 and filling in an empty
                                // UserBasicInfoData when data is null lets the success branch
                                // below run. The non-null data also keeps the data!! below from
                                // throwing.
                                it.code = 0
                                if (it.data == null) {
                                    it.data = UserBasicInfoData()
                                }
                            }

                            return@hfsResult if (it.success) {
                                val data = it.data!!
                                // saveLoginResult receives the original request, the session data
                                // and the profile. The setters that follow copy further profile
                                // fields into the cache, and sex is written only when it is
                                // non-null.
                                userInfoCache.saveLoginResult(loginParam, loginData, data)
                                userInfoCache.setGrade(data.grade)
                                data.sex?.let { userInfoCache.setAge(it) }
                                userInfoCache.setRealName(data.locale)
                                userInfoCache.setEmail(data.schoolName)
                                // setDeviceId is called only on the teacher's client (isFirstLaunch());
                                // elsewhere the value already cached is kept.
                                if (userInfoCache.isFirstLaunch()) {
                                    userInfoCache.setDeviceId(data.familyName)
                                }
                                // The cookie is set only after the login result has been cached.
                                // The cookie lasts a year from now (expiry in epoch milliseconds).
                                NetConfig.setSessionCookie(loginData.sid, System.currentTimeMillis() + 3600 * 365 * 24 * 1000L)
                                // In the cookie expiry above, 3600 * 365 * 24 is an Int product of
                                // 31,536,000 seconds. The final 1000L factor makes the
                                // multiplication Long, giving 31,536,000,000 ms, a value that
                                // would not fit in an Int.
                                HfsResult(it.code, it.msg, true)
                            } else HfsResult(it.code, it.msg, false)
                        }
                    }
                    // Reached only when createSession fails, because the success branch returns
                    // from the flatMap lambda. No profile request is made, and the cache and the
                    // cookie are left as they were.
                    Flowable.just(HfsResult(response.code, response.msg, false))
                }
    }

    /**
     * Identical to login except that the session comes from createSessionV2Login. Every later step
     * matches login, including the userType 3 override, the cache writes and the one-year cookie,
     * so a change to one usually has to be made in both.
     */
    override fun loginWithCode(loginParam: LoginParam): Flowable<HfsResult<Boolean>> {
        return usersService.createSessionV2Login(loginParam)
                .flatMap { response ->
                    if (response.success) {
                        val loginData = response.data!!
                        val isFudaoLogin = loginParam.userType == 3

                        //登陆成功后接着获取用户信息
                        return@flatMap userCenterService.getBasicInfo().map hfsResult@ {

                            // userType 为 3 时无论`用户信息接口`调用结果如何都让后续流程继续
                            if (isFudaoLogin) {
                                // As in login, code 0 and an empty UserBasicInfoData let userType
                                // 3 through even when the profile request fails.
                                it.code = 0
                                if (it.data == null) {
                                    it.data = UserBasicInfoData()
                                }
                            }

                            return@hfsResult if (it.success) {
                                val data = it.data!!
                                userInfoCache.saveLoginResult(loginParam, loginData, data)
                                userInfoCache.setGrade(data.grade)
                                data.sex?.let { userInfoCache.setAge(it) }
                                userInfoCache.setRealName(data.locale)
                                userInfoCache.setEmail(data.schoolName)
                                if (userInfoCache.isFirstLaunch()) {
                                    userInfoCache.setDeviceId(data.familyName)
                                }
                                // The cookie is set only after the login result has been cached.
                                // The cookie lasts a year from now (expiry in epoch milliseconds).
                                NetConfig.setSessionCookie(loginData.sid, System.currentTimeMillis() + 3600 * 365 * 24 * 1000L)
                                HfsResult(it.code, it.msg, true)
                            } else HfsResult(it.code, it.msg, false)
                        }
                    }
                    Flowable.just(HfsResult(response.code, response.msg, false))
                }
    }

    override fun checkCookie(): Flowable<HfsResult<CheckCookie>> {
        return usersService.getCheckCookie().filterMap(false) { it.data = it.data ?: CheckCookie(false) }
    }

    /**
     * Like the other Any-typed writes in this class, a null body is replaced by a new Any().
     * Callers can therefore rely on success, code and msg rather than on the content of data.
     */
    override fun getSignUpVCode(vCodeParam: VCodeParam): Flowable<HfsResult<Any>> {
        return usersService.sendSignUpVCodes(vCodeParam).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun getCitys(): Flowable<HfsResult<List<Citys>>> {
        return configService.getLocationInfo()
    }

    override fun getParentBoundVCode(param: BindPhoneVCodesParams): Flowable<HfsResult<Any>> {
        return usersService.sendBoundVCodes(param).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun getBindPhoneVCode(vCodeParam: BindPhoneVCodesParams): Flowable<HfsResult<Any>> {
        return userCenterService.bindPhoneVCodes(vCodeParam).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun register(registerParam: RegisterParam): Flowable<HfsResult<Any>> {
        return usersService.register(registerParam).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun getCreditTasks(): Flowable<HfsResult<List<CreditTask>>> {
        return userCenterService.getCreditTasks().filterMap(false) { it.data = it.data ?: emptyList() }
    }

    override fun getResetPasswordVCode(vCodeParam: VCodeParam): Flowable<HfsResult<Any>> {
        return usersService.sendRetrievingVCodes(vCodeParam).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun resetPassword(resetPasswordParam: ResetPasswordParam): Flowable<HfsResult<Any>> {
        return usersService.retrievePassword(resetPasswordParam).filterMap(false) { it.data = it.data ?: Any() }
    }

    /**
     * The id is wrapped in OnlineStatusData before it is sent. changeNotify wraps its id the same
     * way with NotifyParam.
     */
    override fun setStatus(id: Int): Flowable<HfsResult<Any>> {
        return userCenterService.updateOnlineStatus(OnlineStatusData(id)).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun changeAvatar(file: KSFileInfo): Flowable<HfsResult<Any>> {
        return userCenterService.updateAvatar(AvatarParams(file.toString())).filterMap(false) { it.data = it.data ?: Any() }
    }

    /**
     * Builds a pagination whose pages come from the v1 listPlaybacks when
     * userInfoCache.isFirstLaunch() is true and from the v2 getPlaybackList otherwise. The check
     * is repeated on every page fetch. Both branches label items the same way and emit an empty
     * list when data or playbacks is null.
     */
    override fun getPlaybackPage(vararg types: Int): Pagination<PlaybackItem> {
        return object : Pagination<PlaybackItem>(20) {
            override fun fetchPage(offset: Int, limit: Int): Flowable<List<PlaybackItem>> {
                // Sends the types as one comma-separated string; for example, getPlaybackPage(1,
                // 3) gives "1,3". With no types the value is null.
                val typeStr = if (types.isEmpty()) null else types.joinToString(",")
                // 需要对回放的条目列表进行额外的分类处理
                return if (userInfoCache.isFirstLaunch()) {
                    playbacksService.listPlaybacks(typeStr, offset, limit)
                            .filterLoadMore()
                            .map {
                                // Items are mutated in place in the order they arrive.
                                // isFirstShowDate is true only when an item's label differs from
                                // the previous item's label; labels 本周, 本周, 本月 give true, false,
                                // true. Through lastDateType, the comparison reaches back across
                                // page boundaries.
                                it.data?.playbacks?.forEach { item ->
                                    val itemDateType = formatDateLabel(item.startTime)
                                    item.itemDateType = itemDateType
                                    item.isFirstShowDate = !(lastDateType == itemDateType)
                                    lastDateType = itemDateType
                                }
                                it.data?.playbacks ?: emptyList()
                            }
                } else {
                    playbacksV2Service.getPlaybackList(typeStr, offset, limit)
                            .filterLoadMore()
                            .map {
                                // Applies the same labelling as the v1 branch to the v2 response
                                // and writes to the same lastDateType field.
                                it.data?.playbacks?.forEach { item ->
                                    val itemDateType = formatDateLabel(item.startTime)
                                    item.itemDateType = itemDateType
                                    item.isFirstShowDate = !(lastDateType == itemDateType)
                                    lastDateType = itemDateType
                                }
                                it.data?.playbacks ?: emptyList()
                            }
                }
            }
        }
    }

    /**
     * Labels an epoch-millisecond time: 本周 if it falls in the current Monday-to-Sunday week, else
     * 本月 if it falls in the current month, else the year and month in the yyyy年MM月 pattern. The
     * week test comes first, so a day of the previous month that lies in this week still gets 本周.
     * On Wednesday the 15th, for example, Monday the 13th gives 本周, the 2nd gives 本月, and a day
     * last month gets the formatted year-month. Both ranges are recomputed from the current clock
     * on every call.
     */
    private fun formatDateLabel(l: Long): String {
        val weekStartMillis = getWeekStartMillis()..getWeekEndMillis()
        val monthStartMillis = getMonthStartMillis()..getMonthEndMillis()
        return if (l in weekStartMillis) "本周"
        else if (l in monthStartMillis) {
            "本月"
        } else {
            Date(l).formatDate("yyyy年MM月")
        }
    }

    override fun bindPhone(bindPhoneParams: BindPhoneParams): Flowable<HfsResult<Any>> {
        return userCenterService.bindPhone(bindPhoneParams).filterMap(false) { it.data = it.data ?: Any() }
    }

    /**
     * The Long argument goes straight to requestSliderCaptcha. Null data becomes an empty
     * SliderVerificationBean.
     */
    override fun featchSliderVerification(l: Long): Flowable<HfsResult<SliderVerificationBean>> {
        return sliderVerificationService.requestSliderCaptcha(l).filterMap(false) { it.data = it.data ?: SliderVerificationBean() }
    }

    /**
     * Requests a page with limit 0 and keeps only the total count. It chooses between v1 and v2 on
     * isFirstLaunch() exactly as getPlaybackPage does, so the count comes from the same service as
     * the list. Success with null data gives 0, and failure gives 0 together with the server code
     * and msg.
     */
    override fun getClassTotal(vararg types: Int): Flowable<HfsResult<Int>> {
        val typeStr = if (types.isEmpty()) null else types.joinToString(",")
        // A limit of 0 is passed because only the response's total field is read, never its items.
        val size = 0
        if (userInfoCache.isFirstLaunch()) {
            return playbacksService.listPlaybacks(typeStr, 0, size)
                    .map {
                        if (it.success)
                            HfsResult(it.code, it.msg, it.data?.total ?: 0)
                        else HfsResult(it.code, it.msg, 0)
                    }
        } else {
            return playbacksV2Service.getPlaybackList(typeStr, 0, size)
                    .map {
                        if (it.success)
                            HfsResult(it.code, it.msg, it.data?.total ?: 0)
                        else HfsResult(it.code, it.msg, 0)
                    }
        }
    }

    /**
     * Passed through unchanged; no default is supplied for null data.
     */
    override fun getTeachingInfo(teacherId: String): Flowable<HfsResult<TeachingInfo>> {
        return userCenterService.getTeachingInfo(teacherId)
    }

    /**
     * The three fields of param are sent as separate arguments. postExactFreeTime sends the same
     * parameter type as a whole object.
     */
    override fun deleteExactFreeTime(param: ExactFreeTimeParam): Flowable<HfsResult<Any>> {
        return userCenterService.deleteExactFreeTime(param.startOfDay, param.startOffsetMilliseconds, param.endOffsetMilliseconds)
                .filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String): Flowable<HfsResult<Any>> {
        return userCenterService.updatePassword(PasswordParams(oldPassword, newPassword)).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun sayHi(hiParam: HiParam): Flowable<HfsResult<Any>> {
        return userCenterService.sendHi(hiParam).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun getChangePhoneVCode(vCodeParam: VCodeParam): Flowable<HfsResult<Any>> {
        return usersService.sendChangePhoneVCodes(vCodeParam).filterMap(false) { it.data = it.data ?: Any() }
    }

    /**
     * Goes to usersService, not userCenterService, just as getChangePhoneVCode does for the
     * verification code that precedes it.
     */
    override fun changeTeacherPhone(changeTeacherPhoneParam: ChangeTeacherPhoneParam): Flowable<HfsResult<Any>> {
        return usersService.changeNewPhone(changeTeacherPhoneParam).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun setTeacherBasicInfo(teacherBasicInfo: TeacherBasicInfoParams): Flowable<HfsResult<Any>> {
        return userCenterService.submitBasicInfo(teacherBasicInfo).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun setTeachingInfo(teachingInfoParams: TeachingInfoParams): Flowable<HfsResult<Any>> {
        return userCenterService.submitTeachingInfo(teachingInfoParams).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun setTeacherAuthenticationInfo(teacherAuthenticationInfo: TeacherAuthenticationInfo): Flowable<HfsResult<Any>> {
        return userCenterService.submitRecognitionInfo(teacherAuthenticationInfo).filterMap(false) { it.data = it.data ?: Any() }
    }

    /**
     * Passed through unchanged like getDeliveryInfo, so data may be null for the caller.
     */
    override fun getFollowInfo(): Flowable<HfsResult<FollowInfo>> {
        return userCenterService.getFollowInfo()
    }

    override fun postPublicAccountLink(tempLateInfo: TempLateInfo): Flowable<HfsResult<Any>> {
        return userCenterService.subscribeTemplate(tempLateInfo).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun modifyDeliveryInfo(deliveryInfo: DeliveryInfo): Flowable<HfsResult<Any>> {
        return userCenterService.updateDeliveryInfo(deliveryInfo).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun postInviteCode(code: InviteCodeParam): Flowable<HfsResult<Any>> {
        return userCenterService.submitInviteCode(code).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun changeNotify(id: Int): Flowable<HfsResult<Any>> {
        return userCenterService.updateNotify(NotifyParam(id)).filterMap(false) { it.data = it.data ?: Any() }
    }

    /**
     * The PatchFreeTimeParam is sent whole to updateFreePeriod, and null data becomes Any().
     */
    override fun updataPatchFreeTime(param: PatchFreeTimeParam): Flowable<HfsResult<Any>> {
        return userCenterService.updateFreePeriod(param).filterMap(false) { it.data = it.data ?: Any() }
    }

    override fun postExactFreeTime(param: ExactFreeTimeParam): Flowable<HfsResult<Any>> {
        return userCenterService.addExactFreeTime(param).filterMap(false) { it.data = it.data ?: Any() }
    }

    /**
     * Sent through usersService rather than userCenterService; null data becomes Any().
     */
    override fun bindStudentAccount(params: BindAccountParams): Flowable<HfsResult<Any>> {
        return usersService.bindStudentAccount(params).filterMap(false) { it.data = it.data ?: Any() }
    }

    /**
     * The teacher id is wrapped in VideoCloseWindowReq and sent to closeVideoWindow. As with the
     * other writes, null data becomes Any().
     */
    override fun setVideoDialogShown(teacherId: String): Flowable<HfsResult<Any>> {
        return usersService.closeVideoWindow(VideoCloseWindowReq(teacherId)).filterMap(false) { it.data = it.data ?: Any() }
    }
}
