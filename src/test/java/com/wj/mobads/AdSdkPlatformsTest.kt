package com.wj.mobads

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import cn.jiguang.jgssp.ADJgSdk
import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData
import cn.jiguang.jgssp.ad.adapter.loader.ADBaseLoader
import cn.jiguang.jgssp.ad.adapter.loader.ADNativeLoader
import cn.jiguang.jgssp.ad.adapter.loader.ADRewardLoader
import cn.jiguang.jgssp.adapter.richmob.RichmobCustomConstant
import com.allalix.ad.jg.JgAdHelper
import com.allalix.ad.jg.JgHost
import com.allalix.ad.jg.platformStarts
import com.allalix.ad.jg.serveWjConfig
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.idleUntil
import com.wj.mobads.listener.OnAdSdkBannerListener
import com.wj.mobads.listener.OnAdSdkFullScreenListener
import com.wj.mobads.manager.AdManager
import com.wj.mobads.manager.center.reward.RewardAd2
import com.wj.mobads.manager.center.reward.RewardAdListener
import com.wj.mobads.manager.model.AdError
import com.wj.mobads.manager.model.SdkSupplier
import com.wj.mobads.manager.plat.baidu.BDManager
import com.wj.mobads.manager.plat.mobius.MobiusUtil
import com.wj.mobads.manager.plat.xycustom.XinYiCustomUtil
import com.wj.mobads.manager.utils.AdapterFactory
import java.lang.ref.SoftReference
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The WJ mediation's platform adapters (Baidu, Mobius, XinYi, Meishu) as the WJ formats reach them: the app's start
 * starts the JG host and its richmob plug-in, which starts the WJ SDK; a format asks the WJ server (the backend
 * stand-in) for its tiers, and each tier's ad source is loaded by the adapter of the platform it names, whose SDK
 * stand-in answers no fill.
 */
