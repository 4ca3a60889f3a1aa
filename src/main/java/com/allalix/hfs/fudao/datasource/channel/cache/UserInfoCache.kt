/*
 * Keeps the signed-in user's profile, tokens and settings. A login result or a tool session is
 * saved in one call each, and single fields are then read and set one by one. The default members
 * at the end are built only from the abstract getters, so every implementation gets them. Their
 * presence checks treat an empty string as absent, and their role checks combine getRole with
 * either a non-empty email or isRoleValid.
 */
package com.allalix.hfs.fudao.datasource.channel.cache

import com.allalix.calendar.YearMonthDay
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LoginData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.UserBasicInfoData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LoginParam
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.ToolSession
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.UserEasyInfo

interface UserInfoCache {
    fun saveLoginResult(loginParam: LoginParam, loginData: LoginData, userData: UserBasicInfoData)
    fun saveToolSession(toolSession: ToolSession, userInfo: UserEasyInfo, token: String)
    fun saveAccountInfo(accountId: String, accountName: String, countryCode: String)
    fun clearLoginState()
    fun setMessagePushEnabled(enable: Boolean)
    fun getUserAccount(): String
    fun getToken(): String
    fun getNickname(): String
    fun getRefreshToken(): String
    fun getStudentId(): String
    /**
     * The role is nullable, and the role checks below compare it with ==, so a null role makes
     * every one of them false.
     */
    fun getRole(): Int?
    fun setRole(role: Int?)
    fun getGradeLevel(): Int
    fun getCityName(): String
    fun getSchoolName(): String
    fun getNumberOfStudents(): Int
    fun getSessionToken(): String
    fun setRefreshToken(token: String)
    fun setNickname(nickname: String)
    fun getSchoolStage(): Int?
    fun setSchoolStage(stageId: Int)
    fun getGrade(): Int?
    fun setGrade(grade: Int?)
    fun setFirstLaunch(firstLaunch: Boolean)
    fun isFirstLaunch(): Boolean
    fun isLogin(): Boolean
    fun login(login: Boolean)
    fun isSubscribed(): Boolean
    fun setSubscribed(subscribed: Boolean)
    fun setSessionToken(sessionToken: String)
    fun getPhoneNumber(): String
    fun setLockUser(isLock: Boolean)
    fun isLocked(): Boolean
    fun setCountryCode(countryCode: String)
    fun getLocale(): String

    fun setLoginTime(loginTime: Long)
    fun getLoginTime(): Long
    fun setAge(age: Int)
    fun getAge(): Int
    fun setBirthday(birthDate: YearMonthDay?)
    fun getBirthday(): YearMonthDay?

    fun getRealName(): String
    fun getEmail(): String
    fun setRealName(realName: String)
    fun setEmail(email: String)

    fun getAvatarUrl(): String

    fun setAvatarUrl(avatarUrl: String)

    fun setCity(cityName: String)

    fun setSchoolId(id: Int)
    fun setFollowInfo(follow: FollowInfo?)
    fun setDeviceId(deviceId: String)
    fun getDeviceId(): String

    fun setSessionKey(sessionKey: String)
    fun getSessionKey(): String
    fun hasPermission(code: String): Boolean
    fun getOpenId(): String
    fun setOpenId(openId: String)
    fun isVip(): Boolean
    fun setVip(vip: Boolean)
    /**
     * A user who has not bought lessons (not a VIP) is still on trial lessons.
     */
    fun isTrialUser(): Boolean

    fun setNotificationSwitch(on: Boolean)

    fun getNotificationSwitch(): Boolean

    fun isRoleValid():Boolean

    fun isDebugMode(): Boolean

    fun getSchoolCode(): String

    /** The tool account's display name (saveToolSession keeps it). */
    fun getUserCode(): String

    fun isVerified(): Boolean

    /**
     * True for a non-empty nickname, so an empty string counts as no nickname.
     */
    val hasNickname: Boolean
        get() = getNickname().isNotEmpty()

    /**
     * True only when both the nickname and the refresh token are non-empty; a stored nickname with
     * an empty refresh token gives false.
     */
    fun hasLoginCredentials(): Boolean = getNickname().isNotEmpty() && getRefreshToken().isNotEmpty()

    val hasEmail: Boolean
        get() = getEmail().isNotEmpty()

    fun hasAvatar(): Boolean = getAvatarUrl().isNotEmpty()

    val hasCity: Boolean
        get() = getCityName().isNotEmpty()

    /**
     * Requires a non-empty email as well as role 11, so a user with role 11 but an empty email
     * gets false.
     */
    val isRoleEleven: Boolean
        get() = hasEmail && getRole() == 11

    /**
     * Applies the same email requirement as isRoleEleven, here for role 12.
     */
    val isRoleTwelve: Boolean
        get() = hasEmail && getRole() == 12

    val hasOpenId: Boolean
        get() = getOpenId().isNotEmpty()

    /**
     * Checks isRoleValid before the role, so role 1 still gives false whenever isRoleValid is
     * false.
     */
    val isRoleOne: Boolean
        get() = isRoleValid() && getRole() == 1

    val isRoleTwo: Boolean
        get() = isRoleValid() && getRole() == 2

    val isRoleThree: Boolean
        get() = isRoleValid() && getRole() == 3

    /**
     * Negates isRoleValid, the same gate that the checks for roles 1 to 3 use.
     */
    val isRoleNotValid: Boolean
        get() = !isRoleValid()

    /**
     * Returns the inverse of isFirstLaunch.
     */
    fun isNotFirstLaunch(): Boolean = !isFirstLaunch()

}
