/*
 * Sets up and tears down two client stacks, YxFudao and FDClient, plus the IM service over
 * FDClient, feeding them user identity from the injected UserInfoCache and device details from
 * Android system services. Each public init entry point has its own boolean guard, so repeat calls
 * do nothing. Each guard is set before configuration runs, so a configuration that throws is not
 * retried. Both stacks share one device id, which is kept in shared preferences. release clears
 * only the IM guard, so only initImService can run again after it.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.core.im.IMService
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.v3.AppInfoProvider
import com.allalix.fudao.v3.FileCacheUtil
import com.allalix.fudao.v3.LoginError
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.YxFudaoConfig
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoagora.corev3.FDCoreRTLogImpl
import com.allalix.fudaoagora.corev3.UmengEventImpl
import com.allalix.fudaoagora.corev3.softwarecheck.im.FudaoToolGateImpl
import com.allalix.fudaoagora.corev3.softwarecheck.im.FudaoToolIMDataImpl
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import gen.ServiceOuterClass
import org.kodein.di.direct
import org.kodein.di.generic.instance
import scheduling.Room
import java.util.UUID

object SuperviseInit {
    private var loginFlag = false

    private var newFudaoInitialized = false
    private var oldFudaoInitialized = false
    private var imInitialized = false

    /**
     * Resolved as soon as the object is first touched, unlike userInfoCache, which is resolved on
     * first use.
     */
    private val appInfo: AppInfo = kodeinConfig.direct.instance()

    private val userInfoCache: UserInfoCache by lazy { kodeinConfig.direct.instance<UserInfoCache>() }

    /**
     * Calling this again after shutdownNewFudao does nothing, because shutdown leaves this flag
     * set.
     */
    fun initNewFudao(context: Application, classCacheName: String) {
        if (newFudaoInitialized) return
        newFudaoInitialized = true
        configureNewFudao(context, classCacheName)
    }

    fun shutdownNewFudao() {
        // The listener is cleared before logout, so no dial callback arrives during or after
        // logout.
        YxFudao.clearOnReceiveDialListener()
        YxFudao.logout()
    }

    fun loginFudao() {
        // Token and role are read from the cache at call time; a failure is only logged and is not
        // retried.
        YxFudao.login(userInfoCache.getToken(), false, getOnlineRole(), object : YxFudao.LoginFudaoCallback {
            override fun onSuccess() {}

            override fun onFailure(error: LoginError) {
                Log.e("SuperviseInit", "SuperviseInit startFailure msg == ${error.reason}")
            }
        })
    }

    /**
     * Falls back to "NaN" both when the lookup throws and when versionName is null.
     */
    private fun getAppVersion(context: Context) =
            try {
                val packageInfo: PackageInfo = context.packageManager
                        .getPackageInfo(context.packageName, 0)
                packageInfo.versionName
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: "NaN"

    private fun getClientType() = 5

    /**
     * Role code 11 maps to CONSULTANT; any other code, for example 3, maps to PLANNER.
     */
    private fun getOnlineRole(): OnlineRole =
            when (userInfoCache.getRole()) {
                11 -> OnlineRole.CONSULTANT
                else -> OnlineRole.PLANNER
            }

    private fun isDebugMode() = GlobalConfig.isDebugMode

    private fun initIm() {
        // IM data is installed before the service is registered and connected, so IMService can
        // read it once the connection is up.
        IMConfigHolder.imData = FudaoToolIMDataImpl()

        FDClient.register(ServiceOuterClass.Service.IM, IMService)
        FDClient.connect()
    }

    private fun releaseClient() {
        // Ends with the client disconnected, whatever state it was in before.
        FDClient.reconnect()
        FDClient.disconnect()
    }

    fun release() {
        // HFS4P never initializes the old FDClient (ClassInit.initOld), so it has none to release.
        if (appInfo.deviceType != DeviceType.ANDROID_HFS_P_PHONE) releaseClient()
        // Only the IM guard is reset, so initImService reconnects on its next call, while the old
        // and new init guards stay set.
        imInitialized = false
    }

    /**
     * A device that CommonUtils.isTablet reports as a tablet is sent as AndroidPad; every other
     * device is sent as AndroidPhone.
     */
    private fun getDeviceType(context: Context) = when (CommonUtils.isTablet(context)) {
        true -> Room.Device.AndroidPad
        false -> Room.Device.AndroidPhone
    }

    private fun configureOldFudao(application: Application) {
        // Built once, so app version, network and device id are captured at init time and not
        // refreshed later.
        val clientInfo = Room.ClientInfo.newBuilder()
                .setDevice(getDeviceType(application))
                .setApp(Room.APP.Fudao)
                .setAppVersion(getAppVersion(application))
                .setDeviceId(getDeviceId(application))
                .setNetwork(getRoomNetwork(application))
                .setDeviceModel(Build.MANUFACTURER + "-" + Build.MODEL)
                .setOsVersion(Build.VERSION.SDK_INT.toString())
                .build()
        // The getters read the cache on every access, so a token or code changed after init is
        // still picked up.
        val userInfo = object : com.allalix.fudao.core.UserInfo {
            override val token: String get() = userInfoCache.getToken()

            override val nickname: String get() = userInfoCache.getUserCode()

            override val userId: String get() = userInfoCache.getSchoolCode()

            override val isVip: Boolean get() = true

            override val isTeacher: Boolean get() = false
        }
        val fDClientConfig = FDClientConfig(
                application,
                userInfo,
                clientInfo,
                FileCacheUtil.getRootDir()?.absolutePath ?: "",
                isDebugMode()
        )
        FDClient.init(fDClientConfig,
                FudaoToolGateImpl(),
                FDCoreRTLogImpl()
        )
    }

    /**
     * 2 = wifi, 1 = mobile, 0 = no usable network
     */
    private fun getNetworkType(context: Context): Int {
        val connectivityManager: ConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // With no active or available network, the method skips both checks and returns 0.
        if (activeNetworkInfo != null
                && activeNetworkInfo.isAvailable) {
            // Wi-Fi is checked before mobile, so when both are connected or connecting the result
            // is 2.
            val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiInfo != null && wifiInfo.isAvailable) {
                val state = wifiInfo.state
                if (null != state)
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                        return 2
            }

            val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (mobileInfo != null && mobileInfo.isAvailable) {
                val state = mobileInfo.state
                if (null != state)
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                        return 1
            }
        }
        return 0
    }

    /**
     * Uses the same decision order as getNetworkType but returns Room.Network values, with
     * UnknownNet in place of 0.
     */
    private fun getRoomNetwork(context: Context): Room.Network {
        val connectivityManager: ConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null
                && activeNetworkInfo.isAvailable) {
            val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiInfo != null && wifiInfo.isAvailable) {
                val state = wifiInfo.state
                if (null != state)
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                        return Room.Network.Wifi
            }

            val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (mobileInfo != null && mobileInfo.isAvailable) {
                val state = mobileInfo.state
                if (null != state)
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                        return Room.Network.Mobile
            }
            return Room.Network.UnknownNet
        }
        return Room.Network.UnknownNet
    }

    /**
     * The first call stores a random UUID; later calls return the stored value, so the id stays
     * the same across launches until app data is cleared.
     */
    private fun getDeviceId(context: Context): String {
        val preferences = context.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
        val oldId = preferences.getString("device_id", "")
        if (oldId.isNullOrEmpty()) {
            val newId = UUID.randomUUID().toString()
            // apply() writes asynchronously, and this call returns the new id right away.
            preferences.edit().putString("device_id", newId).apply()
            return newId
        }
        return oldId
    }

    /**
     * Calling this again does nothing, since release never clears this flag.
     */
    fun initOldFudao(context: Application) {
        if (oldFudaoInitialized) return
        oldFudaoInitialized = true
        configureOldFudao(context)
    }

    fun initImService() {
        if (imInitialized) return
        imInitialized = true
        initIm()
    }

    private fun configureNewFudao(application: Application, classCacheName: String) {
        // The role comes from the same mapping used at login, so both always report the same
        // OnlineRole.
        val userInfo = object : com.allalix.fudao.v3.UserInfo {
            override fun getUserPhone(): String {
                return ""
            }

            override fun getRole(): OnlineRole = getOnlineRole()

            override fun getUserId(): String = userInfoCache.getSchoolCode()

            override fun getUserToken(): String = userInfoCache.getToken()

            override fun getUserName(): String = userInfoCache.getUserCode()
        }
        // Apart from extraInfo, its members are computed on each call, so the network type and the
        // other values reflect the moment the library asks for them.
        val appInfoProvider = object : AppInfoProvider {
            override var extraInfo: String = ""
            override fun clientType(): Int = getClientType()

            override fun userId(): String = userInfoCache.getSchoolCode()

            override fun netType(): Int = getNetworkType(application)

            override fun osVersion(): String = Build.VERSION.SDK_INT.toString()

            override fun remark(): String {
                return ""
            }

            override fun appVersion(): String = getAppVersion(application)

            override fun deviceId(): String = getDeviceId(application)

            override fun deviceModel(): String = "${Build.MANUFACTURER}-${Build.MODEL}"

            override fun appCode(): Int {
                return 2
            }

        }
        val config = YxFudaoConfig(application, userInfo, appInfoProvider,
                FileCacheUtil.getRootDir()?.absolutePath ?: "",
                classCacheName
        )
        YxFudao.init(
                config = config,
                clientLogApi = FDClientLogApiImpl,
                umengEventApi = UmengEventImpl,
                debugEnabled = isDebugMode()
        )
    }
}
