package com.allalix.fudaoagora.corev4.supervise

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.core.im.IMService
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.v4.AppInfoProvider
import com.allalix.fudao.v4.FileCacheUtil
import com.allalix.fudao.v4.LoginError
import com.allalix.fudao.v4.UserInfo
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.YxFudaoConfig
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.FDCoreRTLogImpl
import com.allalix.fudaoagora.corev4.UmengEventImpl
import com.allalix.fudaoagora.corev3.softwarecheck.im.FudaoToolGateImpl
import com.allalix.fudaoagora.corev3.softwarecheck.im.FudaoToolIMDataImpl
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import gen.ServiceOuterClass
import java.util.UUID
import org.kodein.di.direct
import org.kodein.di.generic.instance
import scheduling.Room

object SuperviseInit {
    /**
     * appInfo is resolved eagerly when the object is first touched, so the kodein container must
     * be ready before any member of SuperviseInit is used. userInfoCache waits until its first
     * read.
     */
    private val appInfo: AppInfo = kodein().direct.instance()
    private val userInfoCache by lazy { kodein().direct.instance<UserInfoCache>() }
    private var oldFudaoInitialized = false
    private var newFudaoInitialized = false
    private var sdkStarted = false
    private var imInitialized = false

    fun initOldFudaoOnce(context: Application) {
        if (oldFudaoInitialized) return
        // The flag is set before the init runs, so a repeat call returns at once even if the first
        // init threw. A failed init is not retried.
        oldFudaoInitialized = true
        initOldFudao(context)
    }

    /**
     * @param classCacheName 班级缓存文件命名
     */
    fun initNewFudaoOnce(context: Application, classCacheName: String) {
        if (newFudaoInitialized) return
        newFudaoInitialized = true
        initNewFudao(context, classCacheName)
    }

    fun startFudao() {
        YxFudao.login(userInfoCache.getToken(), false,
                getOnlineRole(), object : YxFudao.LoginFudaoCallback {

            override fun onSuccess() {
            }

            override fun onLoginError(error: LoginError) {
                val message = "SuperviseInit startFailure msg == " + error.reason
            }
        })
    }


    fun initImOnce() {
        if (imInitialized) return
        imInitialized = true
        initIm()
    }

    /**
     * Only the IM flag is reset here. The old and new Fudao flags stay set, so after release their
     * *Once methods do nothing, while initImOnce will register and connect again.
     */
    fun release() {
        releaseFudao()
        imInitialized = false
    }

    fun logout() {
        // The dial listener is cleared before logout, so no dial callback arrives during or after
        // it.
        YxFudao.clearOnReceiveDialListener()
        YxFudao.logout()
    }


    private fun isDebugMode() = GlobalConfig.instance.isDebugMode


    private fun initOldFudao(application: Application) {
        val clientInfo = Room.ClientInfo.newBuilder()
                .setDevice(getDeviceType(application))
                .setApp(Room.APP.Fudao)
                .setAppVersion(getAppVersion(application))
                .setDeviceId(getDeviceId(application))
                .setNetwork(getNetwork(application))
                .setDeviceModel("${Build.MANUFACTURER}-${Build.MODEL}")
                .setOsVersion((Build.VERSION.SDK_INT).toString())
                .build()
        val fudaoConfig = FDClientConfig(application,
                object : com.allalix.fudao.core.UserInfo {
                    // The old client is always told the user is VIP and not a teacher.
                    override val isVip: Boolean get() = true

                    override val token: String get() = userInfoCache.getToken()

                    // The user id comes from the school code and the nickname from the user code.
                    // The new client's UserInfo below uses the same mapping for userId and
                    // accessToken, so keep the two in step.
                    override val userId: String get() = userInfoCache.getSchoolCode()

                    override val nickname: String get() = userInfoCache.getUserCode()

                    override val isTeacher: Boolean get() = false

                },
                clientInfo,
                if (FileCacheUtil.getRootDir() == null) "" else FileCacheUtil.getRootDir().absolutePath,
                isDebugMode())
        FDClient.init(fudaoConfig, FudaoToolGateImpl(), FDCoreRTLogImpl())
    }


    /**
     * IM data is set and the IM service registered before connect, so the service is in place when
     * the connection opens.
     */
    private fun initIm() {
        IMConfigHolder.imData = FudaoToolIMDataImpl()
        FDClient.register(ServiceOuterClass.Service.IM, IMService)
        FDClient.connect()
    }

    private fun releaseFudao() {
        FDClient.reconnect()
        FDClient.disconnect()
    }

