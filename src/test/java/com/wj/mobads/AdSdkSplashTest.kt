package com.wj.mobads

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.allalix.ad.jg.JgAdHelper
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.idleUntil
import com.wj.mobads.manager.AdManager
import com.wj.mobads.richmob.util.RichMobSdk
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The WJ mediation's splash as the app reaches it: the JG host's splash request goes to the
 * richmob plug-in, whose loader runs AdSdkSplash on the WJ config the backend stand-in serves.
 */
@RunWith(RobolectricTestRunner::class)
class AdSdkSplashTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val dataDir get() = backend.dataDir
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val failures = mutableListOf<Boolean>()
    private var shown = false

    @Before
    fun startBackend() {
        JgAdHelper.INSTANCE.setSdkInitialized(false)
        // The richmob plug-in starts the WJ SDK once per process; each test starts a new host.
        Class.forName("cn.jiguang.jgssp.adapter.richmob.ADSuyiIniter").getDeclaredField("inited")
                .apply { isAccessible = true }.set(null, false)
        AdManager.getInstance().sigInitialized = false
    }

    @After
    fun stopBackend() {
        // The WJ SDK takes over uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        RichMobSdk.initialized = false
        RichMobSdk.application = null
    }

    private fun serveConfig(json: String) {
        File(dataDir, "sylas/sdk/v2/ads/conf.json").apply { parentFile!!.mkdirs() }.writeText(json)
    }

    private fun requestSplash() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        JgAdHelper.INSTANCE.setAdWidth(1080).setAdHeight(1920)
                .loadSplashAd(activity, FrameLayout(activity), { failures += it }, { shown = true }, { shown = true }, "pos", "app-key")
    }

    private fun configRequests() = stub.bodiesSentTo("/sylas/sdk/v2/ads/conf").map { JSONObject(it) }

    /**
     * The config names two tiers whose platforms have no ad (Sigmob, then JuTui; each adapter starts its SDK with the
     * config's app id): each tier ends at its source's "no fill", not at its time-out, the second is asked next, and the
     * app hears the failure once that one has no ad either, before any tier's time has passed.
     */
    @Test
    fun waterfallAsksEachTierThenFails() {
        AdManager.getInstance().isInited = false
        serveConfig("""{"entities":[{"tag":"SIGMOB","appId":"sig-app"},{"tag":"JUTUI","appId":"jt-splash"}],"items":[{"adType":"1",
            "stages":[{"timeout":60000,"ads":[{"id":"a1","supplierId":"a1","tag":"SIGMOB","adspotId":"sig-pos"}]},
            {"timeout":60000,"ads":[{"id":"a2","supplierId":"a2","tag":"JUTUI","adspotId":"jt-pos"}]}]}]}""")

        requestSplash()
        idleUntil("splash failed") { failures.isNotEmpty() }
        assertEquals("pos", configRequests().single().getString("mediaAdId"))
        assertEquals(listOf(true), failures)
        assertFalse(shown)
        assertEquals("the second tier was asked", "jt-splash", com.jutui.ads.core.JuTuiAdSdk.getInstance().config.appId)
        idleUntil("both platforms' starts reported") { platformStarts().size == 2 }
        assertEquals(listOf("JUTUI", "SIGMOB"), platformStarts())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000))
        assertEquals("the tiers' time-outs add nothing", listOf(true), failures)
    }

    /**
     * A first tier naming HuYu: its adapter starts the RichMob SDK and asks the RichMob server through the
     * SDK's own splash, which has no ad; the waterfall moves on to JuTui at once and the app hears the failure after it.
     */
    @Test
    fun huYuTierAsksRichMobThenWaterfallMovesOn() {
        AdManager.getInstance().isInited = false
        serveConfig("""{"entities":[{"tag":"HUYU","appId":"hy-app"},{"tag":"JUTUI","appId":"jt-splash"}],"items":[{"adType":"1",
            "stages":[{"timeout":60000,"ads":[{"id":"a1","supplierId":"a1","tag":"HUYU","adspotId":"hy-pos"}]},
            {"timeout":60000,"ads":[{"id":"a2","supplierId":"a2","tag":"JUTUI","adspotId":"jt-pos"}]}]}]}""")

        requestSplash()
        idleUntil("splash failed") { failures.isNotEmpty() }
        assertEquals(listOf(true), failures)
        assertFalse(shown)
        assertTrue("RichMob started", RichMobSdk.hasInit())
        assertEquals("the second tier was asked", "jt-splash", com.jutui.ads.core.JuTuiAdSdk.getInstance().config.appId)
        idleUntil("both platforms' starts reported") { platformStarts().size == 2 }
        assertEquals(listOf("HUYU", "JUTUI"), platformStarts())
    }

    /** A config without placements fails the splash at once, without waiting for any tier. */
    @Test
    fun configWithoutPlacementsFailsAtOnce() {
        serveConfig("""{"entities":[],"items":[]}""")

        requestSplash()
        idleUntil("splash failed") { failures.isNotEmpty() }

        assertEquals(listOf(true), failures)
        assertFalse(hasPendingTimeout())
    }

    /** The WJ SDK's "platform started" points (type 4), by platform. */
    private fun platformStarts() = stub.bodiesSentTo("/sylas/sdk/track").map { JSONObject(it) }
            .filter { it.optInt("type") == 4 }.map { it.optString("tag") }.sorted()

    private fun hasPendingTimeout() = !shadowOf(Looper.getMainLooper()).isIdle ||
            shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() > 0
}
