package com.allalix.hfs.behavior

import android.os.Looper
import com.allalix.backendstub.BackendRule
import com.allalix.bosslog.BossLog
import com.allalix.commonlog.YxLogger
import com.allalix.fudao.common.bosslog.BossLogConfig
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.preference.UserBehaviorSPCache
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.openSettings
import com.allalix.hfs4p.homepage.tapLogOut
import com.allalix.yxrequest.users.entity.LoginInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Uploading the behaviour and boss logs: the user's actions that the screens record go to
 * /v3/action/behaviors, and the boss log that the tutoring module keeps of foreground and
 * background switches goes to the log server (both answered by the backend stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class LogUploadTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        UserBehaviorSPCache.clearUploadData("s1")
    }

    @After
    fun tearDown() {
        UserBehaviorSPCache.clearUploadData("s1")
        AccountDaoImpl.instance.clearAccount()
        HfsCommonPref.setCommonFlag(false)
    }

    /** What a password login leaves behind; saving the login records it as a behaviour. */
    private fun logIn() {
        HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
        HfsApp.setIsLogin(true)
    }

    private fun logOutFromSettings() {
        tapLogOut(openSettings(screens))
        screens.destroyAll()
    }

    @Test
    fun loggingOutSendsTheRecordedBehavioursAndAnAcceptedBatchIsDropped() {
        backend.answer("v3/action/behaviors.post.json", """{"code":0,"msg":""}""")
        logIn()
        assertEquals(1, UserBehaviorSPCache.getBehaviorCount("s1"))

        logOutFromSettings()

        idleUntil("the batch is sent and dropped once accepted") {
            backend.stub.bodiesSentTo("/v3/action/behaviors").isNotEmpty() && !UserBehaviorSPCache.hasBehaviors("s1")
        }
        val sent = backend.stub.bodiesSentTo("/v3/action/behaviors").single()
        assertTrue(sent, sent.contains("\"b\":\"1\"") && sent.contains("\"b\":\"2\""))
    }

    @Test
    fun aRefusedBatchStaysAndTheNextLoginSendsItAgain() {
        backend.answer("v3/action/behaviors.post.json", """{"code":1,"msg":"busy"}""")
        logIn()
        logOutFromSettings()
        idleUntil("the batch is sent") { backend.stub.bodiesSentTo("/v3/action/behaviors").isNotEmpty() }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, UserBehaviorSPCache.getBehaviorCount("s1"))

        backend.answer("v3/action/behaviors.post.json", """{"code":0,"msg":""}""")
        logIn()
        // The new login is recorded after the kept batch is handed on, so it stays for the next batch.
        idleUntil("the kept batch is sent again and dropped") {
            backend.stub.bodiesSentTo("/v3/action/behaviors").size == 2 && UserBehaviorSPCache.getUploadData("s1").none { it.b == "2" }
        }
        val again = backend.stub.bodiesSentTo("/v3/action/behaviors")[1]
        assertTrue(again, again.contains("\"b\":\"2\""))
    }

    @Test
    fun theBossLogOfAForegroundSwitchGoesToTheLogServer() {
        backend.answer("permission.post.json", """{"code":0,"msg":"","data":{"permission":1,"degradationTime":0,"uploadKey":"key-1"}}""")
        backend.answer("actions.post.json", """{"code":0,"msg":"","data":{"msgId":"","submitStatus":1}}""")
        // The tutoring module starts its logs and the lifecycle watch once a process (App.onCreate
        // through FudaoModule.init); each test has an Application of its own, so this one's is set
        // up here as the module does it.
        YxLogger.getInstance().init(app, false, true, null)
        BossLog.getInstance().init(app, BossLogConfig(app, "hfsfd-hfs4p").logTemplate)
        app.unregisterActivityLifecycleCallbacks(AppLifecycleCallbacksManager.instance)
        app.registerActivityLifecycleCallbacks(AppLifecycleCallbacksManager.instance)

        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        screen.pause()
        idleUntil("the app is in the background") { AppLifecycleCallbacksManager.isInBackground() }
        // The first switch to the front opens the day's log file; the next one closes it and
        // hands it to the upload.
        repeat(2) {
            screen.resume()
            idleUntil("the app is in front") { AppLifecycleCallbacksManager.isInForeground() }
            screen.pause()
            idleUntil("the app is in the background") { AppLifecycleCallbacksManager.isInBackground() }
        }

        idleUntil("the finished log file is offered and sent") { backend.stub.bodiesSentTo("/actions").isNotEmpty() }
        val permission = backend.stub.bodiesSentTo("/permission").first()
        assertTrue(permission, permission.isNotEmpty())
        val actions = backend.stub.bodiesSentTo("/actions").first()
        assertTrue(actions, actions.contains("\"eventId\":\"qdcs_app_") && actions.contains("\"uploadKey\":\"key-1\""))
        screen.stop().destroy()
    }
}
