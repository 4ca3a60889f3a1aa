package com.allalix.fudao

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.base.LoadingHelper
import com.allalix.fudao.hfs4p.FudaoUserApi
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.logOut
import org.junit.rules.ExternalResource
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.nio.ByteBuffer

/**
 * A tutoring screen's test starts signed out of the tutoring module (its caches outlive a test: its container keeps
 * the first Application), with the backend answering the module's silent sign-in and the user's name.
 */
fun startTutoringSignedOut(backend: BackendRule) {
    tutoringUser().clearLoginState()
    NetConfig.clearCookies()
    backend.answer("v2/native-users/fd-token.json", """{"code":0,"data":{"fdToken":"fd-token-1"}}""")
    backend.answer("v1/users/sessions.post.json", """{"code":0,"data":{"id":"u9","sid":"sid-9","username":"stu9","token":"tk9"}}""")
    backend.answer("v1/user-center/basic-info.json", """{"code":0,"data":{"name":"小明"}}""")
}

/** [startTutoringSignedOut] before each test, [endTutoringLogin] after it: give it a higher rule order than [backend]. */
class SignedOutOfTutoring(private val backend: BackendRule) : ExternalResource() {
    override fun before() = startTutoringSignedOut(backend)

    override fun after() = endTutoringLogin()
}

/** The intent of the first [type] screen that [from] starts, once its route has passed the interceptors. */
fun awaitStartOf(from: ContextWrapper, type: Class<out Activity>): Intent = awaitStart {
    generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
}

/** The [type] screen that [from] starts, built as Android would. */
fun <T : Activity> openStarted(from: ContextWrapper, type: Class<T>): T =
        Robolectric.buildActivity(type, awaitStartOf(from, type)).setup().get()

/** The [type] screen that the route [path] (with [extras]) starts from the logged-in main screen. */
fun <T : Activity> openFromMain(app: Application, path: String, type: Class<T>, extras: Postcard.() -> Unit = {}): T {
    val main = logInAndOpenMain(app).get()
    ARouter.getInstance().build(path).apply(extras).navigation(main)
    return openStarted(main, type)
}

/**
 * A classroom launcher's test: the account signed in to the tutoring service (as LoginInterceptor signs it in before a
 * lesson's screen), the device online with room to spare, and the launcher's one-tap-a-second check (SingleClick)
 * free again. Undo with [endTutoringLogin].
 */
fun readyForClass(app: Application, backend: BackendRule) {
    startTutoringSignedOut(backend)
    FudaoUserApi.login("hfs-token-1").subscribe({}, {})
    idleUntil("the tutoring sign-in") { tutoringUser().isRoleValid() }
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 200_000, 100_000, 100_000)
    goOnline(app)
    Thread.sleep(1_100)
}

/**
 * A device that passes a classroom launcher's checks: its permissions granted, on line, with room for the class cache;
 * the launcher's loading dialog (LoadingHelper's one dialog for every screen) is none an earlier test left up.
 */
fun readyDevice(app: Application) {
    LoadingHelper::class.java.getDeclaredField("loadingDialog").apply { isAccessible = true }.set(null, null)
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE)
    goOnline(app)
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 200_000, 200_000, 200_000)
}

/** Signs the parent out of the app and of the tutoring module. */
fun endTutoringLogin() {
    tutoringUser().clearLoginState()
    logOut()
}

/**
 * Makes this the teacher's client, or the student's and parent's again (the tutoring cache's first-launch flag, which
 * the teacher's app sets and this app never does): a test of a teacher's job turns it on and off again.
 */
fun teachersClient(on: Boolean) = tutoringUser().setFirstLaunch(on)

private fun tutoringUser() = kodeinConfig.direct.instance<UserInfoCache>()

/**
 * For a classroom test under native graphics: Robolectric's native graphics looks its JNI classes up on the first thread
 * that needs them and aborts the JVM when that is one of the board's worker threads, so the main thread does it first.
 */
fun nativeGraphicsOnTheMainThread() =
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
