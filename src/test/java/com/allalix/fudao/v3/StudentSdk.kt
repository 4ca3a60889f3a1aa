/*
 * Starts the v3 SDK as one fixed student and gives tests a blocking way to run a class call: tests
 * call initStudentSdk in setup, and answerOf wraps ClassCall.start so either callback hands its
 * value to awaitAnswer, which returns it.
 */
package com.allalix.fudao.v3

import android.app.Application
import com.allalix.fudao.awaitAnswer
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.classcall.ClassCall
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl

/**
 * Starts the v3 classroom SDK for student "stu-1", with the classroom's client log as corev3's ClassInit hands it to
 * the SDK.
 */
fun initStudentSdk(app: Application) {
    // The same "stu-1" serves as user id, user name and the AppInfoProvider's userId, which is the
    // name the join test expects the teacher to hear.
    val user = object : UserInfo {
        override fun getUserId() = "stu-1"
        override fun getUserName() = "stu-1"
        override fun getUserToken() = "fd-token-1"
        override fun getRole() = OnlineRole.STUDENT
        override fun getUserPhone() = "13800000000"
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
        override fun onEvent(event: String) {}
        override fun onEventWithParams(event: String, maps: Map<String, String>) {}
        override fun onEventWithParamsCount(event: String, maps: Map<String, String>, count: Int) {}
    }
    // The cache directory and the "class-cache" name match the ClassCacheImpl the join test opens
    // to read the last board op id.
    YxFudao.init(YxFudaoConfig(app, user, appInfo, app.cacheDir.absolutePath, "class-cache"), FDClientLogApiImpl, umeng, false)
}

/** Starts [call] and waits for its answer: the joined room (JoinRoomResp) or the ClassCallStartError. */
fun answerOf(call: ClassCall): Any = awaitAnswer { answer ->
    call.start(10_000, object : ClassCall.StartCallback {
        // Whichever callback fires goes to answer, so the result is either a ClassCallStartError
        // or a JoinRoomResp.
        override fun onError(error: ClassCallStartError) = answer(error)
        override fun onSuccess(resp: JoinRoomResp) = answer(resp)
    })
}
