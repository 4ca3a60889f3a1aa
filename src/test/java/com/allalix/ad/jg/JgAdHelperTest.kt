package com.allalix.ad.jg

import com.allalix.backendstub.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JgAdHelperTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val host = JgHost()
    private val failures get() = host.failures

    private fun requestSplash(appKey: String?) = host.requestSplash("pos", appKey)

    /** The SDK has no ad to give: the splash hears a load failure (true) once and goes on. */
    @Test
    fun splashRequestWithNoAdEndsInLoadFailure() {
        requestSplash("app-key")
        // The richmob plug-in asks the WJ server (which has no config for it) before the host goes on.
        idleUntil("splash failed") { failures.isNotEmpty() }

        assertEquals(listOf(true), failures)
        assertFalse(host.shown)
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
