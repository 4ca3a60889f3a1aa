/*
 * Sets up, starts and stops two classroom client stacks. The newer stack runs through YxFudao: it
 * is initialised with a config, then logged in and out. The older stack runs through FDClient: it
 * is initialised with room client info, then its IM service is registered, connected, stopped and
 * released. Each public entry point sets a guard flag before doing its work, so repeat calls do
 * nothing until stop or stopIm clears loginStarted or imStarted; the two init flags are never
 * cleared. The injected device type decides which steps are skipped. Expected order:
 * initNewFudaoOnce before start or startWithHfs4p, and initOldFudaoOnce before startIm.
 */
package com.allalix.fudaoagora.core

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.AppInfoProvider
import com.allalix.fudao.GlobalAlertDialogManager
import com.allalix.fudao.LoginError
import com.allalix.fudao.RTMConnectedState
import com.allalix.fudao.UserInfo
import com.allalix.fudao.YxFudao
import com.allalix.fudao.YxFudaoConfig
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.core.im.IMService
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.util.FileCacheUtil
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.core.fudao.dail.OnDialListenerImpl
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV
import com.allalix.yxsp.YxSP
import gen.ServiceOuterClass
import org.kodein.di.direct
import org.kodein.di.generic.instance
import scheduling.Room
import java.util.UUID

object ClassInit {

    /**
     * Each flag is set true before the guarded work runs, so an exception in that work still
     * leaves it set and later calls return early.
     */
    private var newFudaoInited = false
    private var loginStarted = false
    private var imStarted = false
    private var oldFudaoInited = false

    /**
     * Resolved as soon as the object is first touched, so the Kodein container must already be
     * built; userInfoCache waits until first use.
     */
    private val appInfo: AppInfo = appKodein().direct.instance()
    private val userInfoCache: UserInfoCache by lazy { appKodein().direct.instance<UserInfoCache>() }

    fun initNewFudaoOnce(application: Application, grade: Int, classCacheName: String) {
        if (newFudaoInited) {
            return
        }

        // Set before initialising, so a second call returns early even if this one throws.
        newFudaoInited = true

        initNewFudao(application, grade, classCacheName)
    }

    fun start(activity: YxBaseActivity) {
        if (loginStarted) {
            return
        }
        // Set before the device check, so on the HFS phone the flag is still raised and stop()
        // still clears it.
        loginStarted = true

        if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE) {
            return
        }

