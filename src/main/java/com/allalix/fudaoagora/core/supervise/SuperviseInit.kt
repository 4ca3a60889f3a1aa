/*
 * Starts and stops two client stacks and an IM service from one singleton: YxFudao through
 * startNewFudao, FDClient through startOldFudao, and IM on FDClient through startIm and stopIm.
 * Each start method checks its own flag, so repeated calls do nothing. The configs passed to both
 * libraries read user fields from a lazily resolved UserInfoCache each time they are accessed.
 * Device facts such as network, persisted device id, version and model come from private helpers.
 * Login and logout go through YxFudao, which is initialized only in startNewFudao.
 */
package com.allalix.fudaoagora.core.supervise

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import com.allalix.fudao.AppInfoProvider
import com.allalix.fudao.LoginError
import com.allalix.fudao.YxFudao
import com.allalix.fudao.YxFudaoConfig
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.core.im.IMService
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.util.FileCacheUtil
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.FDCoreRTLogImpl
import com.allalix.fudaoagora.core.GateImpl
import com.allalix.fudaoagora.core.IMDataImpl
import com.allalix.fudaoagora.core.UmengEventImpl
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import gen.ServiceOuterClass
import java.util.UUID
import org.kodein.di.direct
import org.kodein.di.generic.instance
import scheduling.Room

object SuperviseInit {

    /**
     * Never reset, so YxFudao.init runs at most once per process through startNewFudao.
     */
    private var newFudaoStarted = false

    private var loginFlag = false
    private val appInfo: AppInfo = kodeinConfig.direct.instance()

    fun startNewFudao(context: Application,classCacheName: String) {
        if (newFudaoStarted) {
            return
        }
        // The flag is set before init runs, so any later call returns early even if the first
        // initialization threw.
        newFudaoStarted = true
        initNewFudao(context,classCacheName)
    }

    /**
     * This is the only start flag that is cleared (by stopIm), so IM can be stopped and started
     * again.
     */
    private var imStarted = false

    /**
     * Never reset, so FDClient.init runs at most once through startOldFudao.
     */
    private var oldFudaoStarted = false

    fun startOldFudao(context: Application) {
        if (oldFudaoStarted) {
            return
        }
        oldFudaoStarted = true
        initOldFudao(context)
    }

    /**
     * User accessors read userInfoCache on every call. The ClientInfo, storage root and global
     * flag are evaluated once, here. The storage root becomes "" when FileCacheUtil has no root
     * directory.
     */
    private fun initOldFudao(application: Application) {
        FDClient.init(FDClientConfig(
                application,
                object : com.allalix.fudao.core.UserInfo {
                    override fun userId(): String {
                        return userInfoCache.userId
                    }

                    override fun userToken(): String {
                        return userInfoCache.userToken
                    }

                    override fun userName(): String {
                        return userInfoCache.userName
                    }

                    override fun isAvailable(): Boolean {
                        return true
                    }

                    override fun isTesting(): Boolean {
                        return false
                    }
                },
                Room.ClientInfo.newBuilder().setDevice(getDeviceType(application))
                        .setApp(Room.APP.Fudao)
                        .setAppVersion(getVersionName(application))
                        .setDeviceId(getDeviceId(application))
                        .setNetwork(getNetworkState(application))
                        .setDeviceModel("${Build.MANUFACTURER}-${Build.MODEL}")
                        .setOsVersion("${Build.VERSION.SDK_INT}")
                        .build(),
                if (FileCacheUtil.getRootDir() == null) "" else FileCacheUtil.getRootDir().absolutePath,
                isGlobalEnabled()),
                GateImpl(),
                FDCoreRTLogImpl())
    }

    fun startIm() {
        if (imStarted) {
            return
        }
        imStarted = true
        initImService()
    }

    /**
     * Stops and releases FDClient, then clears the flag. The next startIm therefore re-initializes
     * IMConfigHolder, registers the IM service again and restarts the client.
     */
    fun stopIm(){
        releaseImService()
        imStarted = false
    }

    /**
     * IM config is set before the IM service is registered, and the service is registered before
     * FDClient.start, so the client starts with IM in place. startIm relies on the FDClient that
     * initOldFudao configures.
     */
    private fun initImService() {
        IMConfigHolder.init(IMDataImpl())
        FDClient.registerService(ServiceOuterClass.Service.IM, IMService)
        FDClient.start()
    }

    /**
     * Unlike initOldFudao, network type, device id and user data are supplied through provider
     * objects that compute them on each call, so later changes show through.
     */
    private fun initNewFudao(application: Application,classCacheName: String) {
        YxFudao.init(
                YxFudaoConfig(application,
                        object : com.allalix.fudao.UserInfo {
                            // Recomputed from the cached identity on every read, so a change of
                            // identity changes the role without re-initializing.
                            override val onlineRole: OnlineRole
                                get() = resolveOnlineRole()
                            override val userToken: String
                                get() = userInfoCache.userToken
                            override val userName: String
                                get() = userInfoCache.userName
                            override val userId: String
                                get() = userInfoCache.userId
                            override val userAvatar: String
                                get() = ""
                        },
                        object : AppInfoProvider {
                            override fun networkType(): Int {
                                return getNetworkType(application)
                            }

                            override fun deviceId(): String {
                                return getDeviceId(application)
                            }

                            override fun osVersion(): String {
                                return "${Build.VERSION.SDK_INT}"
                            }

                            override fun userName(): String {
                                return userInfoCache.userName
                            }

                            override var extraInfo: String = ""

                            override fun appId(): Int {
                                return getAppId()
                            }

                            override fun appVersion(): String {
                                return getVersionName(application)
                            }

                            override fun deviceModel(): String {
                                return "${Build.MANUFACTURER}-${Build.MODEL}"
                            }

                            override fun deviceType(): Int {
                                return 2
                            }

                            override fun channel(): String {
                                return ""
                            }

                        },
                        if (FileCacheUtil.getRootDir() == null) "" else FileCacheUtil.getRootDir().absolutePath,
                        classCacheName),
                FDClientLogApiImpl, UmengEventImpl, isGlobalEnabled())
    }

