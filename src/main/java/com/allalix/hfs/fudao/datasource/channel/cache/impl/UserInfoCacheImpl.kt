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

    }

    private fun setAccountName( accountName: String) {
        yxSP.putString(accountNameKey, accountName)
    }

    private fun setHfsId(id: String) {
        yxSP.putString(hfsIdKey, id)
    }

    private fun setHfsUserType(type: Int?) {
        yxSP.putInt(hfsUserTypeKey, type ?: -1)
    }

    private fun setAccountToken(token: String) {
        yxSP.putString(accountTokenKey, token)
    }

    override fun getUserRole(): Int? =
        HfsUserTypeDef.parse2HfsUserTypeDef(yxSP.getInt(hfsUserTypeKey, -1))

    private fun setAccountPassword(password: String) {
        val pad = Base64.encodeToString(password.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        yxSP.putString(accountPasswordKey, pad)
    }

    override fun getLoginName(): String {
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

    override fun isDebugMode(): Boolean {
        return yxSP.getBoolean(useTeacherUrlKey, false)
    }

    override fun setUsePracticeModeUrl(use: Boolean) {
        yxSP.putBoolean(useTeacherUrlKey, use)
    }

    override fun isAutoLogin(): Boolean {
        return yxSP.getBoolean(agreePrivateAgreementKey, false)
    }

    override fun setAutoLogin(autoLogin: Boolean) {
        yxSP.putBoolean(agreePrivateAgreementKey, autoLogin)
    }

    override fun getUserCode(): String {
        return yxSP.getString(accountNicknameKey, "")
    }

    override fun setUserCode(code: String) {
        yxSP.putString(accountNicknameKey, code)
    }

    override fun setBirthday(day: YearMonthDay?) {
        val gson = Gson()

        yxSP.putString(
            dailyDoudouRecordKey + getLoginName(),
            if (day == null) "" else (gson.toJson(day, object : TypeToken<YearMonthDay?>() {}.type)
                ?: "")
        )
    }

    override fun getBirthday(): YearMonthDay? {
        val gson = Gson()
        var result: YearMonthDay? = null
        try {
            result = gson.fromJson(
                yxSP.getString(dailyDoudouRecordKey + getLoginName(), ""),
                object : TypeToken<YearMonthDay?>() {}.type
            )
        } catch (e: JsonSyntaxException) {
            // malformed stored data is treated as no record
        }
        return result
    }

    override fun hasCheckPermission(): Boolean {
        return yxSP.getBoolean(needCheckDoudouRecordKey, false)
    }

    override fun setCheckPermission(need: Boolean) {
        yxSP.putBoolean(needCheckDoudouRecordKey, need)
    }

    override fun isVerified(): Boolean {
        return yxSP.getBoolean(huixueKey, false)
    }

    override fun setVerified(verified: Boolean) {
        yxSP.putBoolean(huixueKey, verified)
    }

    override fun getAgeGroup(): Int? = SexDef.parse2SexDef(yxSP.getInt(sexKey, -1))

    override fun setAgeGroup(sex: Int?) {
        yxSP.putInt(sexKey, sex ?: -1)
    }

    override fun getSchoolStage(): Int? {
        return GradeDef.parse2GradeDef(yxSP.getInt(gradeKey, -1))
    }

    override fun setSchoolStage(grade: Int?) {
        yxSP.putInt(gradeKey, grade ?: -1)
    }

    override fun getGrade(): Int {
        return yxSP.getInt(followTypeKey, -1)
    }

    override fun setGrade(grade: Int) {
        yxSP.putInt(followTypeKey, grade)
    }

    override fun getLocale(): String {
        return yxSP.getString(localeKey, "")
    }

    override fun setLocale(locale: String) {
        yxSP.putString(localeKey, locale)
    }

    override fun getGradeLevel(): Int {
        return HfsUserTypeDef.parse2HfsUserTypeDef(yxSP.getInt(selectUserTypeKey, -1))
    }

    override fun setGradeLevel(gradeLevel: Int) {
        yxSP.putInt(selectUserTypeKey, gradeLevel)
    }

    override fun getProvinceName(): String {
        return String(Base64.decode(yxSP.getString(accountPasswordKey, ""), Base64.DEFAULT),Charsets.UTF_8)
    }

    override fun getCityName(): String {
        return yxSP.getString(accountAvatarKey, "")
    }

    override fun getSchoolName(): String {
        return yxSP.getString(followIdKey, "")
    }

    override fun setSchoolName(schoolName: String) {
        yxSP.putString(followIdKey, schoolName)
    }

    override fun getStudentId(): String {
        return yxSP.getString(tcpInfoKey, "")
    }

    override fun setStudentId(studentId: String) {
        yxSP.putString(tcpInfoKey, studentId)
    }

    override fun getRefreshToken(): String {
        return yxSP.getString(accountNameKey, "")
    }

    override fun getPhone(): String {
        return yxSP.getString(followNameKey, "")
    }

    override fun setPhone(phone: String) {
        yxSP.putString(followNameKey, phone)
    }

    override fun getTeacherId(): String {
        return yxSP.getString(schoolNameKey, "")
    }

    override fun setTeacherId(teacherId: String) {
        yxSP.putString(schoolNameKey, teacherId)
    }

    override fun getSchoolNumber(): Int {
        return yxSP.getInt(studentTypeKey, 1)
    }

    override fun setSchoolNumber(schoolNumber: Int) {
        yxSP.putInt(studentTypeKey, schoolNumber)
    }

    override fun getNickname(): String {
        return yxSP.getString(accountSidKey, "")
    }

    override fun getSchoolCode(): String {
        return yxSP.getString(ywUsernameKey, "")
    }

    override fun setSchoolCode(schoolCode: String) {
        yxSP.putString(ywUsernameKey, schoolCode)
    }

    override fun getClassName(): String {
        return yxSP.getString(followPhoneKey, "")
    }

    override fun setClassName(className: String) {
        yxSP.putString(followPhoneKey, className)
    }

    override fun getDisplayRole(): String {
        return yxSP.getString(teacherFamilyNameKey, "")
    }

    override fun setDisplayRole(displayRole: String) {
        yxSP.putString(teacherFamilyNameKey, displayRole)
    }

    override fun isSubscribed(): Boolean {
        return yxSP.getBoolean(teacherVideoDialogShownKey, false)
    }

    override fun setSubscribed(subscribed: Boolean) {
        yxSP.putBoolean(teacherVideoDialogShownKey, subscribed)
    }

    override fun isParentBindStudent(): Boolean {
        return yxSP.getBoolean(parentBindStudentKey, false)
    }

    override fun setIsParentBindStudent(isParentBindStudent: Boolean) {
        yxSP.putBoolean(parentBindStudentKey, isParentBindStudent)
    }

    override fun getExpireTime(): Long {
        return yxSP.getLong(tcpCacheTimeKey, 0L)
    }

    override fun setLoginTime(loginTime: Long) {
        yxSP.putLong(tcpCacheTimeKey, loginTime)
    }

    override fun saveLoginResult(
        param: LoginParam,
        data: LoginData,
        basicInfoData: UserBasicInfoData
    ) {
        setLoginName(param.username ?: "")
        setAccountPassword(param.password ?: "")
        setHfsUserType(param.userType)
        setHfsId(data.id)
        setAccountSid(data.sid)
        setAccountToken(data.token)
        setAccountName(data.afdUsername)
        setUserCode(basicInfoData.name)
        setAccountAvatar(basicInfoData.avatar)
        setCheckPermission(true)
    }

    override fun saveToolSession(
        session: ToolSession,
        basicInfoData: UserEasyInfo,
        loginName: String
    ) {
        setHfsUserType(basicInfoData.role)
        setAccountSid(session.id)
        setHfsId(session.id)
        setAccountToken(session.token)
        setUserCode(basicInfoData.name)
        setAccountAvatar(basicInfoData.avatar)
        setSchoolCode(basicInfoData.username)
        setLoginName(loginName)
    }

    override fun saveAccountInfo(rtToken: String, id: String, userName: String) {
        setAccountToken(rtToken)
        setAccountSid(id)
        setAccountName(userName)
    }

    override fun setFollowInfo(info: FollowInfo?) {
        setSchoolName(info?.id ?: "")
        setGrade(info?.type ?: -1)
        setPhone(info?.name ?: "")
        setClassName(info?.phone ?: "")
    }

    override fun setAccountAvatar(s: String) {
        yxSP.putString(accountAvatarKey, s)
    }

    private fun setAccountSid(sid: String) {
        yxSP.putString(accountSidKey, sid)
    }

    override fun clearLoginState() {
        setHfsId("")
        setAccountSid("")
        setAccountName("")
        setAccountToken("")
        setSchoolCode("")
        setAccountAvatar("")
        setUserCode("")
        setSchoolNumber(1)
    }

    override fun hasPermission(sessionId: String): Boolean {
        return yxSP.getBoolean("${ywVideoTipKey}_$sessionId", false)
    }

    override fun setHasPermission(sessionId: String) {
        yxSP.putBoolean("${ywVideoTipKey}_$sessionId", true)
    }
}