    private fun initNewFudao(application: Application, classCacheName: String) {
        val userInfo = object : UserInfo {
            override fun getUserId(): String {
                return userInfoCache.getSchoolCode()
            }

            override fun getUserToken(): String {
                return userInfoCache.getToken()
            }

            override fun getRole(): OnlineRole {
                return getOnlineRole()
            }

            override fun getAccessToken(): String {
                return userInfoCache.getUserCode()
            }

            // No session id is ever supplied to the new client.
            override fun getSessionId(): String {
                return ""
            }
        }

        val appInfoProvider = object : AppInfoProvider{
            override fun remark(): String {
                return ""
            }

            override fun userId(): String {
                return userInfoCache.getSchoolCode()
            }

            override fun deviceModel(): String {
                return "${Build.MANUFACTURER}-${Build.MODEL}"
            }

            override fun appVersion(): String {
                return getAppVersion(application)
            }

            override fun appCode(): Int {
                return 2
            }

            override fun deviceId(): String {
                return getDeviceId(application)
            }

            override fun osVersion(): String {
                return (Build.VERSION.SDK_INT).toString()
            }

            override fun clientType(): Int {
                return getPlatformCode()
            }

            override fun netType(): Int {
                return networkTypeOf(application)
            }

            override var extraInfo: String = ""

        }

        val config = YxFudaoConfig(application, userInfo, appInfoProvider,
                if (FileCacheUtil.getRootDir() == null) "" else FileCacheUtil.getRootDir().absolutePath,
                classCacheName
                )
        YxFudao.init(config, FDClientLogApiImpl, UmengEventImpl, isDebugMode())
    }

    // 用户角色为 11 时以 CONSULTANT 身份上线，否则为 PLANNER
    private fun getOnlineRole(): OnlineRole {
        return when (userInfoCache.getRole()) {
            11 -> OnlineRole.CONSULTANT
            else -> OnlineRole.PLANNER
        }
    }

    private fun getAppVersion(context: Context): String {
        val pInfo = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // If the package lookup fails or has no versionName, the version is reported as the text
        // "NaN".
        return pInfo?.versionName ?: "NaN"
    }


    private fun getDeviceType(context: Context): Room.Device {
        return if (CommonUtils.isTablet(context)) Room.Device.AndroidPad else Room.Device.AndroidPhone
    }

    private fun getNetwork(context: Context): Room.Network {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // Wifi is checked before mobile, so a device with both reports Wifi. CONNECTING counts as
        // usable. With no available active network, the result is UnknownNet whatever the per-type
        // info says.
        return if (activeNetwork?.isAvailable == true) {
            val wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiNetInfo != null && wifiNetInfo.isAvailable && wifiNetInfo.state != null
                    && (wifiNetInfo.state == NetworkInfo.State.CONNECTED || wifiNetInfo.state == NetworkInfo.State.CONNECTING)) {
                Room.Network.Wifi
            } else {
                val mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                if (mobileNetInfo != null && mobileNetInfo.isAvailable && mobileNetInfo.state != null
                        && (mobileNetInfo.state == NetworkInfo.State.CONNECTED || mobileNetInfo.state == NetworkInfo.State.CONNECTING)) {
                    Room.Network.Mobile
                } else {
                    Room.Network.UnknownNet
                }
            }
        } else {
            Room.Network.UnknownNet
        }
    }

    // 2: wifi，1: 移动网络，0: 未知
    private fun networkTypeOf(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // This uses the same rules as getNetwork but returns int codes, so changes to one should
        // be made to both.
        return if (activeNetwork?.isAvailable == true) {
            val wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiNetInfo != null && wifiNetInfo.isAvailable && wifiNetInfo.state != null
                    && (wifiNetInfo.state == NetworkInfo.State.CONNECTED || wifiNetInfo.state == NetworkInfo.State.CONNECTING)) {
                2
            } else {
                val mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                if (mobileNetInfo != null && mobileNetInfo.isAvailable && mobileNetInfo.state != null
                        && (mobileNetInfo.state == NetworkInfo.State.CONNECTED || mobileNetInfo.state == NetworkInfo.State.CONNECTING)) {
                    1
                } else {
                    0
                }
            }
        } else {
            0
        }
    }

    /**
     * The id is created once and stored, so it stays stable across launches until the app's data
     * is cleared. A stored empty string counts as missing and is replaced. apply() writes in the
     * background, and the value is returned without waiting.
     */
    private fun getDeviceId(context: Context): String {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
        var deviceId = sharedPreferences.getString("device_id", "")
        if (deviceId.isNullOrEmpty()) {
            deviceId = UUID.randomUUID().toString()
            sharedPreferences.edit().putString("device_id", deviceId).apply()
        }

        return deviceId
    }

    private fun getPlatformCode(): Int {
        return 5
    }
}