    /**
     * Resolved from the DI container on first read. That read happens at startLogin or at the
     * first user getter called by either library, not when the object loads.
     */
    private val userInfoCache: UserInfoCache by lazy { kodeinConfig.direct.instance<UserInfoCache>() }

    /**
     * Logs in with the cached user id and the current role. The callbacks only log the outcome,
     * and nothing here records whether login succeeded.
     */
    fun startLogin() {
        YxFudao.login(userInfoCache.userId, false, resolveOnlineRole(), object : YxFudao.LoginFudaoCallback {
            override fun onLoginSuccess() {
                Log.i("Supervise", "SuperviseInit startSuccess")
            }

            override fun onLoginError(error: LoginError) {
                Log.i("Supervise", "SuperviseInit startFailure msg == ${error.reason}")
            }

        })
    }

    fun logout() {
        // The dial listener is cleared before logging out.
        YxFudao.clearOnReceiveDialListener()
        YxFudao.logout()
    }

    private fun releaseImService() {
        // FDClient is stopped before it is released.
        FDClient.stop()
        FDClient.release()
    }

    private fun isGlobalEnabled(): Boolean {
        return GlobalConfig.isGlobal()
    }

    /**
     * Returns "NaN" when the package lookup throws or the package has no versionName.
     */
    private fun getVersionName(context: Context): String {
        var versionName: String? = null
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName ?: "NaN"

    }

    /**
     * Returns 0 when there is no usable network, 2 for Wi-Fi and 1 for mobile. CONNECTING counts
     * the same as CONNECTED. Wi-Fi is checked first, so a device with both Wi-Fi and mobile
     * connected gets 2. An active network that is neither falls through to 0.
     */
    private fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //判断是否有网络
        val info = manager.activeNetworkInfo
        if (info == null || !info.isAvailable) {
            return 0
        }
        //判断是否为WIFI
        var netWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (null != netWorkInfo && netWorkInfo.isAvailable) {
            val wifiState = netWorkInfo.state
            if (null != wifiState && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                return 2
            }
        }
        //判断是否为MOBILE
        netWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (null != netWorkInfo && netWorkInfo.isAvailable) {
            val mobileState = netWorkInfo.state
            if (null != mobileState && (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)) {
                return 1
            }
        }
        return 0
    }

    private fun getAppId(): Int {
        return 5
    }

    private fun getDeviceId(context: Context): String {
        // The id is kept in private preferences, so it stays the same for the app's data until
        // that data is cleared.
        val sp: SharedPreferences = context.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
        var sn: String? = sp.getString("device_id", "")
        // A missing key returns the "" default, which also triggers generation of a new random
        // UUID.
        if (sn.isNullOrEmpty()) {
            sn = UUID.randomUUID().toString()
            // apply writes in the background. The new id is returned right away, and later calls
            // read the same stored value.
            sp.edit().putString("device_id", sn).apply()
        }
        // Non-null here because sn was either read non-empty or just assigned a UUID.
        return sn!!
    }

    private fun getDeviceType(context: Context): Room.Device {
        // Chooses the pad device type only when CommonUtils.isPad reports a pad; every other
        // device is reported as a phone.
        return if (CommonUtils.isPad(context)) Room.Device.AndroidPad else Room.Device.AndroidPhone
    }

    /**
     * Uses the same checks and order as getNetworkType but returns Room.Network. UnknownNet covers
     * both no network and any active network that is neither Wi-Fi nor mobile.
     */
    private fun getNetworkState(context: Context): Room.Network {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //判断是否有网络
        val info = manager.activeNetworkInfo
        if (info == null || !info.isAvailable) {
            return Room.Network.UnknownNet
        }
        //判断是否为WIFI
        var netWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (null != netWorkInfo && netWorkInfo.isAvailable) {
            val wifiState = netWorkInfo.state
            if (null != wifiState && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                return Room.Network.Wifi
            }
        }
        //判断是否为MOBILE
        netWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (null != netWorkInfo && netWorkInfo.isAvailable) {
            val mobileState = netWorkInfo.state
            if (null != mobileState && (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)) {
                return Room.Network.Mobile
            }
        }
        return Room.Network.UnknownNet
    }

    private fun resolveOnlineRole(): OnlineRole {
        val identity = userInfoCache.identity
        // Only identity 11 maps to CONSULTANT; every other value maps to PLANNER.
        return if (identity == 11) OnlineRole.CONSULTANT else OnlineRole.PLANNER

    }

}
