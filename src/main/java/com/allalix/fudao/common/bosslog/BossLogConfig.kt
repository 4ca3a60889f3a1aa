/*
 * Builds the BaseLogTemplate that supplies BossLog with user, device and app values, resolving the
 * user cache and app info from kodein when the config is constructed. Device and session fields
 * pass straight through to a DefaultBaseLogTemplate built from the same context. Channel, app key,
 * token, package name and secret come from this app's own sources and are read again on every
 * call.
 */
package com.allalix.fudao.common.bosslog

import android.content.Context
import com.allalix.commonlog.template.BaseLogTemplate
import com.allalix.commonlog.template.DefaultBaseLogTemplate
import com.allalix.commonlog.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * boss埋点 init类
 */
class BossLogConfig(context: Context, appId: String) {

    val defaultTemplate = DefaultBaseLogTemplate(context)

    /**
     * Resolved eagerly, so kodein must be set up before this config is constructed.
     */
    val userInfoCache: UserInfoCache = kodein.direct.instance()

    val appInfo: AppInfo = kodein.direct.instance()

    val logTemplate = object : BaseLogTemplate {

        // Version name of the installed package, "NaN" when it cannot be read
        private fun getAppVersion(context: Context): String {
            val versionName = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            return versionName ?: "NaN"
        }

        // The channel field carries the installed version name, queried from the package manager
        // on each call.
        override fun getChannel(): String {
            return getAppVersion(context)
        }

        // The app key carries the user's open id and the token getter the user's token, both
        // fetched from the cache per call.
        override fun getAppKey(): String {
            return userInfoCache.getOpenId()
        }

        override fun getDeviceId(): String {
            return CommonUtils.getAndroidId(context)
        }

        override fun getToken(): String {
            return userInfoCache.getToken()
        }

        // The package name field carries the channel from AppInfo.
        override fun getPackageName(): String {
            return appInfo.channel
        }

        // The secret is the appId passed to the constructor.
        override fun getAppSecret(): String {
            return appId
        }

        override fun getModel(): String? {
            return defaultTemplate.model
        }

        override fun getOsVersion(): String? {
            return defaultTemplate.osVersion
        }

        override fun getDeviceType(): String? {
            return defaultTemplate.deviceType
        }

        override fun getBrand(): String? {
            return defaultTemplate.brand
        }

        override fun getPlatform(): String? {
            return defaultTemplate.platform
        }

        override fun getScreenWidth(): String? {
            return defaultTemplate.screenWidth

        }

        override fun getScreenHeight(): String? {
            return defaultTemplate.screenHeight
        }

        // The enabled flag, user id and session id come from the default template as they are.
        override fun isEnabled(): Boolean? {
            return defaultTemplate.isEnabled
        }

        override fun getUserId(): String? {
            return defaultTemplate.userId
        }

        override fun getSessionId(): String? {
            return defaultTemplate.sessionId
        }
    }
}
