/*
 * Provides two BaseLogTemplate implementations for the common log library. Device fields come from
 * a DefaultBaseLogTemplate, and user fields come from a UserInfoCache resolved from the Kodein
 * container. logTemplate reads the token, nickname and refresh token from the cache; its channel
 * is the app's version name and its app secret is the appId passed in. staffLogTemplate uses the
 * cache only for the app key and session id and delegates every other field to the default
 * template. The getters read on every call, so they follow later changes in the cache.
 */
package com.allalix.fudao.common.rtlog

import android.content.Context
import com.allalix.commonlog.template.BaseLogTemplate
import com.allalix.commonlog.template.DefaultBaseLogTemplate
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FdLogConfig(context: Context, appId: String)  {
    val defaultLogTemplate: DefaultBaseLogTemplate = DefaultBaseLogTemplate(context)
    /**
     * Resolved by type from the container at construction, so a UserInfoCache (and, on the next
     * line, an AppInfo) must already be bound when this class is created.
     */
    val userInfoCache: UserInfoCache = kodeinConfig().direct.instance()
    val appInfo: AppInfo = kodeinConfig().direct.instance()

    val logTemplate: BaseLogTemplate = object : BaseLogTemplate {
        override fun getAppKey(): String = userInfoCache.getRefreshToken()
        override fun getSessionId(): String {
            // The branches are checked in order: a first launch gives "teacher" even when hasCity
            // is true, and "student" needs hasCity on a later launch.
            return when {
                userInfoCache.isFirstLaunch() -> "teacher"
                userInfoCache.hasCity -> "student"
                else -> "parent"
            }
        }

        override fun getToken(): String = userInfoCache.getToken()
        override fun getBrand(): String? = defaultLogTemplate.brand
        override fun getPlatform(): String? = defaultLogTemplate.platform
        override fun getModel(): String? = defaultLogTemplate.model
        override fun getUserId(): String = userInfoCache.getNickname()
        override fun getDeviceId(): String? = defaultLogTemplate.deviceId
        override fun getOsVersion(): String? = defaultLogTemplate.osVersion
        override fun getDeviceType(): String? = defaultLogTemplate.deviceType
        override fun getPackageName(): String? = defaultLogTemplate.packageName

        override fun getChannel(): String {
            return getAppVersionName(context)
        }

        override fun getAppSecret(): String {
            return appId
        }

        override fun getScreenWidth(): String? {
            return defaultLogTemplate.screenWidth
        }

        override fun getScreenHeight(): String? {
            return defaultLogTemplate.screenHeight
        }

        override fun isEnabled(): Boolean? {
            // Logging is enabled only when the cached token is neither null nor empty.
            return hasToken()
        }

        // token resolves to getToken(), which reads userInfoCache.getToken().
        fun hasToken() = token.isNullOrEmpty().not()

        private fun getAppVersionName(context: Context): String {
            var versionName: String? = null
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageInfo.versionName
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
            // Falls back to "NaN" if the package lookup throws or the package has no versionName.
            return versionName ?: "NaN"
        }
    }

    val staffLogTemplate: BaseLogTemplate = object : BaseLogTemplate {
        override fun getAppKey(): String = userInfoCache.getSchoolCode()
        override fun getSessionId(): String {
            return when {
                // isVip is checked before isVerified, so a user who is both gets "consultant".
                userInfoCache.isVip() -> "consultant"
                userInfoCache.isVerified() -> "planner"
                else -> "unknown"
            }
        }

        override fun getModel(): String? = defaultLogTemplate.model
        override fun getChannel(): String? = defaultLogTemplate.channel
        override fun getDeviceId(): String? = defaultLogTemplate.deviceId
        override fun getOsVersion(): String? = defaultLogTemplate.osVersion
        override fun getDeviceType(): String? = defaultLogTemplate.deviceType
        override fun getToken(): String? = defaultLogTemplate.token
        override fun getBrand(): String? = defaultLogTemplate.brand
        override fun getPlatform(): String? = defaultLogTemplate.platform
        override fun getPackageName(): String? = defaultLogTemplate.packageName
        override fun getScreenWidth(): String? = defaultLogTemplate.screenWidth
        override fun getScreenHeight(): String? = defaultLogTemplate.screenHeight
        override fun getAppSecret(): String? = defaultLogTemplate.appSecret
        override fun isEnabled(): Boolean? = defaultLogTemplate.isEnabled
        override fun getUserId(): String? = defaultLogTemplate.userId
    }

}
