/*
 * Sets up and tears down the class-session stack in stages: initCore builds the FDClient with room
 * client info, init configures YxFudao with user and app info providers, start logs YxFudao in,
 * and startIm registers and connects the IM service. initCore, init, start and startIm are each
 * guarded by their own flag, so repeat calls do nothing. stopIm and stopNewFudao reset the IM and
 * login flags so those stages can run again. The ANDROID_HFS_P_PHONE device type skips the
 * FDClient and IM stages, while ANDROID_HFS_PHONE skips the YxFudao login and logout. In debug
 * builds, switches read from TestConfigCache decide whether login and the IM connection happen and
 * whether the parent role applies.
 */
package com.allalix.fudaoagora.corev4

import com.allalix.fudaoagora.corev3.GateImpl
import com.allalix.fudaoagora.corev3.IMDataImpl
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.GlobalAlertDialogManager
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.core.im.IMService
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.v4.AppInfoProvider
import com.allalix.fudao.v4.FileCacheUtil
import com.allalix.fudao.v4.LoginError
import com.allalix.fudao.RTMConnectedState
import com.allalix.fudao.v4.UserInfo
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.YxFudao.LoginFudaoCallback
import com.allalix.fudao.v4.YxFudaoConfig
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.corev4.fudao.dail.OnDialListenerImpl
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV
import gen.ServiceOuterClass
import java.util.UUID
import org.kodein.di.direct
import org.kodein.di.generic.instance
import scheduling.Room

object ClassInit {

    /**
     * Set by init and never cleared, so YxFudao is configured at most once while this object
     * lives.
     */
    private var newFudaoInitialized = false

    /**
     * Set by start and cleared by stopNewFudao; startWithHfs4p neither checks nor sets it.
     */
    private var loginStarted = false

    /**
     * Set by startIm and cleared by stopIm, so IM can be started again after a stop.
     */
    private var imInitialized = false

    /**
     * Set by initCore and never cleared; it is set even when the device type skips FDClient setup,
     * so later calls still return at once.
     */
    private var oldFudaoInitialized = false

    /**
     * Resolved when this object is first touched, unlike userInfoCache, which waits until its
     * first use.
     */
    private val appInfo: AppInfo = kodein.direct.instance()

    private val userInfoCache: UserInfoCache by lazy { kodein.direct.instance<UserInfoCache>() }

    private fun initImSdk() {
        // The IM data source and the service registration come before connect, so the connection
        // starts with IM already registered.
        IMConfigHolder.imData = IMDataImpl()
        FDClient.register(ServiceOuterClass.Service.IM, IMService)
        // In release builds this always connects; in debug builds it connects only when the test
        // switch behind isLoginRtIm is on.
        if (isLoginRtIm()) {
            FDClient.connect()
        }
    }

    private fun startNew(activity: YxBaseActivity, callback: LoginFudaoCallback) {
        // Login is skipped entirely when isLoginAgora is false, which can only happen in debug
        // builds.
        if (!isLoginAgora()) return
        // First launch with dialing enabled gives true; if either is false, the result is false,
        // no listeners are installed and login is told not to download all data.
        val needDownloadAllData = userInfoCache.isFirstLaunch() && FudaoApiImpl.isDialEnabled()
        if (needDownloadAllData) {
            YxFudao.setOnReceiveDialListener(OnDialListenerImpl(activity))
            YxFudao.setRTMConnectedStateListener {
                // Only the KICK_OUT state shows a dialog; every other state is ignored.
                if (it == RTMConnectedState.KICK_OUT) {
                    GlobalAlertDialogManager.showNewKickoutDialog(activity, "连接异常", "其他设备登录了您的账号，请重新登录")
                }
            }
        }
        YxFudao.login(
                userInfoCache.getToken(),
                needDownloadAllData,
                getOnlineRole(),
                callback)
    }

