package com.allalix.fudao.v4

import android.app.Application
import com.allalix.fudao.awaitAnswer
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudao.v4.api.entity.OnlineRole
import java.lang.reflect.Proxy

/**
 * Starts the v4 classroom SDK for student "stu-1" (its RTM account too). The client log is a no-op
 * here: corev4's FDClientLogApiImpl is built with the v4 screens.
 */
fun initStudentSdkV4(app: Application) {
    val user = object : UserInfo {
        override fun getUserId() = "stu-1"
        override fun getUserToken() = "fd-token-1"
        override fun getRole() = OnlineRole.STUDENT
        override fun getAccessToken() = "code-1"
        override fun getSessionId() = "stu-1"
    }
    val appInfo = object : AppInfoProvider {
        override fun netType() = 1
        override fun deviceId() = "device-1"
        override fun appVersion() = "1.0"
        override fun deviceModel() = "robolectric"
        override fun userId() = "stu-1"
        override fun clientType() = 1
        override fun osVersion() = "35"
        override fun remark() = ""
        override fun appCode() = 1
        override var extraInfo = ""
    }
    val umeng = object : UmengEventApi {
        override fun trackEvent(event: String) {}
        override fun trackEventWithParams(event: String, maps: Map<String, String>) {}
        override fun trackEventWithParamsAndValue(event: String, maps: Map<String, String>, value: Int) {}
    }
    val log = Proxy.newProxyInstance(FDClientLogApi::class.java.classLoader, arrayOf(FDClientLogApi::class.java)) { _, m, _ ->
        if (m.returnType == java.lang.Long.TYPE) 0L else null
    } as FDClientLogApi
    YxFudao.init(YxFudaoConfig(app, user, appInfo, app.cacheDir.absolutePath, "class-cache"), log, umeng, false)
}

/** Starts [call] and waits for its answer: the joined room (JoinRoomResp) or the ClassCallStartError. */
fun answerOf(call: ClassCall): Any = awaitAnswer { answer ->
    call.start(10_000, object : ClassCall.StartCallback {
        override fun onError(error: ClassCallStartError) = answer(error)
        override fun onSuccess(resp: JoinRoomResp) = answer(resp)
    })
}
