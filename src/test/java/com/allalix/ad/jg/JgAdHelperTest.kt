package com.allalix.ad.jg

import android.app.Activity
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.allalix.backendstub.BackendStub
import com.allalix.network.BaseUrl
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JgAdHelperTest {
    private val stub = BackendStub()
    private lateinit var dataDir: File
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun stopBackend() {
        // The WJ SDK, started through the richmob plug-in, takes over uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    private val failures = mutableListOf<Boolean>()
    private var shown = false

    @Before
    fun resetSdkFlag() {
        // The plug-ins the host starts report to their servers: those are the backend stand-in here.
        dataDir = Files.createTempDirectory("backend").toFile()
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
        JgAdHelper.INSTANCE.setSdkInitialized(false)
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
