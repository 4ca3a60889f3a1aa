package com.allalix.fudao.core

import android.app.Application
import com.allalix.fudao.core.gateping.GateInfo
import com.allalix.fudao.core.gateping.IGate
import com.allalix.liveroomstub.LiveRoomStub
import io.reactivex.Flowable
import org.robolectric.RuntimeEnvironment
import scheduling.Room
import java.lang.reflect.Proxy

/**
 * Starts FDClient for student [user] ([userToken], [userNickname]) on Android phone [deviceId], its gate list naming
 * the live-room stand-in on [port].
 */
fun initFDClient(port: Int, user: String, userToken: String, userNickname: String, deviceId: String) {
    val app: Application = RuntimeEnvironment.getApplication()
    val userInfo = object : UserInfo {
        override val userId = user
        override val token = userToken
        override val isTeacher = false
        override val isVip = false
        override val nickname = userNickname
    }
    val clientInfo = Room.ClientInfo.newBuilder().setDevice(Room.Device.AndroidPhone).setApp(Room.APP.Fudao)
            .setDeviceId(deviceId).setAppVersion("1.0").build()
    val gate = object : IGate {
        override fun getGateList(): Flowable<List<GateInfo>> =
                Flowable.just(listOf(GateInfo("g-1", "127.0.0.1:$port", "")))
    }
    val rtLog = Proxy.newProxyInstance(IFudaoRTLog::class.java.classLoader, arrayOf(IFudaoRTLog::class.java)) { _, _, _ -> null } as IFudaoRTLog
    FDClient.init(FDClientConfig(app, userInfo, clientInfo, app.cacheDir.path), gate, rtLog)
}

/** Ends FDClient's connection (reconnect first stops its retries) and stops the stand-in. */
fun disconnectFDClient(stub: LiveRoomStub) {
    FDClient.reconnect()
    FDClient.disconnect()
    stub.stop()
}
