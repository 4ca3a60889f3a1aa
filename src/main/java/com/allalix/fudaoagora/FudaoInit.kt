/*
 * Sets up, starts and tears down two classroom client stacks: an older one built on FDClient, with
 * a Room.ClientInfo descriptor and an IM service, and a newer one driven by YxFudao login. The
 * device type from the injected AppInfo picks which stacks run: ANDROID_HFS_P_PHONE skips the
 * older stack, ANDROID_HFS_PHONE skips the newer one, and any other type runs both. initialize
 * configures FDClient and YxFudao, start connects and logs them in from an activity, and onStop
 * disconnects and releases them. User identity is read from the injected UserInfoCache on each
 * call, and debug builds read feature toggles from YxSP.
 */
package com.allalix.fudaoagora

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build

import com.github.salomonbrys.kodein.instance
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.AppInfoProvider
import com.allalix.fudao.FDCoreRTLogImpl
import com.allalix.fudao.GateImpl
import com.allalix.fudao.GlobalAlertDialogManager
import com.allalix.fudao.IMDataImpl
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
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.fudao.dail.OnDialListenerImpl
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV
import com.allalix.yxsp.YxSP

import gen.ServiceOuterClass

import java.util.UUID

import scheduling.Room

object FudaoInit {

    /**
     * Set before any setup work runs, so a second call to initialize returns at once, even if the
     * first call threw partway through.
     */
    private var initialized = false

