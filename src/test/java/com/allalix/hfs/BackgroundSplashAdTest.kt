/*
 * Checks that bringing the app back after a long stay in the background starts the ad splash with
 * the fromBack flag. The computation scheduler is swapped for a TestScheduler, so timers move only
 * when the test advances the clock, while io work runs inline. The application set-up and
 * third-party initialisation are run by hand, in the same order the launch uses. A plain
 * BaseActivity is then paused and stopped, the clock is moved forward, and the screen is brought
 * back. tearDown resets the RxJava hooks, the stored control config and the SDK initialised flag.
 */
package com.allalix.hfs

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.awaitStart
import android.os.Looper
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.utils.ThirdInitUtils
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs4p.start.launcher.ParentAdSplashActivity
import com.allalix.yxrequest.config.entity.Channel
import com.allalix.yxrequest.config.entity.ControlConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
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
 * A user who leaves the app longer than the ad config's splash time sees the splash ad when
 * coming back.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundSplashAdTest {
    @get:Rule val backend = BackendRule()
    /**
     * Virtual clock: nothing scheduled on the computation scheduler runs until advanceTimeBy is
     * called.
     */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        routeFrom(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        // Both live for the whole JVM: the next test starts without an ad config and SDKs.
        UserInfoSPCache.prefs.remove(UserInfoSPCache.CONTROL_CONFIG_KEY)
        ThirdInitUtils.INSTANCE.setInitialized(false)
    }

    @Test
    fun returningAfterTheSplashTimeOpensTheAdSplash() {
        UserInfoSPCache.setControlConfig(ControlConfig().apply {
            adConfig = ControlConfig.AdConfig().apply {
                notVip = Channel().apply { splash = listOf(2024); allowBack = 1; splashTime = 3 }
            }
        })
        val app = RuntimeEnvironment.getApplication()
        // What the splash does on launch: App's set-up with the lifecycle callbacks, then the SDKs.
        HfsApp.getInstance().initConfig(app as HfsApp)
        ThirdInitUtils.init()
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        // Moves the virtual clock one second past the start before the screen goes to the
        // background.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)

        screen.pause().stop()
        // Together with the next line, 1 s plus 3 min puts 181 seconds between leaving and
        // returning, which is longer than splashTime 3 whether that value is read as seconds or
        // minutes.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        clock.advanceTimeBy(3, TimeUnit.MINUTES)
        // Runs the main-thread work that the clock advance posted, before the screen returns.
        shadowOf(Looper.getMainLooper()).idle()
        screen.restart().start().resume()

        // The splash is started from the application, so its intent is read from the application's
        // shadow rather than the screen's.
        val started = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(ParentAdSplashActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra("fromBack", false))
    }
}
