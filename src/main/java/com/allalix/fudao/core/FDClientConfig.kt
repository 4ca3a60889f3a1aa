/*
 * Holds the application, user, base client info, cache directory and debug flag, and opens a
 * key-value store for this class. buildClientInfo copies the fixed fields of clientInfo into a new
 * ClientInfo. Its network field is read from ConnectivityManager at call time, so each call
 * reflects the current connection rather than the one present when the config was built.
 */
package com.allalix.fudao.core

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.allalix.yxsp.YxSPManager

import scheduling.Room

class FDClientConfig(
    val context: Application,
    val userInfo: UserInfo,
    val clientInfo: Room.ClientInfo,
    var cacheDir: String,
    val debug: Boolean = false
) {

    /**
     * The store is named by this class's simple name, FDClientConfig, and is opened with mode 0
     * when the config is constructed.
     */
    val spStore = YxSPManager.getYxSP(context, FDClientConfig::class.java.simpleName, 0)

    /**
     * 以当前网络类型重新生成客户端信息
     */
    fun buildClientInfo(): Room.ClientInfo {
        return Room.ClientInfo.newBuilder()
            .setDevice(clientInfo.device)
            .setApp(clientInfo.app)
            .setDeviceId(clientInfo.deviceId)
            .setDeviceModel(clientInfo.deviceModel)
            .setNetwork(getNetworkType(context))
            .setOsVersion(clientInfo.osVersion)
            .setAppVersion(clientInfo.appVersion)
            .build()
    }

    /**
     * With no active network, or one that is not available, the result is UnknownNet. Otherwise
     * Wi-Fi is checked before mobile, and CONNECTING counts the same as CONNECTED. For example,
     * Wi-Fi CONNECTING and mobile CONNECTED gives Wifi.
     */
    private fun getNetworkType(context: Context): Room.Network {
        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        if (activeNetInfo == null || !activeNetInfo.isAvailable) {
            return Room.Network.UnknownNet
        }
        // 判断WIFI
        var netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (null != netInfo && netInfo.isAvailable) {
            var state = netInfo.state
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return Room.Network.Wifi
                }
            }
        }
        // 判断移动网络
        netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (null != netInfo && netInfo.isAvailable) {
            var state = netInfo.state
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return Room.Network.Mobile
                }
            }
        }
        // This is reached when neither Wi-Fi nor mobile is connected or connecting, for example
        // when only some other active network type is up.
        return Room.Network.UnknownNet
    }

}