    fun initialize(context: Application,appType:Int,classCacheName:String) {
        if(initialized)return
        initialized = true
        // Both checks can pass. ANDROID_HFS_PHONE gets only the older stack, ANDROID_HFS_P_PHONE
        // gets only the newer one, and every other device type gets both.
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_P_PHONE) {
            initOldFudao(context)
        }
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_PHONE) {
            initNewFudao(context,appType,classCacheName)
        }

    }


    /**
     * Uses the same device split as initialize. The login callback ignores both success and error,
     * so a failed login leaves no trace here.
     */
    fun start(activity: YxBaseActivity) {
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_P_PHONE) {
            initIm()
        }
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_PHONE) {
            startNew(activity, object : YxFudao.LoginFudaoCallback {
                override fun onError(error: LoginError) {

                }

                override fun onSuccess() {

                }
            })
        }
    }

    /**
     * Logs in to the newer stack with the dialer off, and skips the device-type check and the
     * Agora toggle that start applies.
     */
    fun startWithHfs4p() {
        YxFudao.login(userInfoCache.getUserId(),false,getOnlineRole(),object : YxFudao.LoginFudaoCallback{
            override fun onSuccess() {
            }

            override fun onError(error: LoginError) {
            }

        })
    }


    /**
     * Uses the same device split as initialize, so it tears down exactly the stacks that were set
     * up.
     */
    fun onStop() {
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_P_PHONE) {
            stopFdClient()
        }
        if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_PHONE) {
            stopFudao()
        }
    }

    /**
     * 新陪练系统初始化
     */
    private fun initNewFudao(application: Application,appType:Int,classCacheName:String) {
        // Each getter reads the cache when called, so a later change of user is picked up without
        // calling init again. The RTM account is the user name with a "p." prefix; for example,
        // user "li" becomes "p.li".
        val accountInfo = object : UserInfo {
            override fun getToken(): String = userInfoCache.getToken()

            override fun getUserName(): String = userInfoCache.getUserName()

            override fun getRtmAccount(): String = "p.${userInfoCache.getUserName()}"

            override fun getUserId(): String = userInfoCache.getUserId()
        }
        val yxfBaseInfoProvider = object : AppInfoProvider {
            override fun deviceId(): String = getDeviceId(application)

            override fun osVersion(): String = Build.VERSION.SDK_INT.toString()

            override fun role(): Int = resolveRole(appType)

            override fun appVersion(): String = getAppVersion(application)

            // appType 1 reports client type 2; any other appType reports 3.
            override fun clientType(): Int = if (appType == 1)
                2
            else
                3

            override fun deviceModel(): String = Build.MANUFACTURER + "-" + Build.MODEL

            override fun networkType(): Int = getNetworkType(application)

            override fun channel(): String =""

        }
        // An empty path is passed when the cache root directory is null.
        val currentVideoCacheDir = if (FileCacheUtil.getRootDir() == null) "" else FileCacheUtil.getRootDir().absolutePath

        YxFudao.init(YxFudaoConfig( application,accountInfo, yxfBaseInfoProvider,currentVideoCacheDir,classCacheName),FDClientLogApiImpl ,UmengEventImpl.instance,isTestEnv())
        // Runs after YxFudao.init so that the main and backup hosts come from the configuration
        // just created; both are then added to NetConfig's extra hosts.
        NetConfig.setExtraHosts(listOf( YxFudao.getHostConfig().getMainHost(),YxFudao.getHostConfig().getBackupHost()))
    }


    /**
     * Only debug builds can target a test environment. In debug, RELEASE and PRERELEASE count as
     * live and any other env counts as test; release builds always return false.
     */
    private fun isTestEnv(): Boolean {
        return if (GlobalConfig.isDebug()) {
            when (NetConfig.getEnv()) {
                ENV.RELEASE, ENV.PRERELEASE -> false
                else -> true
            }
        } else {
            false
        }
    }

    /**
     * On a non-HFS device, appType 1 gives role 1 and any other appType gives 3. Both HFS device
     * types give role 2, whatever the appType.
     */
    private fun resolveRole(appType: Int): Int =
            if (appInfo.getDeviceType() != DeviceType.ANDROID_HFS_PHONE &&
                    appInfo.getDeviceType() != DeviceType.ANDROID_HFS_P_PHONE
            ) {
                if (appType == 1)
                    1
                else
                    3
            } else {
                2
            }


    /**
     * Returns 0 for no usable network, 2 for Wi-Fi and 1 for mobile. A CONNECTING state counts as
     * connected. Wi-Fi is checked first, so it wins when both are up. getNetwork applies the same
     * logic but returns Room.Network values.
     */
    private fun getNetworkType(context: Context): Int {
        val connectMgr =  context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectMgr.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
            return 0
        } else {
            //WIFI
            val wifiNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable){
                val wifiState = wifiNetworkInfo.state
                if(wifiState!=null)
                    if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                        return 2
                    }
            }

            //MOBILE
            val mobileNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if(mobileNetworkInfo !=null&&mobileNetworkInfo.isAvailable){
                val mobileState= mobileNetworkInfo.state
                if(mobileState !=null)
                    if (mobileState  == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                        return 1
                    }
            }
            return 0
        }
    }



    /**
     * 老陪练系统初始化
     */
    private fun initOldFudao(application: Application) {
        // The app is tagged Haofenshu only on ANDROID_HFS_PHONE and Fudao otherwise. This method
        // never runs on ANDROID_HFS_P_PHONE.
        val clientInfo = Room.ClientInfo.newBuilder()
            .setDevice(getBackendDevice(application))
            .setApp(
                if (appInfo.getDeviceType() == DeviceType.ANDROID_HFS_PHONE) Room.APP.Haofenshu
                else Room.APP.Fudao
            )
            .setAppVersion(getAppVersion(application))
            .setDeviceId(getDeviceId(application))
            .setNetwork(getNetwork(application))
            .setDeviceModel(android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL)
            .setOsVersion(Build.VERSION.SDK_INT.toString())
            .build()

        // Getters read the cache on each call. isHaofenshu is true only on ANDROID_HFS_PHONE,
        // matching the app tag in clientInfo.
        val userInfo = object : com.allalix.fudao.core.UserInfo {
            override fun getUserId(): String = userInfoCache.getUserId()

            override fun isTeacher(): Boolean = userInfoCache.isTeacher()

            override fun getToken(): String = userInfoCache.getToken()

            override fun getUserName(): String = userInfoCache.getUserName()

            override fun isHaofenshu(): Boolean = appInfo.getDeviceType() == DeviceType.ANDROID_HFS_PHONE

        }

        val currentVideoCacheDir = if (FileCacheUtil.getRootDir() == null) "" else FileCacheUtil.getRootDir().absolutePath

        // The test-environment flag is fixed at init time, so changing the debug env afterwards
        // has no effect until the process restarts.
        FDClient.init(
            FDClientConfig(
                application,
                userInfo,
                clientInfo,
                currentVideoCacheDir,
                isTestEnv()
            )
            ,GateImpl(),
            FDCoreRTLogImpl()
        )
    }

    private fun getBackendDevice(context: Context): Room.Device {
        // The device kind comes from CommonUtils.isPad, so a tablet reports AndroidPad and
        // anything else reports AndroidPhone.
        return if (CommonUtils.isPad(context)) Room.Device.AndroidPad else Room.Device.AndroidPhone
    }

    /**
     * Resolved eagerly when FudaoInit is first touched, so the kodein container must already hold
     * an AppInfo by then.
     */
    private val appInfo: AppInfo = kodein.instance()

    private fun startNew(activity: YxBaseActivity, callback: YxFudao.LoginFudaoCallback) {
        // Login is skipped entirely when the Agora toggle is off, which can only happen in debug
        // builds. The callback is then never invoked.
        if (!isAgoraEnabled()) {
            return
        }

        // The dialer is used only when the user is a teacher and FudaoApiImpl reports dialing
        // enabled. Its listeners are registered before login so that no event arrives unhandled.
        val useDailer = userInfoCache.isTeacher()&&(FudaoApiImpl.isDialEnabled())
        if (useDailer) {
            //如果是陪练，开启拨打电话的监听
            YxFudao.setOnReceiveDialListener(OnDialListenerImpl(activity))
            //开启fudao的监听
            YxFudao.setRtmStateListener {
                // A KICK_OUT state shows an alert on the activity passed to start, so that
                // activity is held by the listener.
                if (it == RTMConnectedState.KICK_OUT) {
                    GlobalAlertDialogManager.showAlert(
                        activity,
                        "连接异常",
                        "其他设备登录了您的账号，请重新登录"
                    )
                }
            }
        }
        // useDailer is passed through, so login knows whether the dial listener was set up.
        YxFudao.login(userInfoCache.getUserId(),useDailer ,getOnlineRole(), callback)
    }

    /**
     * Order matters: the student flag wins over the teacher flag. Otherwise ANDROID_HFS_P_PHONE or
     * the debug parent-attend toggle gives PARENT. For example, a user who is neither student nor
     * teacher, on ANDROID_HFS_PHONE with the toggle off, falls through to STUDENT.
     */
    private fun getOnlineRole(): OnlineRole =
        when {
            userInfoCache.isStudent() -> OnlineRole.STUDENT
            userInfoCache.isTeacher() -> OnlineRole.TEACHER
            appInfo.getDeviceType() == DeviceType.ANDROID_HFS_P_PHONE -> OnlineRole.PARENT
            isParentAttend() -> OnlineRole.PARENT
            else -> OnlineRole.STUDENT
        }


    private fun initIm() {
        // IM data and the IM service are registered before connect, so they are in place when the
        // connection opens.
        IMConfigHolder.setImData(IMDataImpl())
        FDClient.registerService(ServiceOuterClass.Service.IM, IMService)
        // Connecting can be turned off only through the debug toggle; release builds always
        // connect.
        if (isRtImEnabled()) {
            FDClient.connect()
        }
    }

    private fun stopFudao() {
        // Logout comes before release so the session ends while the client is still alive.
        YxFudao.logout()
        YxFudao.release()
    }

    private fun stopFdClient() {
        // Disconnect comes before release, the same order as stopFudao.
        FDClient.disconnect()
        FDClient.release()
    }


    /**
     * Mirrors getNetworkType, mapping no network to UnknownNet, Wi-Fi to Wifi and mobile to
     * Mobile. Wi-Fi takes priority here as well.
     */
    private fun getNetwork(context: Context): Room.Network {
        val connectMgr =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectMgr.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
            return Room.Network.UnknownNet
        } else {
            //WIFI
            val wifiNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable){
                val wifiState = wifiNetworkInfo.state
                if(wifiState!=null)
                    if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                        return Room.Network.Wifi
                    }
            }

            //MOBILE
            val mobileNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if(mobileNetworkInfo !=null&&mobileNetworkInfo.isAvailable){
                val mobileState= mobileNetworkInfo.state
                if(mobileState !=null)
                    if (mobileState  == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                        return Room.Network.Mobile
                    }
            }
            return Room.Network.UnknownNet
        }
    }

    private fun getAppVersion(context: Context): String {
        var versionName: String? = null
        try {
            val packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Falls back to "NaN" when the package lookup throws or versionName is null.
        return versionName ?: "NaN"
    }


    /**
     * A random UUID is created on first use and stored in the "fd_device_info" preferences. It
     * stays stable until the app data is cleared, and a stored empty string counts as missing.
     */
    private fun getDeviceId(context: Context): String {
        val deviceIdSP = context.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
        val deviceId = deviceIdSP.getString("device_id", "")
        return if (deviceId.isNotEmpty()) {
            deviceId
        } else {
            val androidId = UUID.randomUUID().toString()
            deviceIdSP.edit().putString("device_id", androidId).apply()
            androidId
        }
    }

    /**
     * In debug builds the "class_system_agora" toggle is read with a default of true; release
     * builds are always enabled.
     */
    private fun isAgoraEnabled(): Boolean {
        return if (GlobalConfig.isDebug()) {
            val sp: YxSP = kodein.instance()
            sp.b("class_system_agora", true)
        } else {
            true
        }
    }

    /**
     * Same pattern as isAgoraEnabled, using the "class_system_rt_im" toggle with a default of
     * true.
     */
    private fun isRtImEnabled(): Boolean {
        return if (GlobalConfig.isDebug()) {
            val sp: YxSP = kodein.instance()
            sp.b("class_system_rt_im", true)
        } else {
            true
        }
    }

     /**
      * Unlike the other toggles, this one defaults to false and is public. Release builds always
      * return false.
      */
     fun isParentAttend(): Boolean {
        return if (GlobalConfig.isDebug()) {
            val sp: YxSP = kodein.instance()
            sp.b("class_system_parent_attend", false)
        } else {
            false
        }
    }

    /**
     * Resolved from kodein on first access rather than when the object is created, unlike appInfo.
     */
    private val userInfoCache: UserInfoCache by lazy { kodein.instance<UserInfoCache>() }
}
