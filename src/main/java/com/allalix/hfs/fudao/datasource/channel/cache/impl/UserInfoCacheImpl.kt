/*
 * Stores the signed-in account's identity, tokens, profile fields and assorted flags as separate
 * YxSP entries, one companion-object key per value, with nothing kept in memory. saveLoginResult
 * and saveToolSession fill the identity fields from a login or a tool session, saveAccountInfo
 * updates token, sid and name, and clearLoginState blanks them again. Many accessors reach a key
 * through a differently named setter, for example setRefreshToken writes accountNameKey and
 * setOpenId writes hfsIdKey, so a value written under one name is read back under another.
 * Nullable Int fields are stored as -1 and read back through the parse2 helpers of HfsUserTypeDef,
 * SexDef and GradeDef.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.allalix.calendar.YearMonthDay
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsUserTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LoginData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SexDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.UserBasicInfoData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LoginParam
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.ToolSession
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.UserEasyInfo
import com.allalix.yxsp.YxSP

class UserInfoCacheImpl(
    private val yxSP: YxSP
) : UserInfoCache {

    companion object {
        private const val studentTypeKey = "key_student_type"
        private const val followIdKey = "key_follow_id"
        private const val followTypeKey = "key_follow_type"
        private const val followNameKey = "key_follow_name"
        private const val followPhoneKey = "key_follow_phone"
        private const val agreePrivateAgreementKey = "key_agree_private_agreement"
        private const val accountSidKey = "account_sid"
        private const val accountNameKey = "account_name"
        private const val accountNicknameKey = "account_nickname"
        private const val accountAvatarKey = "account_avatar"
        private const val accountPasswordKey = "account_password"
        private const val userNameKey = "com.dravotec.expr.UserName"
        private const val accountTokenKey = "account_token"
        private const val hfsUserTypeKey = "ACCOUNT_KEY_HFS_USER_TYPE"
        private const val hfsIdKey = "ACCOUNT_KEY_HFS_ID"
        private const val selectUserTypeKey = "ACCOUNT_KEY_SELECT_USER_TYPE"
        private const val useTeacherUrlKey = "ACCOUNT_KEY_USE_TEACHER_URL"
        private const val dailyDoudouRecordKey = "KEY_DAILY_DOUDOU_RECORD"
        private const val needCheckDoudouRecordKey = "KEY_NEED_CHECK_DOUDOU_RECORD"
        private const val huixueKey = "KEY_IS_HUIXUE"
        private const val gradeKey = "KEY_GRADE"
        private const val sexKey = "KEY_SEX"
        private const val localeKey = "KEY_LOCALE"
        private const val schoolNameKey = "KEY_SCHOOLNAME"
        private const val teacherFamilyNameKey = "KEY_TEACHER_FAMILY_NAME"
        private const val tcpInfoKey = "key_tcp_info"
        private const val tcpCacheTimeKey = "key_tcp_cache_time"
        private const val parentBindStudentKey = "key_is_parent_bind_student"
        private const val teacherVideoDialogShownKey = "key_teacher_video_dialog_shown"
        private const val ywUsernameKey = "key_yw_username"
        private const val ywVideoTipKey = "key_yw_video_tip"
        private const val cityKey = "key_city"
        private const val schoolIdKey = "key_school_id"
        private const val sessionTokenKey = "key_session_token"
        private const val sessionKeyKey = "key_session_key"
        private const val loginKey = "key_is_login"
        private const val lockUserKey = "key_lock_user"
        private const val countryCodeKey = "key_country_code"
        private const val ageKey = "key_age"
        private const val realNameKey = "key_real_name"
        private const val emailKey = "key_email"
        private const val deviceIdKey = "key_device_id"
        private const val vipKey = "key_vip"
        private const val notificationSwitchKey = "key_notification_switch"

    }

    /**
     * accountNameKey is also what getRefreshToken reads and setRefreshToken writes, so
     * saveLoginResult and saveAccountInfo replace any refresh token stored before.
     */
    private fun setAccountName( accountName: String) {
        yxSP.putString(accountNameKey, accountName)
    }

    /**
     * hfsIdKey is read by getOpenId; setOpenId, saveLoginResult and saveToolSession write it, and
     * clearLoginState sets it to an empty string.
     */
    private fun setHfsId(id: String) {
        yxSP.putString(hfsIdKey, id)
    }

    /**
     * A null role is stored as -1, the same value that getRole and isRoleValid get when nothing is
     * stored, so setRole(null) in clearLoginState makes isRoleValid false.
     */
    override fun setRole(type: Int?) {
        yxSP.putInt(hfsUserTypeKey, type ?: -1)
    }

    private fun setAccountToken(token: String) {
        yxSP.putString(accountTokenKey, token)
    }

    override fun getRole(): Int? =
        HfsUserTypeDef.parse2HfsUserTypeDef(yxSP.getInt(hfsUserTypeKey, -1))

    private fun setAccountPassword(password: String) {
        // Stores Base64 of the UTF-8 bytes, which getProvinceName reverses; Base64.DEFAULT ends
        // the output with a line break, so "abc" is stored as "YWJj\n".
        val pad = Base64.encodeToString(password.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        yxSP.putString(accountPasswordKey, pad)
    }

    /**
     * Reads the login name written by setLoginName; setBirthday and getBirthday append it to their
     * key, so changing it switches which birthday entry they use.
     */
    override fun getUserAccount(): String {
        return yxSP.getString(userNameKey, "")
    }

    private fun setLoginName(loginName: String) {
        yxSP.putString(userNameKey, loginName)
    }

    override fun getOpenId(): String {
        return yxSP.getString(hfsIdKey, "")
    }

    override fun getToken(): String {
        return yxSP.getString(accountTokenKey, "")
    }

    /**
     * Reads the same flag as isFirstLaunch; setUsePracticeModeUrl and setFirstLaunch both write
     * it.
     */
    override fun isDebugMode(): Boolean {
        return yxSP.getBoolean(useTeacherUrlKey, false)
    }

    fun setUsePracticeModeUrl(use: Boolean) {
        yxSP.putBoolean(useTeacherUrlKey, use)
    }

    /**
     * Backed by agreePrivateAgreementKey and defaults to false when nothing is stored.
     */
    fun isAutoLogin(): Boolean {
        return yxSP.getBoolean(agreePrivateAgreementKey, false)
    }

    fun setAutoLogin(autoLogin: Boolean) {
        yxSP.putBoolean(agreePrivateAgreementKey, autoLogin)
    }

    /**
     * accountNicknameKey, filled from basicInfoData.name by both saveLoginResult and
     * saveToolSession, and blanked by clearLoginState.
     */
    override fun getUserCode(): String {
        return yxSP.getString(accountNicknameKey, "")
    }

    fun setUserCode(code: String) {
        yxSP.putString(accountNicknameKey, code)
    }

    /**
     * The key is dailyDoudouRecordKey followed by the current login name, so each account keeps
     * its own entry; with login name "amy" the key is "KEY_DAILY_DOUDOU_RECORDamy". A null day
     * stores an empty string.
     */
    override fun setBirthday(day: YearMonthDay?) {
        val gson = Gson()

        yxSP.putString(
            dailyDoudouRecordKey + getUserAccount(),
            if (day == null) "" else (gson.toJson(day, object : TypeToken<YearMonthDay?>() {}.type)
                ?: "")
        )
    }

    /**
     * Uses the same per-account key as setBirthday. An empty or missing entry yields null because
     * Gson returns null for empty input, and malformed JSON is caught, so that case also yields
     * null.
     */
    override fun getBirthday(): YearMonthDay? {
        val gson = Gson()
        var result: YearMonthDay? = null
        try {
            result = gson.fromJson(
                yxSP.getString(dailyDoudouRecordKey + getUserAccount(), ""),
                object : TypeToken<YearMonthDay?>() {}.type
            )
        } catch (e: JsonSyntaxException) {
            // malformed stored data is treated as no record
        }
        return result
    }

    /**
     * saveLoginResult sets this flag to true; saveToolSession and clearLoginState leave it
     * unchanged.
     */
    fun hasCheckPermission(): Boolean {
        return yxSP.getBoolean(needCheckDoudouRecordKey, false)
    }

    fun setCheckPermission(need: Boolean) {
        yxSP.putBoolean(needCheckDoudouRecordKey, need)
    }

    override fun isVerified(): Boolean {
        return yxSP.getBoolean(huixueKey, false)
    }

    fun setVerified(verified: Boolean) {
        yxSP.putBoolean(huixueKey, verified)
    }

    /**
     * Reads sexKey, which falls back to -1 when nothing is stored, and passes that value through
     * SexDef.parse2SexDef; setAgeGroup stores null as -1.
     */
    fun getAgeGroup(): Int? = SexDef.parse2SexDef(yxSP.getInt(sexKey, -1))

    fun setAgeGroup(sex: Int?) {
        yxSP.putInt(sexKey, sex ?: -1)
    }

    override fun getSchoolStage(): Int? {
        return GradeDef.parse2GradeDef(yxSP.getInt(gradeKey, -1))
    }

    override fun setSchoolStage(grade: Int) {
        yxSP.putInt(gradeKey, grade)
    }

    /**
     * Reads followTypeKey, which setFollowInfo fills from info.type; it returns the raw stored
     * Int, -1 when unset, without any parse helper.
     */
    override fun getGrade(): Int {
        return yxSP.getInt(followTypeKey, -1)
    }

    override fun setGrade(grade: Int?) {
        yxSP.putInt(followTypeKey, grade ?: -1)
    }

    override fun getLocale(): String {
        return yxSP.getString(localeKey, "")
    }

    fun setLocale(locale: String) {
        yxSP.putString(localeKey, locale)
    }

    /**
     * Reads selectUserTypeKey, a separate key from the role's, and parses it with the same
     * HfsUserTypeDef helper that getRole uses.
     */
    override fun getGradeLevel(): Int {
        return HfsUserTypeDef.parse2HfsUserTypeDef(yxSP.getInt(selectUserTypeKey, -1))
    }

    fun setGradeLevel(gradeLevel: Int) {
        yxSP.putInt(selectUserTypeKey, gradeLevel)
    }

    /**
     * Reverses setAccountPassword by Base64-decoding accountPasswordKey into a UTF-8 String; a
     * stored value that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    fun getProvinceName(): String {
        return String(Base64.decode(yxSP.getString(accountPasswordKey, ""), Base64.DEFAULT),Charsets.UTF_8)
    }

    override fun getCityName(): String {
        return yxSP.getString(cityKey, "")
    }

    /**
     * followIdKey, written by setSchoolName and by setFollowInfo from info.id.
     */
    override fun getSchoolName(): String {
        return yxSP.getString(followIdKey, "")
    }

    fun setSchoolName(schoolName: String) {
        yxSP.putString(followIdKey, schoolName)
    }

    override fun getStudentId(): String {
        return yxSP.getString(tcpInfoKey, "")
    }

    fun setStudentId(studentId: String) {
        yxSP.putString(tcpInfoKey, studentId)
    }

    /**
     * Returns accountNameKey, which saveLoginResult fills from data.afdUsername and
     * saveAccountInfo fills from userName.
     */
    override fun getRefreshToken(): String {
        return yxSP.getString(accountNameKey, "")
    }

    /**
     * followNameKey, which setFollowInfo fills from info.name.
     */
    override fun getPhoneNumber(): String {
        return yxSP.getString(followNameKey, "")
    }

    fun setPhone(phone: String) {
        yxSP.putString(followNameKey, phone)
    }

    /**
     * Stored under schoolNameKey.
     */
    fun getTeacherId(): String {
        return yxSP.getString(schoolNameKey, "")
    }

    fun setTeacherId(teacherId: String) {
        yxSP.putString(schoolNameKey, teacherId)
    }

    /**
     * Defaults to 1, and clearLoginState writes 1 back, so a cleared account and one never set
     * read the same.
     */
    override fun getNumberOfStudents(): Int {
        return yxSP.getInt(studentTypeKey, 1)
    }

    fun setSchoolNumber(schoolNumber: Int) {
        yxSP.putInt(studentTypeKey, schoolNumber)
    }

    /**
     * accountSidKey, set from data.sid in saveLoginResult, from session.id in saveToolSession and
     * from id in saveAccountInfo, as well as by setNickname.
     */
    override fun getNickname(): String {
        return yxSP.getString(accountSidKey, "")
    }

    /**
     * ywUsernameKey; saveToolSession fills it from basicInfoData.username and clearLoginState
     * blanks it.
     */
    override fun getSchoolCode(): String {
        return yxSP.getString(ywUsernameKey, "")
    }

    fun setSchoolCode(schoolCode: String) {
        yxSP.putString(ywUsernameKey, schoolCode)
    }

    /**
     * followPhoneKey, which setFollowInfo fills from info.phone.
     */
    fun getClassName(): String {
        return yxSP.getString(followPhoneKey, "")
    }

    fun setClassName(className: String) {
        yxSP.putString(followPhoneKey, className)
    }

    fun getDisplayRole(): String {
        return yxSP.getString(teacherFamilyNameKey, "")
    }

    fun setDisplayRole(displayRole: String) {
        yxSP.putString(teacherFamilyNameKey, displayRole)
    }

    /**
     * Stored under teacherVideoDialogShownKey and defaults to false.
     */
    override fun isSubscribed(): Boolean {
        return yxSP.getBoolean(teacherVideoDialogShownKey, false)
    }

    override fun setSubscribed(subscribed: Boolean) {
        yxSP.putBoolean(teacherVideoDialogShownKey, subscribed)
    }

    fun isParentBindStudent(): Boolean {
        return yxSP.getBoolean(parentBindStudentKey, false)
    }

    fun setIsParentBindStudent(isParentBindStudent: Boolean) {
        yxSP.putBoolean(parentBindStudentKey, isParentBindStudent)
    }

    /**
     * Stored as a Long under tcpCacheTimeKey and read as 0 when unset; clearLoginState does not
     * reset it.
     */
    override fun getLoginTime(): Long {
        return yxSP.getLong(tcpCacheTimeKey, 0L)
    }

    override fun setLoginTime(loginTime: Long) {
        yxSP.putLong(tcpCacheTimeKey, loginTime)
    }

    /**
     * A null username or password is stored as an empty string and a null userType becomes -1
     * through setRole. data.id becomes the openId, and data.afdUsername goes to the key that
     * getRefreshToken reads. This is the only save path that sets the check-permission flag to
     * true.
     */
    override fun saveLoginResult(
        param: LoginParam,
        data: LoginData,
        basicInfoData: UserBasicInfoData
    ) {
        setLoginName(param.username ?: "")
        setAccountPassword(param.password ?: "")
        setRole(param.userType)
        setHfsId(data.id)
        setAccountSid(data.sid)
        setAccountToken(data.token)
        setAccountName(data.afdUsername)
        setUserCode(basicInfoData.name)
        setAccountAvatar(basicInfoData.avatar)
        setCheckPermission(true)
    }

    /**
     * session.id goes to both the sid key (getNickname) and hfsIdKey (getOpenId). setLoginName
     * runs last, so the per-account birthday key still uses the previous login name until this
     * method returns.
     */
    override fun saveToolSession(
        session: ToolSession,
        basicInfoData: UserEasyInfo,
        loginName: String
    ) {
        setRole(basicInfoData.role)
        setAccountSid(session.id)
        setHfsId(session.id)
        setAccountToken(session.token)
        setUserCode(basicInfoData.name)
        setAccountAvatar(basicInfoData.avatar)
        setSchoolCode(basicInfoData.username)
        setLoginName(loginName)
    }

    /**
     * rtToken is read back by getToken, id by getNickname and userName by getRefreshToken.
     */
    override fun saveAccountInfo(rtToken: String, id: String, userName: String) {
        setAccountToken(rtToken)
        setAccountSid(id)
        setAccountName(userName)
    }

    /**
     * A null info writes empty strings and -1 to all four keys. Mapping: id goes to schoolName,
     * type to grade, name to phone and phone to className.
     */
    override fun setFollowInfo(info: FollowInfo?) {
        setSchoolName(info?.id ?: "")
        setGrade(info?.type ?: -1)
        setPhone(info?.name ?: "")
        setClassName(info?.phone ?: "")
    }

    fun setAccountAvatar(s: String) {
        yxSP.putString(accountAvatarKey, s)
    }

    private fun setAccountSid(sid: String) {
        yxSP.putString(accountSidKey, sid)
    }

    /**
     * Blanks the identity, token, password, avatar and code entries, resets the student count to 1
     * and the role to -1. It leaves the login name, loginKey, follow info, session token and key,
     * and birthday entries unchanged.
     */
    override fun clearLoginState() {
        setHfsId("")
        setAccountSid("")
        setAccountName("")
        setAccountToken("")
        setAccountPassword("")
        setSchoolCode("")
        setAccountAvatar("")
        setUserCode("")
        setSchoolNumber(1)
        setRole(null)
    }

    /**
     * Each session has its own key, so sessionId "42" uses "key_yw_video_tip_42"; it stays false
     * until setHasPermission has been called for that id.
     */
    override fun hasPermission(sessionId: String): Boolean {
        return yxSP.getBoolean("${ywVideoTipKey}_$sessionId", false)
    }

    fun setHasPermission(sessionId: String) {
        yxSP.putBoolean("${ywVideoTipKey}_$sessionId", true)
    }

    /**
     * Shares accountNameKey with getRefreshToken and with the userName written by saveAccountInfo.
     */
    override fun setRefreshToken(token: String) = setAccountName(token)

    override fun setNickname(nickname: String) = setAccountSid(nickname)

    override fun setOpenId(openId: String) = setHfsId(openId)

    override fun getAvatarUrl(): String = yxSP.getString(accountAvatarKey, "")

    override fun setAvatarUrl(avatarUrl: String) = setAccountAvatar(avatarUrl)

    /** A role has been stored by a login or tool session and not cleared since. */
    override fun isRoleValid(): Boolean = yxSP.getInt(hfsUserTypeKey, -1) != -1

    override fun setCity(cityName: String) = yxSP.putString(cityKey, cityName)

    override fun setSchoolId(id: Int) = yxSP.putInt(schoolIdKey, id)

    override fun getSessionToken(): String = yxSP.getString(sessionTokenKey, "")

    override fun setSessionToken(sessionToken: String) = yxSP.putString(sessionTokenKey, sessionToken)

    override fun getSessionKey(): String = yxSP.getString(sessionKeyKey, "")

    override fun setSessionKey(sessionKey: String) = yxSP.putString(sessionKeyKey, sessionKey)

    /** The teacher's client: the flag that also sends its requests to the teacher's hosts (isDebugMode). */
    override fun isFirstLaunch(): Boolean = isDebugMode()

    override fun setFirstLaunch(firstLaunch: Boolean) = setUsePracticeModeUrl(firstLaunch)

    /**
     * A separate flag from the stored token; login(false) must be called on its own, because
     * clearLoginState does not touch it.
     */
    override fun isLogin(): Boolean = yxSP.getBoolean(loginKey, false)

    override fun login(login: Boolean) = yxSP.putBoolean(loginKey, login)

    override fun isLocked(): Boolean = yxSP.getBoolean(lockUserKey, false)

    override fun setLockUser(isLock: Boolean) = yxSP.putBoolean(lockUserKey, isLock)

    override fun setCountryCode(countryCode: String) = yxSP.putString(countryCodeKey, countryCode)

    override fun getAge(): Int = yxSP.getInt(ageKey, 0)

    override fun setAge(age: Int) = yxSP.putInt(ageKey, age)

    override fun getRealName(): String = yxSP.getString(realNameKey, "")

    override fun setRealName(realName: String) = yxSP.putString(realNameKey, realName)

    override fun getEmail(): String = yxSP.getString(emailKey, "")

    override fun setEmail(email: String) = yxSP.putString(emailKey, email)

    override fun getDeviceId(): String = yxSP.getString(deviceIdKey, "")

    override fun setDeviceId(deviceId: String) = yxSP.putString(deviceIdKey, deviceId)

    override fun isVip(): Boolean = yxSP.getBoolean(vipKey, false)

    override fun setVip(vip: Boolean) = yxSP.putBoolean(vipKey, vip)

    /**
     * Simply the negation of isVip, so it is true when no VIP flag is stored.
     */
    override fun isTrialUser(): Boolean = !isVip()

    override fun getNotificationSwitch(): Boolean = yxSP.getBoolean(notificationSwitchKey, false)

    override fun setNotificationSwitch(on: Boolean) = yxSP.putBoolean(notificationSwitchKey, on)

    /**
     * Writes the same key as setNotificationSwitch, so getNotificationSwitch reads the result.
     */
    override fun setMessagePushEnabled(enable: Boolean) = setNotificationSwitch(enable)
}
