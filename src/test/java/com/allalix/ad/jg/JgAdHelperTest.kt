package com.allalix.ad.jg

import android.app.Activity
import android.widget.FrameLayout
import com.allalix.backendstub.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JgAdHelperTest {
    @get:Rule val backend = BackendRule()
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun stopBackend() {
        // The WJ SDK, started through the richmob plug-in, takes over uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    private val failures = mutableListOf<Boolean>()
    private var shown = false

    @Before
    fun resetSdkFlag() {
        // The plug-ins the host starts report to their servers: those are the backend stand-in here.
        JgAdHelper.INSTANCE.setSdkInitialized(false)
        // The richmob plug-in starts the WJ SDK once per process; each test starts a new host.
        Class.forName("cn.jiguang.jgssp.adapter.richmob.ADSuyiIniter").getDeclaredField("inited")
            .apply { isAccessible = true }.set(null, false)
    }

    private fun requestSplash(appKey: String?) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        JgAdHelper.INSTANCE.setAdWidth(1080).setAdHeight(1920)
            .loadSplashAd(activity, FrameLayout(activity), { failures += it }, { shown = true }, { shown = true }, "pos", appKey)
    }

    /** The SDK has no ad to give: the splash hears a load failure (true) once and goes on. */
    @Test
    fun splashRequestWithNoAdEndsInLoadFailure() {
        requestSplash("app-key")
        // The richmob plug-in asks the WJ server (which has no config for it) before the host goes on.
        idleUntil("splash failed") { failures.isNotEmpty() }

        assertEquals(listOf(true), failures)
        assertFalse(shown)
        assertTrue(JgAdHelper.INSTANCE.isSdkInitialized)
    }

    /** Without an app key the SDK is not started and the failure says "not initialised" (false). */
    @Test
    fun missingAppKeyFailsAsNotInitialised() {
        requestSplash("")

        assertEquals(listOf(false), failures)
        assertFalse(JgAdHelper.INSTANCE.isSdkInitialized)
    }

    /** The SDK is started once: a second init request (app start, then splash) calls back nothing. */
    @Test
    fun secondInitRequestIsIgnored() {
        val app = RuntimeEnvironment.getApplication()
        var successes = 0
        repeat(2) { JgAdHelper.INSTANCE.initSdk(app, "app-key", { successes++ }, { failures += it }) }

        assertEquals(1, successes)
        assertEquals(emptyList<Boolean>(), failures)
    }
}
