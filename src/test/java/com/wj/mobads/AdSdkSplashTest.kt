package com.wj.mobads

import android.os.Looper
import com.allalix.ad.jg.JgHost
import com.allalix.ad.jg.platformStarts
import com.allalix.ad.jg.serveWjConfig
import com.allalix.ad.jg.wjConfigRequests
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.idleUntil
import com.wj.mobads.manager.AdManager
import com.wj.mobads.richmob.util.RichMobSdk
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The WJ mediation's splash as the app reaches it: the JG host's splash request goes to the
 * richmob plug-in, whose loader runs AdSdkSplash on the WJ config the backend stand-in serves.
 */
@RunWith(RobolectricTestRunner::class)
class AdSdkSplashTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val host = JgHost()
    private val failures get() = host.failures

    @Before
    fun startBackend() {
        AdManager.getInstance().sigInitialized = false
    }

    @After
    fun stopBackend() {
        RichMobSdk.initialized = false
        RichMobSdk.application = null
    }

    private fun requestSplash() = host.requestSplash("pos", "app-key")

    /** A splash on two tiers, the first naming [tag] (its SDK started with [appId]), the second JuTui; it fails to the app. */
    private fun splashFailsAfterTwoTiers(tag: String, appId: String, adspot: String) {
        AdManager.getInstance().isInited = false
        backend.serveWjConfig("""{"entities":[{"tag":"$tag","appId":"$appId"},{"tag":"JUTUI","appId":"jt-splash"}],"items":[{"adType":"1",
            "stages":[{"timeout":60000,"ads":[{"id":"a1","supplierId":"a1","tag":"$tag","adspotId":"$adspot"}]},
            {"timeout":60000,"ads":[{"id":"a2","supplierId":"a2","tag":"JUTUI","adspotId":"jt-pos"}]}]}]}""")

        requestSplash()
        idleUntil("splash failed") { failures.isNotEmpty() }
        assertEquals(listOf(true), failures)
        assertFalse(host.shown)
    }

    /**
     * The config names two tiers whose platforms have no ad (Sigmob, then JuTui; each adapter starts its SDK with the
     * config's app id): each tier ends at its source's "no fill", not at its time-out, the second is asked next, and the
     * app hears the failure once that one has no ad either, before any tier's time has passed.
     */
    @Test
    fun waterfallAsksEachTierThenFails() {
        splashFailsAfterTwoTiers("SIGMOB", "sig-app", "sig-pos")
        assertEquals("pos", backend.wjConfigRequests().single().getString("mediaAdId"))
        assertEquals("the second tier was asked", "jt-splash", com.jutui.ads.core.JuTuiAdSdk.getInstance().config.appId)
        idleUntil("both platforms' starts reported") { backend.platformStarts().size == 2 }
        assertEquals(listOf("JUTUI", "SIGMOB"), backend.platformStarts())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000))
        assertEquals("the tiers' time-outs add nothing", listOf(true), failures)
    }

    /**
     * A first tier naming HuYu: its adapter starts the RichMob SDK and asks the RichMob server through the
     * SDK's own splash, which has no ad; the waterfall moves on to JuTui at once and the app hears the failure after it.
     */
    @Test
    fun huYuTierAsksRichMobThenWaterfallMovesOn() {
        splashFailsAfterTwoTiers("HUYU", "hy-app", "hy-pos")
        assertTrue("RichMob started", RichMobSdk.hasInit())
        assertEquals("the second tier was asked", "jt-splash", com.jutui.ads.core.JuTuiAdSdk.getInstance().config.appId)
        idleUntil("both platforms' starts reported") { backend.platformStarts().size == 2 }
        assertEquals(listOf("HUYU", "JUTUI"), backend.platformStarts())
    }

    /** A config without placements fails the splash at once, without waiting for any tier. */
    @Test
    fun configWithoutPlacementsFailsAtOnce() {
        backend.serveWjConfig("""{"entities":[],"items":[]}""")

        requestSplash()
        idleUntil("splash failed") { failures.isNotEmpty() }

        assertEquals(listOf(true), failures)
        assertFalse(hasPendingTimeout())
    }

    private fun hasPendingTimeout() = !shadowOf(Looper.getMainLooper()).isIdle ||
            shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() > 0
}
