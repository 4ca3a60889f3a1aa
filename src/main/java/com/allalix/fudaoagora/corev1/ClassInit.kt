/*
 * Sets up and runs two class-session stacks for the app: YxFudao, given a UserInfo and an
 * AppInfoProvider, and FDClient, given a Room.ClientInfo and its own UserInfo, both fed from
 * UserInfoCache and device data. The init entries pass configuration to each stack, start, startIm
 * and startWithHfs4p log in or connect, and stopLogin and stopIm undo that. Boolean flags turn
 * repeated entry calls into no-ops; only the login and IM flags are cleared again by their stop
 * methods. The device type from appInfo decides which paths run, and debug builds can flip several
 * switches through YxSP keys.
 */
package com.allalix.fudaoagora.corev1

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.GlobalAlertDialogManager
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.im.IMService
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.util.FileCacheUtil
import com.allalix.fudao.v1.AppInfoProvider
import com.allalix.fudao.v1.LoginError
import com.allalix.fudao.v1.RTMConnectedState
import com.allalix.fudao.v1.UserInfo
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.YxFudaoConfig
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV
import com.allalix.yxsp.YxSP
import gen.ServiceOuterClass
import java.util.UUID
import org.kodein.di.direct
import org.kodein.di.generic.instance
import scheduling.Room

object ClassInit {

    /**
     * Never cleared, so the new stack is initialised at most once per process.
     */
    private var newFudaoInitialized = false

    /**
     * Cleared by stopLogin, so start can run again after a stop.
     */
    private var loginStarted = false
    private var imStarted = false
    /**
     * Never cleared, and set even on HFS_P phones where the old stack is skipped.
     */
    private var oldFudaoInitialized = false

    /**
     * Resolved when the object is first touched, so the Kodein binding must exist by then;
     * userInfoCache below waits until first use.
     */
    private val appInfo: AppInfo = kodeinConfig.direct.instance()
    private val userInfoCache: UserInfoCache by lazy { kodeinConfig.direct.instance<UserInfoCache>() }

    fun initNewFudaoEntry(
        context: Application,
        loginType: Int,
        classCacheName: String
    ) {
        // The flag is set before the work, so if initNewFudao throws, later calls will not retry.
        if (newFudaoInitialized) return
        newFudaoInitialized = true
        initNewFudao(context, loginType, classCacheName)
    }