@RunWith(RobolectricTestRunner::class)
class AdSdkPlatformsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val host = JgHost()
    private val stub get() = backend.stub

    @Before
    fun startHost() {
        BDManager.getInstance().initialized = false
        JgAdHelper.INSTANCE.initSdk(RuntimeEnvironment.getApplication(), "app-key", {}, {})
    }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The full-screen video that the rewarded video (AdSdkReward) loads once its reward count is reached: two tiers
     * naming Baidu. Baidu's adapter starts the SDK with the config's app id, once for both tiers; the SDK has no ad,
     * each tier ends at Baidu's "no fill" and the app hears the failure after the last one, before the tiers' time-outs.
     */
    @Test
    fun fullScreenGoesThroughBaidusTiersThenFails() {
        backend.serveWjConfig("""{"entities":[{"tag":"BD","appId":"bd-app"}],"items":[{"adType":"7","stages":[
            {"timeout":60000,"ads":[{"id":"a1","supplierId":"a1","tag":"BD","adspotId":"bd-pos1"}]},
            {"timeout":60000,"ads":[{"id":"a2","supplierId":"a2","tag":"BD","adspotId":"bd-pos2"}]}]}]}""")
        val failures = mutableListOf<AdError>()
        var loaded = false

        AdSdkFullScreen(activity(), "full-pos", object : OnAdSdkFullScreenListener {
            override fun onAdClicked() {}
            override fun onAdClose() {}
            override fun onAdExposure() {}
            override fun onAdFailed(adError: AdError) { failures += adError }
            override fun onAdSucceed() { loaded = true }
        }).load()
        idleUntil("full-screen failed") { failures.isNotEmpty() }
        assertEquals("bd-app", BDManager.getInstance().appId)
        assertEquals(1, failures.size)
        assertFalse(loaded)
        idleUntil("Baidu's start reported") { backend.platformStarts().isNotEmpty() }
        assertEquals(listOf("BD"), backend.platformStarts())
    }

    /** The richmob plug-in's loader of one format, as the host makes it, with the host's callback. */
    private fun loader(name: String, failures: MutableList<Int>) = (ADJgSdk.newPluginObject("richmob", name) as ADBaseLoader).apply {
        setCallback(object : ADBaseLoader.Callback {
            override fun onSuccess(loader: ADBaseLoader) {}
            override fun onFailed(loader: ADBaseLoader, code: Int, message: String?) { failures += code }
            override fun onEvent(loader: ADBaseLoader, event: String) {}
        })
    }

    /**
     * A rewarded video and then a native-express ad through the richmob plug-in's loaders, each on a tier naming
     * Mobius: each format's Mobius adapter readies the platform with the config's app id (reported to the WJ server);
     * the SDK has no ad and the host hears "no ad" once each tier is over.
     */
    @Test
    fun rewardAndNativeExpressGoThroughMobius() {
        MobiusUtil.initAppId = null
        backend.serveWjConfig("""{"entities":[{"tag":"MOBIUS","appId":"mobius-app"}],"items":[{"adType":"5","stages":[
            {"timeout":400,"ads":[{"id":"a1","supplierId":"a1","tag":"MOBIUS","adspotId":"mobius-pos"}]}]}]}""")
        val failures = mutableListOf<Int>()

        (loader("RewardVodAdLoader", failures) as ADRewardLoader).adapterLoadAd(activity(), "reward-pos", ADExtraData(0, 0))
        idleUntil("Mobius started") { backend.platformStarts().isNotEmpty() }
        assertEquals("mobius-app", MobiusUtil.initAppId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(listOf(RichmobCustomConstant.ERROR_NO_AD), failures)

        MobiusUtil.initAppId = null
        (loader("NativeAdLoader", failures) as ADNativeLoader).adapterLoadExpressAd(activity(), "native-pos", ADExtraData(0, 0))
        idleUntil("Mobius readied for the native-express ad") { backend.platformStarts() == listOf("MOBIUS", "MOBIUS") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(listOf(RichmobCustomConstant.ERROR_NO_AD, RichmobCustomConstant.ERROR_NO_AD), failures)
    }

    /**
     * The app's splash through the richmob plug-in on a tier naming XinYi and Meishu: each adapter
     * starts its platform with the config's app id; neither SDK has an ad, and the app hears the failure once both have
     * answered, before the tier's time is out.
     */
    @Test
    fun splashTierStartsXinYiAndMeishu() {
        XinYiCustomUtil.initAppId = null
        AdManager.getInstance().apply { sdkInited = false; isInited = false; initAppId = null }
        backend.serveWjConfig("""{"entities":[{"tag":"XY_PKG","appId":"xy-app"},{"tag":"MEISHU","appId":"ms-app"}],"items":[{"adType":"1",
            "stages":[{"timeout":60000,"ads":[{"id":"a1","supplierId":"a1","tag":"XY_PKG","adspotId":"xy-pos"},
            {"id":"a2","supplierId":"a2","tag":"MEISHU","adspotId":"ms-pos"}]}]}]}""")
        val failures = mutableListOf<Boolean>()
        var shown = false

        val activity = activity()
        JgAdHelper.INSTANCE.setAdWidth(1080).setAdHeight(1920)
                .loadSplashAd(activity, FrameLayout(activity), { failures += it }, { shown = true }, { shown = true }, "pos", "app-key")
        idleUntil("splash failed") { failures.isNotEmpty() }
        assertEquals("ms-app", AdManager.getInstance().initAppId)
        assertEquals("xy-app", XinYiCustomUtil.initAppId)
        assertEquals(listOf(true), failures)
        assertFalse(shown)
        idleUntil("both platforms started") { backend.platformStarts() == listOf("MEISHU", "XY_PKG") }
    }

    /**
     * The WJ banner (created by nothing in the tree yet: the richmob plug-in has no banner loader) on two tiers: the
     * first names CSJ, which has no adapter, and ends at once; the second names Baidu, whose banner adapter asks nothing:
     * that tier gets its own whole time (the first tier's time-out does not end it) and then the banner fails to the app.
     */
    @Test
    fun bannerWaitsOutBaidusTierThenFails() {
        backend.serveWjConfig("""{"entities":[{"tag":"BD","appId":"bd-app"}],"items":[{"adType":"2","stages":[
            {"timeout":300,"ads":[{"id":"a1","supplierId":"a1","tag":"CSJ","adspotId":"csj-pos"}]},
            {"timeout":1000,"ads":[{"id":"a2","supplierId":"a2","tag":"BD","adspotId":"bd-pos"}]}]}]}""")
        val failures = mutableListOf<AdError>()
        val activity = activity()

        AdSdkBanner(activity, "banner-pos", FrameLayout(activity), object : OnAdSdkBannerListener {
            override fun onAdClicked() {}
            override fun onAdClose() {}
            override fun onAdExposure() {}
            override fun onAdFailed(adError: AdError) { failures += adError }
            override fun onAdSucceed() {}
        }).load()
        idleUntil("banner config answered") { stub.bodiesSentTo("/sylas/sdk/v2/ads/conf").isNotEmpty() && !shadowOf(Looper.getMainLooper()).isIdle }
        assertEquals("banner-pos", JSONObject(stub.bodiesSentTo("/sylas/sdk/v2/ads/conf").single()).getString("mediaAdId"))
        assertEquals(emptyList<AdError>(), failures)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals("Baidu's tier is still waited for", emptyList<AdError>(), failures)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, failures.size)
    }

    /**
     * The YLH (GDT) rewarded video, which no WJ format registers yet (the rewarded controller's YLH tag is blank): the
     * WJ adapter factory makes it for a rewarded controller; its load starts GDT with the ad source's app id (reported
     * to the WJ server, once for two loads) and the controller hears GDT's no fill; showing the ad it doesn't have
     * fails too.
     */
    @Test
    fun ylhRewardedVideoStartsGdtOnceAndHearsNoFill() {
        AdManager.getInstance().apply { ylhInitialized = false; ylhInitAppId = null }
        val errors = mutableListOf<String>()
        val activity = activity()
        val controller = RewardAd2(activity, object : RewardAdListener {
            override fun onAdError(result: AdError, supplier: SdkSupplier?) { errors += result.code }
            override fun onAdLoaded(supplier: SdkSupplier?) {}
            override fun onAdClicked() {}
            override fun onAdExposure() {}
            override fun onAdClose() {}
        })
        val adapter = AdapterFactory.createAdapter("YLH", 5, SoftReference(activity), controller)!!
        adapter.sdkSupplier = SdkSupplier().apply { tag = "YLH"; appId = "ylh-app"; adspotId = "ylh-pos" }

        adapter.loadOnly()
        adapter.loadOnly()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("5004", "5004"), errors)
        assertEquals("ylh-app", AdManager.getInstance().ylhInitAppId)
        idleUntil("GDT's start reported") { backend.platformStarts().isNotEmpty() }
        assertEquals(listOf("YLH"), backend.platformStarts())

        adapter.show(null)
        assertEquals(3, errors.size)
    }
}
