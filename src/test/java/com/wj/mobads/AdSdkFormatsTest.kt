package com.wj.mobads

import android.app.Activity
import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData
import cn.jiguang.jgssp.adapter.richmob.RichmobCustomConstant
import com.allalix.ad.jg.JgAdHelper
import com.allalix.ad.jg.JgHost
import com.allalix.ad.jg.platformStarts
import com.allalix.ad.jg.pluginLoader
import com.allalix.ad.jg.serveWjConfig
import com.allalix.ad.jg.wjConfigRequests
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The WJ mediation's interstitial, native-express and rewarded formats as the JG host reaches them: the app's
 * start starts the host, which starts the richmob plug-in; the host asks the plug-in's loader of a format, found
 * by the plug-in convention, and the loader runs the WJ format on the config the backend stand-in serves.
 */
@RunWith(RobolectricTestRunner::class)
class AdSdkFormatsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val host = JgHost()
    private val failures = mutableListOf<Int>()
    private var loaded = false

    @Before
    fun startHost() {
        JgAdHelper.INSTANCE.initSdk(RuntimeEnvironment.getApplication(), "app-key", {}, {})
    }

    /** The richmob plug-in's loader of one format, as the host makes it, with the host's callback. */
    private fun loader(name: String) = pluginLoader("richmob", name, failures) { loaded = true }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * An interstitial whose only tier names Sigmob, which has no interstitial adapter: that source fails at once, so the
     * tier ends there and the host hears "no ad" from the plug-in without waiting out the tier's time.
     */
    @Test
    fun interstitialWithoutItsPlatformsAdapterHasNoAdAtOnce() {
        backend.serveWjConfig("""{"entities":[{"tag":"SIGMOB","appId":"sig-app"}],"items":[{"adType":"3","stages":[
            {"timeout":60000,"ads":[{"id":"a1","supplierId":"a1","tag":"SIGMOB","adspotId":"sig-pos"}]}]}]}""")

        (loader("InterstitialAdLoader") as cn.jiguang.jgssp.ad.adapter.loader.ADInterstitialLoader)
                .adapterLoadAd(activity(), "inter-pos", ADExtraData(0, 0))
        idleUntil("interstitial failed") { failures.isNotEmpty() }
        assertEquals("inter-pos", backend.wjConfigRequests().single().getString("mediaAdId"))
        assertEquals(listOf(RichmobCustomConstant.ERROR_NO_AD), failures)
        assertEquals(false, loaded)
    }

    /** A native-express config whose tiers have no sources goes through them at once and has no ad. */
    @Test
    fun nativeExpressWithEmptyTiersHasNoAd() {
        backend.serveWjConfig("""{"entities":[],"items":[{"adType":"4","stages":[{"timeout":60000,"ads":[]},{"timeout":60000,"ads":[]}]}]}""")

        (loader("NativeAdLoader") as cn.jiguang.jgssp.ad.adapter.loader.ADNativeLoader)
                .adapterLoadExpressAd(activity(), "native-pos", ADExtraData(0, 0))
        idleUntil("native failed") { failures.isNotEmpty() }

        assertEquals(listOf(RichmobCustomConstant.ERROR_NO_AD), failures)
        assertEquals("native-pos", backend.wjConfigRequests().single().getString("mediaAdId"))
    }

    /** A rewarded video whose config the WJ server cannot give fails to the host; outside an Activity it is refused. */
    @Test
    fun rewardFailsWithoutConfigAndOutsideAnActivity() {
        val reward = loader("RewardVodAdLoader") as cn.jiguang.jgssp.ad.adapter.loader.ADRewardLoader
        reward.adapterLoadAd(RuntimeEnvironment.getApplication(), "reward-pos", ADExtraData(0, 0))
        assertEquals(listOf(RichmobCustomConstant.ERROR_PARAM), failures)

        reward.adapterLoadAd(activity(), "reward-pos", ADExtraData(0, 0))
        idleUntil("reward failed") { failures.size == 2 }
        assertEquals(RichmobCustomConstant.ERROR_NO_AD, failures[1])
        assertEquals("reward-pos", backend.wjConfigRequests().single().getString("mediaAdId"))
    }

    /**
     * A rewarded tier naming JuTui and Sigmob: each platform's adapter starts its SDK with the config's app id (and
     * reports that to the WJ server); the stand-ins answer no ad and the host hears "no ad" once both have answered,
     * before the tier's time is out.
     */
    @Test
    fun rewardTierStartsEachPlatformsAdapter() {
        com.wj.mobads.manager.AdManager.getInstance().apply { isInited = false; sigInitialized = false }
        backend.serveWjConfig("""{"entities":[{"tag":"JUTUI","appId":"jt-app"},{"tag":"SIGMOB","appId":"sig-app"}],"items":[{"adType":"5",
            "stages":[{"timeout":60000,"ads":[{"id":"a1","supplierId":"a1","tag":"JUTUI","adspotId":"jt-pos"},
            {"id":"a2","supplierId":"a2","tag":"SIGMOB","adspotId":"sig-pos"}]}]}]}""")

        (loader("RewardVodAdLoader") as cn.jiguang.jgssp.ad.adapter.loader.ADRewardLoader)
                .adapterLoadAd(activity(), "reward-pos", ADExtraData(0, 0))
        idleUntil("reward failed") { failures.isNotEmpty() }
        assertEquals(listOf(RichmobCustomConstant.ERROR_NO_AD), failures)
        assertEquals("jt-app", com.jutui.ads.core.JuTuiAdSdk.getInstance().config.appId)
        idleUntil("both platforms started") { backend.platformStarts() == listOf("JUTUI", "SIGMOB") }
    }
}