    fun start(activity: YxBaseActivity) {
        if (loginStarted) return
        loginStarted = true
        // Login is skipped on the HFS phone, but loginStarted is still set. Both callback results
        // are ignored.
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_PHONE) {
            startNew(activity, object: YxFudao.LoginFudaoCallback {
                override fun onLoginSuccess() {}
                override fun onLoginFailed(error: LoginError) {}
            })
        }
    }


    fun startIm() {
        if (imStarted) return
        imStarted = true
        // This excludes the HFS_P phone, while start excludes the HFS phone, so each device type
        // runs a different subset.
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_P_PHONE) {
            FDClient_start()
        }
    }      

    fun startWithHfs4p() {
        // Has no guard flag, so each call logs in again. Passing false for the IM flag means no
        // dial or kick-out listeners are set up, unlike startNew.
        YxFudao.login(userInfoCache.getUserId(), false, resolveOnlineRole(), object: YxFudao.LoginFudaoCallback {
            override fun onLoginSuccess() {}
            override fun onLoginFailed(error: LoginError) {}
        })
    }

    fun stopIm() {
        // Uses the same device check as startIm. The flag is cleared even if IM never started.
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_P_PHONE) {
            FDClient_stop()
        }
        imStarted = false
    }

    fun stopLogin() {
        // Uses the same device check as start, so logout only runs where login could have run.
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_PHONE) {
            YxFudao_stop()
        }
        loginStarted = false
    }

    // 新辅导初始化
    private fun initNewFudao(
        context: Application,
        loginType: Int,
        classCacheName: String
    ) {
        // Each getter reads the cache when it is called, so values follow the currently cached
        // user instead of a snapshot taken at init.
        val userInfo = object: UserInfo {
            override fun getRole(): OnlineRole {
                return resolveOnlineRole()
            }

            override fun getDeviceId(): String {
                return userInfoCache.getDeviceId()
            }

            override fun getNickname(): String {
                return userInfoCache.getNickname()
            }

            override fun getRtmToken(): String {
                // Prefixes the nickname with "p.", for example nickname "abc" gives "abc" →
                // "p.abc".
                return "p.${userInfoCache.getNickname()}"
            }

            override fun getUserId(): String {
                return userInfoCache.getUserId()
            }

        }

        val appInfoProvider = object : AppInfoProvider {

            override var extra: String = ""

            override fun getOsVersion(): String {
                return Build.VERSION.SDK_INT.toString()
            }

            override fun getAppType(): Int {
                // Login type 1 gives app type 2, and any other value gives 3.
                return if (loginType == 1)
                    2
                else
                    3
            }

            override fun getNetworkType(): Int {
                // Returns 0 for no network, 1 for mobile, 2 for Wi-Fi.
                return queryNetworkTypeCode(context)
            }

            override fun getLoginType(): Int {
                return mapLoginType(loginType)
            }

            override fun getChannel(): String {
                return ""
            }

            override fun getAppVersion(): String {
                return readAppVersion(context)
            }

            override fun getDeviceId(): String {
                // Comes from the persisted preference id, whereas userInfo.getDeviceId reads
                // userInfoCache, so the two objects can report different ids.
                return loadOrCreateDeviceId(context)
            }

            override fun getDeviceModel(): String {
                return "${Build.MANUFACTURER}-${Build.MODEL}"
            }

            override fun getNickname(): String {
                return userInfoCache.getNickname()
            }
        }

        // Uses an empty path when FileCacheUtil has no root directory.
        val cacheDir = if (FileCacheUtil.getRootDir() == null) {
            ""
        }else{
            FileCacheUtil.getRootDir().absolutePath
        }
        val yxFudaoConfig = YxFudaoConfig(
            context,
            userInfo,
            appInfoProvider,
            cacheDir,
            classCacheName
        )
        // The last argument enables non-release behaviour only under the conditions in
        // isNonReleaseEnv.
        YxFudao.init(
            yxFudaoConfig,
            FDClientLogApiImpl,
            UmengEventImpl,
            isNonReleaseEnv()
        )
        // Reads the primary and secondary hosts from YxFudao.config after init and registers both
        // with NetConfig as extra hosts.
        NetConfig.setExtraHosts(listOf(YxFudao.config.getPrimaryHost(), YxFudao.config.getSecondaryHost()))
    }
    /**
     * 仅在调试配置下，当前环境不是 release 或 prerelease 时返回 true
     */
    private fun isNonReleaseEnv(): Boolean {
        return if(GlobalConfig.isDebug()){
            val env = NetConfig.getEnv()
            when(env){
                ENV.RELEASE, ENV.PRERELEASE -> false
                else -> true
            }
        }else{
            // Non-debug builds always count as release, whatever NetConfig reports.
            false
        }
    }

    /**
     * 得到登录类型
     */
    private fun mapLoginType(
        loginType: Int
    ) = if (appInfo.getDeviceType() == DeviceType.ANDROID_HFS_PHONE) {
        // The device type takes precedence, so loginType is only used on other devices.
        2 // 手机版传2
    } else {
        if (appInfo.getDeviceType() == DeviceType.ANDROID_HFS_P_PHONE) {
            6
        } else {
            // For example, loginType 2 maps to 3, 3 maps to 5, and an unknown value such as 7 maps
            // to 0.
            when (loginType) {
                1 -> 1
                2 -> 3
                3 -> 5
                else -> 0
            }
        }
    }

    private fun queryNetworkTypeCode(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //获取NetworkInfo对象
        val networkInfo = cm.activeNetworkInfo
        //NetworkInfo对象为空或不可用 则代表没有网络
        return if (networkInfo == null || !networkInfo.isAvailable()) {
            // No active network, or one that is not available, gives 0.
            0
        } else {

            var test = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // Wi-Fi is checked first, so when Wi-Fi and mobile are both connected or connecting,
            // the result is 2.
            if (test != null && test.isAvailable && (test.state == NetworkInfo.State.CONNECTED || test.state == NetworkInfo.State.CONNECTING)) {
                return 2
            }

            test = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (test != null && test.isAvailable && (test.state == NetworkInfo.State.CONNECTED || test.state == NetworkInfo.State.CONNECTING)) {
                return 1
            }
            // An active network that is neither Wi-Fi nor mobile, such as Ethernet, also gives 0.
            0
        }

    }

    fun initOldFudaoEntry(context: Application) {
        if (oldFudaoInitialized) return
        oldFudaoInitialized = true
        // The flag was already set above, so HFS_P phones never build the old stack, even on a
        // later call.
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_P_PHONE) {
            initOldFudao(context)
        }
    }

    private fun initOldFudao(context: Application) {
        // Built once, so network, version and device model are fixed at init time, unlike
        // appInfoProvider, which queries on each call.
        val deviceInfo =
            Room.ClientInfo.newBuilder().setDevice(getDeviceType(context)).setApp(
                if (appInfo.getDeviceType() == DeviceType.ANDROID_HFS_PHONE) Room.APP.Haofenshu else Room.APP.Fudao
            ).setAppVersion(readAppVersion(context)).setDeviceId(loadOrCreateDeviceId(context)).setNetwork(
                getNetworkType(context)
            ).setDeviceModel("${Build.MANUFACTURER}-${Build.MODEL}").setOsVersion(Build.VERSION.SDK_INT.toString()).build()


        val userInfo = object : com.allalix.fudao.core.UserInfo {
            override fun getUserId(): String {
                return userInfoCache.getUserId()
            }

            override fun isTeacher(): Boolean {
                return userInfoCache.isTeacher()
            }

            override fun isHfsPhone(): Boolean {
                // True only for the HFS phone device type; HFS_P phones do not reach here.
                return appInfo.getDeviceType() == DeviceType.ANDROID_HFS_PHONE
            }

            override fun getDeviceId(): String {
                return userInfoCache.getDeviceId()
            }

            override fun getNickname(): String {
                return userInfoCache.getNickname()
            }

        }

        val data = com.allalix.fudao.core.FDClientConfig(
            context,
            userInfo,
            deviceInfo,
            if (FileCacheUtil.getRootDir() == null) {
                ""
            } else {
                FileCacheUtil.getRootDir().absolutePath
            },
            isNonReleaseEnv()
        )
        // The old stack gets a gate implementation and a real-time log implementation together
        // with the config.
        FDClient.init(data, GateImpl(), FDCoreRTLogImpl())
    }

    private fun getDeviceType(context: Context): Room.Device {
        // Pad detection decides between the AndroidPad and AndroidPhone device reported in
        // ClientInfo.
        return if (CommonUtils.isPad(context)) Room.Device.AndroidPad else Room.Device.AndroidPhone
    }

    //新直播时代登录
    private fun startNew(activity: YxBaseActivity, listener: YxFudao.LoginFudaoCallback) {
        // isLoginAgora is always true outside debug builds, so this early return can only happen
        // in debug builds.
        if (isLoginAgora().not()) {
            return
        }

        // IM login happens only for teachers when dialing is enabled; everyone else logs in
        // without IM.
        val imLoginType = if (userInfoCache.isTeacher() && FudaoApiImpl.isDialEnabled()) {
            true
        } else {
            false
        }

        // The listeners are registered before login, so dial and kick-out events that arrive
        // during login are not missed.
        if (imLoginType) {
            YxFudao.setOnReceiveDialListener(
                com.allalix.fudaoagora.corev1.fudao.dail.OnDialListenerImpl(activity)
            )
            YxFudao.setRtmConnectedStateListener {
                // Only KICK_OUT shows the dialog; every other connection state is ignored.
                if (it == RTMConnectedState.KICK_OUT) {
                    GlobalAlertDialogManager.showAlertDialog(
                        activity,
                        "连接异常",
                        "其他设备登录了您的账号，请重新登录"
                    )
                }
            }
        }
        YxFudao.login(userInfoCache.getUserId(), imLoginType, resolveOnlineRole(), listener)
    }

    private fun resolveOnlineRole(): OnlineRole {
        // The order decides the role: the student flag beats the teacher flag, and HFS_P forces
        // parent only for users who are neither.
        return when {
            userInfoCache.isStudent() -> 
                OnlineRole.STUDENT // 学生用户为学生端

            userInfoCache.isTeacher() -> 
                OnlineRole.TEACHER // 老师用户为教师端

            appInfo.getDeviceType() == DeviceType.ANDROID_HFS_P_PHONE ->
                OnlineRole.PARENT // hfs4p 强制为家长端

            // isParentAttend is false outside debug builds, so there the parent role comes only
            // from the HFS_P branch.
            isParentAttend() ->
                // 如果启用家长加入，则为家长端
                OnlineRole.PARENT
            else ->
                // 默认都为学生端
                OnlineRole.STUDENT
        }
    }

    // 启动IM
    private fun FDClient_start() {
        // The IM data and service are registered even when the debug switch skips connect.
        IMConfigHolder.setImData(IMDataImpl())
        FDClient.registerService(ServiceOuterClass.Service.IM, IMService)
        if(isLoginRtIm()){
            FDClient.connect()
        }
    }

    // 新直播时代IM登出
    private fun YxFudao_stop() {
        // Clears the dial listener before logout; the RTM state listener set in startNew stays
        // registered.
        YxFudao.clearOnReceiveDialListener()
        YxFudao.logout()
    }

    // 关闭FDClient
    private fun FDClient_stop() {
        // Disconnects first, then releases the client.
        FDClient.disconnect()
        FDClient.release()
    }

    /**
     * 网络信息
     */
    private fun getNetworkType(context: Context): Room.Network {

        // Uses the same decision order as queryNetworkTypeCode, but returns Room.Network values:
        // Wi-Fi before Mobile, otherwise UnknownNet.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //获取NetworkInfo对象
        val networkInfo = cm.activeNetworkInfo
        //NetworkInfo对象为空或不可用 则代表没有网络
        return if (networkInfo == null || !networkInfo.isAvailable()) {
            Room.Network.UnknownNet
        } else {

            var test = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (test != null && test.isAvailable && (test.state == NetworkInfo.State.CONNECTED || test.state == NetworkInfo.State.CONNECTING)) {
                return Room.Network.Wifi
            }

            test = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (test != null && test.isAvailable && (test.state == NetworkInfo.State.CONNECTED || test.state == NetworkInfo.State.CONNECTING)) {
                return Room.Network.Mobile
            }

            return Room.Network.UnknownNet
        }

    }

    private fun readAppVersion(context: Context): String {
        var version: String? = null
        try {
            version =
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns "NaN" when the lookup throws or versionName is null.
        return if (version == null) "NaN" else version
    }

    private fun loadOrCreateDeviceId(context: Context): String {
        // Stored in its own private preferences file, so the id survives restarts but not a clear
        // of app data.
        val sp = context.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
        var id = sp.getString("device_id", "")
        if (id.isNullOrEmpty()) {
            // A null or empty stored value causes a new random UUID. apply writes it
            // asynchronously, while this call returns the new value at once.
            id = UUID.randomUUID().toString()
            sp.edit().putString("device_id", id).apply()
        }
        return id
    }

    /**
     * Agora 登录开关，仅调试配置下读取
     */
    private fun isLoginAgora(): Boolean {
        return if(GlobalConfig.isDebug()){
            val yxSp: YxSP = kodeinConfig.direct.instance()
            // Defaults to true when the key was never set.
            yxSp.getBoolean("class_system_agora", true)
        }else
            true
    }

    /**
     * RT IM 登录开关，仅调试配置下读取
     */
    private fun isLoginRtIm(): Boolean {
        return if(GlobalConfig.isDebug()){
            val yxSp: YxSP = kodeinConfig.direct.instance()
            // Defaults to true, so without the key IM connects just as in release.
            yxSp.getBoolean("class_system_rt_im", true)
        }else
            true
    }

    /**
     * 家长端登录开关
     */
    fun isParentAttend(): Boolean {
        // Public, unlike the other switches; defaults to false, and release builds always return
        // false.
        return if(GlobalConfig.isDebug()){
            val yxSp: YxSP = kodeinConfig.direct.instance()
            yxSp.getBoolean("class_system_parent_attend", false)
        }else
            false
    }
}
