/*
 * Drives the return-to-app splash screen under Robolectric with a stubbed backend and a stored ad
 * config. It polls the main looper until the ad host logs its last plug-in failure, then checks
 * that the activity is finishing. setUp runs RxJava's io work inline on the calling thread, routes
 * the application, resets the ad SDK's initialised flag and empties the captured log, so each run
 * starts the SDK afresh and reads only its own log lines. tearDown undoes the scheduler hook, the
 * stored config and the privacy consent, and puts back the crash handler that was saved when the
 * test object was built.
 */
package com.allalix.hfs

import android.content.Intent
import android.os.Looper
import com.allalix.ad.jg.JgAdHelper
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs4p.start.launcher.ParentAdSplashActivity
import com.allalix.yxrequest.config.entity.Channel
import com.allalix.yxrequest.config.entity.ControlConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The splash ad on return (ad id 2024, the school shows third-party ads) asks the JG host,
 * the host asks its platform plug-ins, none has an ad, and the splash closes after its short wait.
 */
@RunWith(RobolectricTestRunner::class)
class AdSplashPluginTest {
    @get:Rule val backend = BackendRule()
    /**
     * Captured when the test object is built, before any test body runs, so tearDown can restore
     * the handler that was in place before the ad SDK replaced it.
     */
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        routeFrom(RuntimeEnvironment.getApplication())
        // Marks the ad SDK as not initialised, so the splash goes through its start-up path in
        // this test instead of reusing state from an earlier test in the same JVM.
        JgAdHelper.INSTANCE.setSdkInitialized(false)
        ShadowLog.clear()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        UserInfoSPCache.prefs.remove(UserInfoSPCache.CONTROL_CONFIG_KEY)
        HfsCommonPref.savePrivacyAgreed(false)
        // The WJ SDK, started through the richmob plug-in, takes over uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    @Test
    fun noFillFromThePluginsClosesTheSplashAfterItsShortWait() {
        backend.answer("v2/config/school/hidden-config.json", """{"code":0,"msg":"","data":{"parentThirdAd":2}}""")
        // Saved before the activity is built, so it is already in place when the splash starts;
        // tearDown clears it again.
        HfsCommonPref.savePrivacyAgreed(true)
        UserInfoSPCache.setControlConfig(ControlConfig().apply {
            // Ad id 2024 is the only splash entry in the notVip channel, so the host has exactly
            // one slot to ask its plug-ins for.
            adConfig = ControlConfig.AdConfig().apply { notVip = Channel().apply { splash = listOf(2024) } }
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), ParentAdSplashActivity::class.java)
            .putExtra("fromBack", true)

        // setup() takes the activity through create, start, resume and visible in one call.
        val splash = Robolectric.buildActivity(ParentAdSplashActivity::class.java, intent).setup().get()
        // The loop sleeps in real time between looper idles, so failures reported off the main
        // thread have time to arrive; the 5 000 ms cap makes a missing log line fail the
        // assertions instead of hanging the test.
        val end = System.currentTimeMillis() + 5_000
        while (ShadowLog.getLogsForTag("ADJgSdk").none { it.msg.startsWith("splash beizi failed") } &&
            System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // After the last failure is logged, two seconds of looper time covers the splash's short
        // wait before it closes, so isFinishing can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)

        val hostLog = ShadowLog.getLogsForTag("ADJgSdk").map { it.msg }
        // Using the whole log as the assertion message shows every line the host wrote whenever an
        // expected failure is missing.
        assertTrue(hostLog.toString(), hostLog.contains("splash ksad failed: -1 广告位ID解析失败"))
        assertTrue(hostLog.toString(), hostLog.contains("splash beizi failed: 3 没有广告填充，详情请查询错误码"))
        assertTrue(splash.isFinishing)
    }
}