    /**
     * Falls back to an empty path both when the cache root is null and when looking it up throws.
     */
    private fun getRootDirPath(): String {
        return try {
            FileCacheUtil.getRootDir()?.absolutePath ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A failed lookup and a null versionName both yield the string NaN, so callers always get a
     * non-null value.
     */
    private fun getAppVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: "NaN"
    }

    /**
     * Encodes the connection as 2 for Wi-Fi, 1 for mobile and 0 otherwise. Wi-Fi wins when both
     * are up, CONNECTING counts like CONNECTED, and any exception gives 0.
     */
    private fun getNetworkCode(context: Context): Int {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = connectivityManager.activeNetworkInfo
            when {
                // Without an active, available network the result is 0 before either transport is
                // checked.
                activeNetInfo != null && activeNetInfo.isAvailable -> {
                    val wifiNetInfo =
                            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (wifiNetInfo != null && wifiNetInfo.isAvailable && wifiNetInfo.state != null
                            && (wifiNetInfo.state == NetworkInfo.State.CONNECTED
                            || wifiNetInfo.state == NetworkInfo.State.CONNECTING)) {
                        2
                    } else {
                        val mobileNetInfo = connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_MOBILE)
                        if (mobileNetInfo != null && mobileNetInfo.isAvailable
                                && mobileNetInfo.state != null
                                && (mobileNetInfo.state == NetworkInfo.State.CONNECTED
                                || mobileNetInfo.state == NetworkInfo.State.CONNECTING)) {
                            1
                        } else {
                            0
                        }
                    }
                }
                else -> {
                    0
                }
            }
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Runs the same checks as getNetworkCode but returns Wifi, Mobile or UnknownNet in the cases
     * where that method returns 2, 1 and 0.
     */
    private fun getNetwork(context: Context): Room.Network {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = connectivityManager.activeNetworkInfo
            when {
                activeNetInfo != null && activeNetInfo.isAvailable -> {
                    val wifiNetInfo =
                            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (wifiNetInfo != null && wifiNetInfo.isAvailable && wifiNetInfo.state != null
                            && (wifiNetInfo.state == NetworkInfo.State.CONNECTED
                            || wifiNetInfo.state == NetworkInfo.State.CONNECTING)) {
                        Room.Network.Wifi
                    } else {
                        val mobileNetInfo = connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_MOBILE)
                        if (mobileNetInfo != null && mobileNetInfo.isAvailable
                                && mobileNetInfo.state != null
                                && (mobileNetInfo.state == NetworkInfo.State.CONNECTED
                                || mobileNetInfo.state == NetworkInfo.State.CONNECTING)) {
                            Room.Network.Mobile
                        } else {
                            Room.Network.UnknownNet
                        }
                    }
                }
                else -> {
                    Room.Network.UnknownNet
                }
            }
        } catch (e: Exception) {
            Room.Network.UnknownNet
        }
    }

    /**
     * Both anonymous providers read userInfoCache and the device on every call instead of
     * capturing values now, so later token or network changes are seen by YxFudao.
     */
    private fun initNewFudao(context: Application, role: Int, classCacheName: String) {
        val yxFudaoConfig = YxFudaoConfig(context,
                object : UserInfo {
                    override fun getRole(): OnlineRole {
                        return getOnlineRole()
                    }

                    override fun getUserId(): String {
                        return userInfoCache.getRefreshToken()
                    }

                    override fun getUserToken(): String {
                        return userInfoCache.getToken()
                    }

                    override fun getAccessToken(): String {
                        return userInfoCache.getUserCode()
                    }

                    override fun getSessionId(): String {
                        // For a refresh token abc this yields p.abc.
                        return "p.${userInfoCache.getRefreshToken()}"
                    }
                },
                object : AppInfoProvider {

                    override var extraInfo: String = ""

                    override fun deviceId(): String {
                        return getOrCreateDeviceId(context)
                    }

                    override fun appVersion(): String {
                        return getAppVersionName(context)
                    }

                    override fun userId(): String {
                        return userInfoCache.getRefreshToken()
                    }

                    override fun clientType(): Int {
                        // Role 1 gives client type 2; any other role, including unknown values,
                        // gives 3.
                        return if (role == 1) {
                            2
                        } else {
                            3
                        }
                    }

                    override fun deviceModel(): String {
                        return "${Build.MANUFACTURER}-${Build.MODEL}"
                    }

                    override fun osVersion(): String {
                        return "${Build.VERSION.SDK_INT}"
                    }

                    override fun netType(): Int {
                        return getNetworkCode(context)
                    }

                    override fun remark(): String {
                        return ""
                    }

                    override fun appCode(): Int {
                        return mapRoleCode(role)
                    }
                },
                getRootDirPath(),
                classCacheName)
        // The rtc and qos URLs are read from YxFudao.config only after init has run.
        YxFudao.init(yxFudaoConfig, FDClientLogApiImpl, UmengEventImpl,
                isTestEnv())
        NetConfig.reportErrorUrls(
                listOf(YxFudao.config.rtcUrl, YxFudao.config.qosUrl))
    }

    private fun initOldFudao(context: Application) {

        // ClientInfo is built once, so the network type, app version and device id here are fixed
        // at setup time, while the userInfo getters below read the cache on each access.
        val clientInfo = Room.ClientInfo.newBuilder()
                .setDevice(context.getDeviceType())
                .setApp(if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE) {
                    Room.APP.Haofenshu
                } else Room.APP.Fudao)
                .setAppVersion(getAppVersionName(context))
                .setDeviceId(getOrCreateDeviceId(context))
                .setNetwork(getNetwork(context))
                .setDeviceModel("${Build.MANUFACTURER}-${Build.MODEL}")
                .setOsVersion("${Build.VERSION.SDK_INT}")
                .build()
        val userInfo = object : com.allalix.fudao.core.UserInfo {
            override val userId: String get() = userInfoCache.getRefreshToken()

            override val isVip: Boolean get() = userInfoCache.isFirstLaunch()

            override val token: String get() = userInfoCache.getToken()

            override val nickname: String get() = userInfoCache.getUserCode()

            override val isTeacher: Boolean get() = appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE
        }
        // A null cache root gives an empty path; otherwise the root is queried a second time for
        // its absolute path.
        val config =
                FDClientConfig(context, userInfo, clientInfo, if (FileCacheUtil.getRootDir() == null) {
                    ""
                } else {
                    FileCacheUtil.getRootDir().absolutePath
                }, isTestEnv())
        FDClient.init(config, GateImpl(), FDCoreRTLogImpl())
    }

    private fun getOnlineRole(): OnlineRole {
        // Checks run in order and the first match wins, so hasCity gives STUDENT even when later
        // checks would match. For example, hasCity false, isFirstLaunch false and
        // ANDROID_HFS_P_PHONE gives PARENT.
        return when {
            userInfoCache.hasCity -> {
                // 学生
                OnlineRole.STUDENT
            }
            userInfoCache.isFirstLaunch() -> {
                // 老师
                OnlineRole.TEACHER
            }
            appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE -> {
                OnlineRole.PARENT
            }
            isParentAttend() -> {
                OnlineRole.PARENT
            }
            else -> {
                // 学生
                OnlineRole.STUDENT
            }
        }
    }

    private fun mapRoleCode(role: Int): Int {
        // The device type overrides the role: ANDROID_HFS_PHONE gives 2 and ANDROID_HFS_P_PHONE
        // gives 6 whatever the role is. Otherwise roles 1, 2 and 3 give 1, 3 and 5, and any other
        // role gives 0, so role 2 on another device yields 3.
        return when (appInfo.deviceType) {
            DeviceType.ANDROID_HFS_PHONE -> {
                2
            }
            DeviceType.ANDROID_HFS_P_PHONE -> {
                6
            }
            else -> {
                when {
                    role == 1 -> 1
                    role == 2 -> 3
                    role == 3 -> 5
                    else -> 0
                }
            }
        }
    }

    // Only debug builds pointing at a non-release server count as a test environment
    private fun isTestEnv(): Boolean {
        return if (GlobalConfig.isDebugMode) {
            // Any env other than TEST, RELEASE or PRERELEASE also counts as test.
            when (NetConfig.env) {
                ENV.TEST -> true
                ENV.RELEASE, ENV.PRERELEASE -> false
                else -> true
            }
        } else {
            false
        }
    }

    /**
     * Release builds always return false; debug builds return the isShowAnswer switch from
     * TestConfigCache, which getOnlineRole uses to pick PARENT.
     */
    fun isParentAttend(): Boolean {
        return if (GlobalConfig.isDebugMode) {
            val instance = kodein.direct.instance<TestConfigCache>()
            instance.isShowAnswer()
        } else {
            false
        }
    }

    /**
     * Release builds always allow login; debug builds follow the isAutoSubmit switch.
     */
    private fun isLoginAgora(): Boolean {
        return if (GlobalConfig.isDebugMode) {
            val instance = kodein.direct.instance<TestConfigCache>()
            instance.isAutoSubmit()
        } else {
            true
        }
    }

    /**
     * Release builds always connect IM; debug builds follow the isTestFinished switch.
     */
    private fun isLoginRtIm(): Boolean {
        return if (GlobalConfig.isDebugMode) {
            val instance = kodein.direct.instance<TestConfigCache>()
            instance.isTestFinished()
        } else {
            true
        }
    }

    /**
     * Stores a random UUID in private preferences on the first call and returns the stored value
     * afterwards. A missing or empty stored value is treated as absent and replaced, and apply
     * writes in the background while the new id is returned at once.
     */
    private fun getOrCreateDeviceId(context: Context): String {
        val sp =
                context.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
        val storedDeviceId = sp.getString("device_id", "")
        return if (storedDeviceId.isNullOrEmpty()) {
            val newDeviceId = UUID.randomUUID().toString()
            sp.edit().putString("device_id", newDeviceId).apply()
            newDeviceId
        } else {
            storedDeviceId
        }
    }

    /**
     * Only pad detection matters here; every non-pad device is reported as AndroidPhone.
     */
    private fun Context.getDeviceType(): Room.Device {
        return if (CommonUtils.isPad(this)) {
            Room.Device.AndroidPad
        } else {
            Room.Device.AndroidPhone
        }
    }

    fun initCore(context: Application) {
        // The flag is set before the device check, so ANDROID_HFS_P_PHONE devices never run
        // initOldFudao and all later calls return at once.
        if (oldFudaoInitialized) return
        oldFudaoInitialized = true
        if (appInfo.deviceType != DeviceType.ANDROID_HFS_P_PHONE) {
            initOldFudao(context)
        }
    }

    fun init(context: Application, role: Int, classCacheName: String) {
        if (newFudaoInitialized) return
        // The flag is set before initNewFudao runs, so if setup throws, later calls will not try
        // again.
        newFudaoInitialized = true
        initNewFudao(context, role, classCacheName)
    }

    fun start(activity: YxBaseActivity) {
        // loginStarted stays set even on ANDROID_HFS_PHONE, where no login happens, until
        // stopNewFudao clears it.
        if (loginStarted) return
        loginStarted = true

        if (appInfo.deviceType != DeviceType.ANDROID_HFS_PHONE) {
            startNew(activity, object : LoginFudaoCallback {
                override fun onSuccess() {
                }

                override fun onLoginError(error: LoginError) {
                }
            })
        }
    }

    /**
     * Logs in without downloading all data and without dial or kick-out listeners. It bypasses
     * both the loginStarted guard and the isLoginAgora check, so every call reaches YxFudao.login.
     */
    fun startWithHfs4p() {
        YxFudao.login(
                userInfoCache.getToken(),
                false,
                getOnlineRole(),
                object : LoginFudaoCallback {
                    override fun onSuccess() {
                    }

                    override fun onLoginError(error: LoginError) {
                    }
                })
    }

    fun startIm() {
        if (imInitialized) return
        imInitialized = true
        // imInitialized is set even on ANDROID_HFS_P_PHONE, where the SDK is skipped, so later
        // calls return at once until stopIm.
        if (appInfo.deviceType != DeviceType.ANDROID_HFS_P_PHONE) {
            initImSdk()
        }
    }

    fun stopIm() {
        if (appInfo.deviceType != DeviceType.ANDROID_HFS_P_PHONE) {
            FDClient.reconnect()
            FDClient.disconnect()
        }
        // Cleared for every device type, so a following startIm runs its setup again.
        imInitialized = false
    }

    fun stopNewFudao() {
        // The dial listener is removed before logout, and loginStarted is cleared afterwards so
        // start can log in again.
        if (appInfo.deviceType != DeviceType.ANDROID_HFS_PHONE) {
            YxFudao.clearOnReceiveDialListener()
            YxFudao.logout()
        }
        loginStarted = false
    }
}
