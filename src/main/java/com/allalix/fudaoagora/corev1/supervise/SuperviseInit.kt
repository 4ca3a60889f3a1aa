/*
 * Configures two client stacks for a supervisor user: the FDClient stack through initOld, and the
 * YxFudao stack through init. Each setup runs at most once per process, guarded by a flag that is
 * set before the work begins. The user objects read userInfoCache on every call, so they always
 * report the cache's current values. startIm and stopIm drive the FDClient that initOld
 * configures. login and logout act on the YxFudao that init sets up.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.core.UserInfo
import com.allalix.fudao.core.im.IMService
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.v1.AppInfoProvider
import com.allalix.fudao.v1.FileCacheUtil
import com.allalix.fudao.v1.LoginError
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.YxFudaoConfig
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudaoagora.corev1.FDClientLogApiImpl
import com.allalix.fudaoagora.corev1.FDCoreRTLogImpl
import com.allalix.fudaoagora.corev1.GateImpl
import com.allalix.fudaoagora.corev1.IMDataImpl
import com.allalix.fudaoagora.corev1.UmengEventImpl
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
     * Set before initNewFudao runs, so a later call returns early even if the first setup threw.
     */
    private var newFudaoInitialized = false

    private val appInfo: AppInfo = kodeinConfig.direct.instance()
    /**
     * Lazy, so the cache is first resolved when a user field is read rather than when this object
     * loads.
     */
    private val userInfoCache: UserInfoCache by lazy { kodeinConfig.direct.instance<UserInfoCache>() }

    private var unusedFlag = false

    fun init(context: Application, classCacheName: String) {
        if (newFudaoInitialized) {
            return
        }
        newFudaoInitialized = true
        initNewFudao(context, classCacheName)
    }

    private var oldFudaoInitialized = false

    fun initOld(context: Application) {
        if (oldFudaoInitialized) {
            return
        }
        oldFudaoInitialized = true
        initOldFudao(context)
    }

    private fun initOldFudao(context: Application) {
        // Device type and network are captured once here. The new path instead re-reads the
        // network type on each getNetworkType call.
        val clientInfo = Room.ClientInfo.newBuilder().setDevice(device(context)).setApp(Room.APP.Fudao).setAppVersion(appVersion(context)).setDeviceId(deviceId(context)).setNetwork(network(context)).setDeviceModel(Build.MANUFACTURER + "-" + Build.MODEL).setOsVersion("${Build.VERSION.SDK_INT}").build()
        // Role flags are fixed: this client always presents itself as a supervisor and never as a
        // student.
        val user = object : UserInfo {
            override fun getUserId(): String = userInfoCache.userId
            override fun getDeviceId(): String = userInfoCache.deviceId
            override fun getNickname(): String = userInfoCache.nickname
            override fun isSupervisor(): Boolean = true
            override fun isStudent(): Boolean = false
        }
        // Falls back to an empty string when no cache root directory exists, and otherwise uses
        // its absolute path.
        val logDir = if (FileCacheUtil.getRootDir() == null) {
            ""
        } else {
            FileCacheUtil.getRootDir().absolutePath
        }
        val config = FDClientConfig(context, user, clientInfo, logDir, isDebugEnabled())
        FDClient.init(config, GateImpl(), FDCoreRTLogImpl())
    }

    private var imStarted = false

    /**
     * The flag makes repeated calls no-ops until stopIm clears it.
     */
    fun startIm() {
        if (imStarted) {
            return
        }
        imStarted = true
        initImService()
    }

    /**
     * Stops and releases FDClient, then clears only imStarted, so startIm can run again.
     * oldFudaoInitialized stays set, so initOld will not re-run FDClient.init afterwards.
     */
    fun stopIm() {
        shutdownFudao()
        imStarted = false
    }

    /**
     * IM data is installed before the service is registered, and the service is registered before
     * FDClient.start.
     */
    private fun initImService() {
        IMConfigHolder.setData(IMDataImpl())
        FDClient.registerService(ServiceOuterClass.Service.IM, IMService)
        FDClient.start()
    }

    private fun initNewFudao(context: Application, classCacheName: String) {
        // The RTM token is always empty, and the role is recomputed from the cache on each call.
        val userInfo = object : com.allalix.fudao.v1.UserInfo {
            override fun getUserId(): String = userInfoCache.userId
            override fun getNickname(): String = userInfoCache.nickname
            override fun getRtmToken(): String = ""
            override fun getRole(): OnlineRole = onlineRole()
            override fun getDeviceId(): String = userInfoCache.deviceId
        }
        val appInfoProvider = object : AppInfoProvider {
            override fun getExtra(): String = ""

            // Mutable and starts empty, so whatever sets a session later is stored here.
            override var sessionId: String = ""

            override fun getNickname(): String = userInfoCache.nickname

            // Reads the persisted ID from shared preferences on every call, creating it on first
            // use.
            override fun getDeviceId(): String = deviceId(context)
            override fun getPlatform(): Int = 2
            override fun getAppType(): Int = appType()
            override fun getAppVersion(): String = appVersion(context)
            override fun getOsVersion(): String = Build.VERSION.SDK_INT.toString()
            override fun getDeviceModel(): String = Build.MANUFACTURER + "-" + Build.MODEL
            override fun getNetworkType(): Int = networkType(context)
        }
        // Same fallback as the old path: an empty string when there is no root directory.
        val logDir = if (FileCacheUtil.getRootDir() == null) {
            ""
        } else {
            FileCacheUtil.getRootDir().absolutePath
        }
        val config = YxFudaoConfig(context, userInfo, appInfoProvider, logDir, classCacheName)
        YxFudao.init(config, FDClientLogApiImpl, UmengEventImpl, isDebugEnabled())
    }

    private fun isDebugEnabled() = GlobalConfig.isDebug()

    private fun appType(): Int = 5

    private fun appVersion(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "NaN"
        } catch (e: Exception) {
            e.printStackTrace()
            "NaN"
        }
    }

    /**
     * Returns 0 when there is no usable network, 2 for Wi-Fi and 1 for mobile. Wi-Fi is checked
     * first, so a device with both Wi-Fi and mobile connected gets 2. Both checks count a
     * CONNECTING state as well as CONNECTED.
     */
    private fun networkType(context: Context): Int {
        val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null || !info.isAvailable) {
            return 0
        }
        var netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (netWorkInfo?.isAvailable == true && (netWorkInfo.state == NetworkInfo.State.CONNECTED || netWorkInfo.state == NetworkInfo.State.CONNECTING)) {
            return 2
        } //check wifi type
        netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (netWorkInfo?.isAvailable == true && (netWorkInfo.state == NetworkInfo.State.CONNECTED || netWorkInfo.state == NetworkInfo.State.CONNECTING)) {
            return 1
        } //check mobile type
        return 0
    }

    fun login() {
        // The outcome is only logged; neither callback changes state or retries.
        YxFudao.login(userId = userInfoCache.userId, isVipLesson = false, onlineRole = onlineRole(), callback = object : YxFudao.LoginFudaoCallback {
            override fun onLoginSuccess() {
                Log.i("Supervise", "SuperviseInit startSuccess")
            }

            override fun onLoginFailed(error: LoginError) {
                Log.i("Supervise", "SuperviseInit startFailure msg == ${error.reason}")
            }
        })
    }

    /**
     * The dial listener is cleared before logging out.
     */
    fun logout() {
        YxFudao.clearOnReceiveDialListener()
        YxFudao.logout()
    }

    private fun shutdownFudao() {
        FDClient.stop()
        FDClient.release()
    }

    /**
     * A roleType of exactly 11 maps to CONSULTANT, and every other value maps to PLANNER.
     */
    private fun onlineRole() = if (userInfoCache.roleType == 11) OnlineRole.CONSULTANT else OnlineRole.PLANNER

    /**
     * Generates a random UUID when none is stored or the stored value is empty, then persists it
     * with an asynchronous apply. Later calls return the same ID until the app data is cleared.
     */
    private fun deviceId(context: Context): String {
        val sp = context.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
        var deviceId = sp.getString("device_id", "")
        if (deviceId.isNullOrEmpty()) {
            deviceId = UUID.randomUUID().toString()
            sp.edit().putString("device_id", deviceId).apply()
        }
        return deviceId
    }

    /**
     * Chooses the device enum from the pad check, so anything not detected as a pad is reported as
     * a phone.
     */
    private fun device(context: Context): Room.Device = if (CommonUtils.isPad(context)) Room.Device.AndroidPad else Room.Device.AndroidPhone

    /**
     * Mirrors networkType but returns Room.Network values, with the same Wi-Fi-first order and
     * UnknownNet as the fallback.
     */
    private fun network(context: Context): Room.Network {
        val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null || !info.isAvailable) {
            return Room.Network.UnknownNet
        }
        var netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (netWorkInfo?.isAvailable == true && (netWorkInfo.state == NetworkInfo.State.CONNECTED || netWorkInfo.state == NetworkInfo.State.CONNECTING)) {
            return Room.Network.Wifi
        } //check wifi type
        netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (netWorkInfo?.isAvailable == true && (netWorkInfo.state == NetworkInfo.State.CONNECTED || netWorkInfo.state == NetworkInfo.State.CONNECTING)) {
            return Room.Network.Mobile
        } //check mobile type
        return Room.Network.UnknownNet
    }
}