        // The callback ignores both outcomes, so a failed login leaves loginStarted true until
        // stop() runs.
        startNew(activity, object : YxFudao.LoginFudaoCallback {

            override fun onLoginError(error: LoginError) {
            }

            override fun onLoginSuccess() {
            }
        })
    }

    fun startIm() {
        if (imStarted) {
            return
        }
        imStarted = true

        // The P phone skips IM entirely, matching initOldFudaoOnce, which never initialises
        // FDClient there.
        if (appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
            return
        }

        initIm()
    }

    fun startWithHfs4p() {
        // Has no guard flag and always passes false for Agora, so it skips the isLoginAgora check
        // and registers no dial or kick-out listeners.
        YxFudao.login(userInfoCache.userId, false, resolveOnlineRole(), object : YxFudao.LoginFudaoCallback {
            override fun onLoginSuccess() {
            }

            override fun onLoginError(error: LoginError) {
            }
        })
    }

    fun stopIm() {
        // Mirrors the device check in startIm, so FDClient is only torn down where it was started;
        // clearing imStarted lets startIm run again.
        if (appInfo.deviceType != DeviceType.ANDROID_HFS_P_PHONE) {
            stopFdClient()
        }
        imStarted = false
    }

    fun stop() {
        // Mirrors start(): the HFS phone never logged in, so there is nothing to log out.
        if (appInfo.deviceType != DeviceType.ANDROID_HFS_PHONE) {
            stopFudao()
        }
        loginStarted = false
    }

    private fun initNewFudao(application: Application, grade: Int, classCacheName: String) {
        // Every getter reads the cache when it is called, so the SDK sees the current user rather
        // than a snapshot taken at init time.
        val loginApi = object : UserInfo {
            override fun getUserToken() = userInfoCache.userToken
            override fun getUserName() = userInfoCache.userName
            // For example, user name "li" yields "p.li".
            override fun getUserAvatar() = "p.${userInfoCache.userName}"
            override fun getUserId() = userInfoCache.userId
            override fun getOnlineRole(): OnlineRole {
                return resolveOnlineRole()
            }

        }

        // This local shadows the appInfo field only inside initNewFudao; gradeCodeOf still reads
        // the injected field.
        val appInfo = object : AppInfoProvider {
            override fun getChannel(): String {
                return ""
            }

            override fun getUserName(): String {
                return userInfoCache.userName
            }

            override fun getDeviceId(): String {
                // The qualifier is needed because an unqualified call would resolve to this
                // provider's own getDeviceId and recurse.
                return this@ClassInit.getDeviceId(application)
            }

            override fun getOsVersion(): String {
                return android.os.Build.VERSION.SDK_INT.toString()
            }

            override fun getGradeCode(): Int {
                return gradeCodeOf(grade)
            }

            override fun getVersionName(): String {
                return this@ClassInit.getVersionName(application)
            }

            override fun getAppPlatform(): Int {
                // Grade 1 gives platform 2, and every other grade, including unknown ones, gives
                // 3.
                return if (grade ==1) {
                    2
                } else {
                    3
                }
            }

            override fun getDeviceModel(): String {
                return Build.MANUFACTURER + "-" + Build.MODEL
            }

            override fun getNetworkType(): Int {
                return getNetworkState(application)
            }

            override var extraData: String = ""
        }

        // If there is no cache root directory, an empty path is passed.
        val config = YxFudaoConfig(application, loginApi, appInfo, FileCacheUtil.getRootDir()?.absolutePath
                ?: "", classCacheName)
        YxFudao.init(config, FDClientLogApiImpl, UmengEventImpl, isTestEnv())
        // Must come after init, because it reads the URLs from the config that init stores.
        NetConfig.registerHosts(listOf(YxFudao.config.rtcBaseUrl, YxFudao.config.qosBaseUrl))
    }

    private fun isTestEnv(): Boolean {
        // True only in debug builds whose environment is neither RELEASE nor PRERELEASE; release
        // builds always report false.
        return if (GlobalConfig.isDebug) {
            when (NetConfig.env) {
                ENV.RELEASE, ENV.PRERELEASE -> false
                else -> true
            }
        } else {
            false
        }
    }

    private fun gradeCodeOf(grade: Int): Int {
        // Device type overrides grade: the HFS phone gives 2 and the P phone gives 6. Otherwise
        // grade 1 maps to 1, 2 to 3, 3 to 5, and anything else to 0.
        return if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE) {
            2
        } else if (appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
            6
        } else {
            when (grade) {
                1 -> 1
                2 -> 3
                3 -> 5
                else -> 0
            }
        }
    }

    /**
     * Returns 0 when there is no usable network, 2 for wifi and 1 for mobile. Wifi is checked
     * first, so 2 wins when both are up, and CONNECTING counts as connected.
     */
    private fun getNetworkState(context: Context): Int {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connManager.activeNetworkInfo
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return 0
        }

        val wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (null != wifiInfo && wifiInfo.isAvailable()) {
            val state = wifiInfo.state
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return 2
                }
            }
        }

        val mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (null != mobileInfo && mobileInfo.isAvailable()) {
            val state = mobileInfo.state
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return 1
                }
            }
        }
        return 0
    }


    fun initOldFudaoOnce(application: Application) {
        if (oldFudaoInited) {
            return
        }
        oldFudaoInited = true

        // The P phone is marked initialised without initialising, so a later call on it also does
        // nothing.
        if (appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
            return
        }

        initOldFudao(application)
    }

    private fun initOldFudao(application: Application) {
        val app = application
        val clientInfo = Room.ClientInfo.newBuilder().setDevice(resolveDevice(app))
                .setApp(if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE) Room.APP.Haofenshu else Room.APP.Fudao)
                .setAppVersion(getVersionName(app))
                .setDeviceId(getDeviceId(app))
                .setNetwork(resolveNetwork(app))
                .setDeviceModel(Build.MANUFACTURER + "-" + Build.MODEL)
                .setOsVersion(android.os.Build.VERSION.SDK_INT.toString()).build()
        // Fully qualified because the imported UserInfo is the newer stack's interface.
        val userInfo = object : com.allalix.fudao.core.UserInfo {
            override fun getUserToken(): String {
                return userInfoCache.userToken
            }

            override fun getUserName(): String {
                return userInfoCache.userName
            }

            override fun getUserId(): String {
                return userInfoCache.userId
            }

            override fun isTeacher(): Boolean {
                return userInfoCache.isTeacher
            }
            override fun isHaofenshu(): Boolean {
                return appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE
            }
        }

        val fdConfig = FDClientConfig(application, userInfo, clientInfo, FileCacheUtil.getRootDir()?.absolutePath
                ?: "", isTestEnv())
        // Gets fresh GateImpl and FDCoreRTLogImpl instances on each init, but the oldFudaoInited
        // guard means this runs once per process.
        FDClient.init(fdConfig, GateImpl(), FDCoreRTLogImpl())
    }

    private fun resolveDevice(context: Context): Room.Device {
        return if (CommonUtils.isPad(context)) {
            Room.Device.AndroidPad
        } else {
            Room.Device.AndroidPhone
        }
    }

    private fun startNew(activity: YxBaseActivity, callback: YxFudao.LoginFudaoCallback) {

        // In debug builds with the Agora switch off, this returns without logging in or invoking
        // the callback, while loginStarted stays true.
        if (!isLoginAgora()) return

        // Agora is used only for teachers with the feature enabled; only then are the
        // incoming-dial handler and kick-out alert registered.
        val isAgora = userInfoCache.isTeacher && FudaoApiImpl.isAgoraEnabled()
        if (isAgora) {
            YxFudao.setOnReceiveDialListener(OnDialListenerImpl(activity))
            YxFudao.setRTMConnectedStateListener {
                if (it == RTMConnectedState.KICK_OUT) {
                    // Shown when RTM reports KICK_OUT.
                    GlobalAlertDialogManager.showAlertDialog(activity, "连接异常", "其他设备登录了您的账号，请重新登录")
                }
            }
        }
        YxFudao.login(userInfoCache.userId, isAgora, resolveOnlineRole(), callback)
    }

    private fun resolveOnlineRole(): OnlineRole {
        // The first match wins: the student flag beats the teacher flag, and the parent role comes
        // only from the P phone or the debug switch. All other users fall back to student.
        return when {
            userInfoCache.isStudent -> OnlineRole.STUDENT
            userInfoCache.isTeacher -> OnlineRole.TEACHER
            appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE -> OnlineRole.PARENT
            isParentAttend() -> OnlineRole.PARENT
            else -> OnlineRole.STUDENT
        }
    }

    private fun initIm() {
        val service = ServiceOuterClass.Service.IM
        val imService = IMService
        // The IM config holder is filled before the service is registered.
        IMConfigHolder.init(IMDataImpl())
        FDClient.registerService(service, imService)
        // Connection is skipped only in debug builds with the IM switch off; the service is still
        // registered in that case.
        if (isLoginRtIm())
            FDClient.connect()
    }

    private fun stopFudao() {
        // The dial listener is cleared before logout.
        YxFudao.clearOnReceiveDialListener()
        YxFudao.logout()
    }

    private fun stopFdClient() {
        // Stops the client before releasing it.
        FDClient.stop()
        FDClient.release()
    }

    /**
     * Same detection rules as getNetworkState but returns Room enums; keep the two in step when
     * changing either.
     */
    private fun resolveNetwork(context: Context): Room.Network {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connManager.activeNetworkInfo
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return Room.Network.UnknownNet
        }

        val wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (null != wifiInfo && wifiInfo.isAvailable()) {
            val state = wifiInfo.state
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return Room.Network.Wifi
                }
            }
        }

        val mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (null != mobileInfo && mobileInfo.isAvailable()) {
            val state = mobileInfo.state
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return Room.Network.Mobile
                }
            }
        }
        return Room.Network.UnknownNet
    }

    private fun getVersionName(context: Context): String {
        var versionName: String? = null
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Falls back to "NaN" when the package lookup throws or versionName is null.
        return versionName ?: "NaN"
    }

    private fun getDeviceId(context: Context): String {
        // On first use a random UUID is stored in private preferences, and later calls return it,
        // so the id stays stable until the app's data is cleared.
        val sp = context.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
        val savedDeviceId = sp.getString("device_id", "")
        if (!savedDeviceId.isNullOrEmpty()) {
            return savedDeviceId
        }

        val deviceId = UUID.randomUUID().toString()
        sp.edit().putString("device_id", deviceId).apply()
        return deviceId
    }

    /**
     * 是否接入声网，默认接。
     */
    private fun isLoginAgora(): Boolean {
        // Release builds always connect; debug builds read a toggle that defaults to on.
        return if (GlobalConfig.isDebug) {
            appKodein().direct.instance<YxSP>().getBoolean("class_system_agora", true)
        } else {
            true
        }
    }

    /**
     * 是否接入IM，默认接入。
     */
    private fun isLoginRtIm(): Boolean {
        return if (GlobalConfig.isDebug) {
            // Same pattern as isLoginAgora, with its own preference key.
            appKodein().direct.instance<YxSP>().getBoolean("class_system_rt_im", true)
        } else {
            true
        }
    }

    fun isParentAttend(): Boolean {
        // Public, so other code can query it; it is only ever true in debug builds with the switch
        // on.
        return if (GlobalConfig.isDebug) {
            appKodein().direct.instance<YxSP>().getBoolean("class_system_parent_attend", false)
        } else {
            false
        }
    }
}
