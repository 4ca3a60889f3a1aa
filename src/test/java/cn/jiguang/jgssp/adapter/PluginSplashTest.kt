package cn.jiguang.jgssp.adapter

import cn.jiguang.jgssp.ADJgSdk
import android.app.Activity
import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData
import cn.jiguang.jgssp.ad.adapter.loader.ADInterstitialLoader
import com.allalix.ad.jg.JgAdHelper
import com.allalix.ad.jg.JgHost
import com.allalix.ad.jg.pluginLoader
import com.allalix.backendstub.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The app's JG splash request goes through the host to the platform plug-ins (youtui is a plug-in of the host's older contract). */
@RunWith(RobolectricTestRunner::class)
class PluginSplashTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val host = JgHost()
    private val failures get() = host.failures

    @Before
    fun clearLog() {
        ShadowLog.clear()
    }

    private fun requestSplash(posId: String) = host.requestSplash(posId, "app-key")

    private fun hostLog() = ShadowLog.getLogsForTag("ADJgSdk").map { it.msg }

    /** Every plug-in is asked in turn; none has an ad, so the app hears one load failure and goes on. */
    @Test
    fun splashRequestReachesThePluginsAndFallsThroughOnNoFill() {
        requestSplash("4000001")
        // The richmob plug-in asks the WJ server (which has no config for it) before the host goes on.
        idleUntil("splash failed") { failures.isNotEmpty() }

        assertTrue(hostLog().contains("splash ksad load 4000001"))
        assertTrue(hostLog().contains("splash ksad failed: 40003 no ad"))
        assertTrue(hostLog().contains("splash beizi failed: 3 没有广告填充，详情请查询错误码"))
        assertTrue(hostLog().contains("splash richmob load 4000001"))
        assertTrue(hostLog().contains("splash youtui load 4000001"))
        assertTrue(hostLog().contains("splash youtui failed: 40004 no ad"))
        assertEquals(listOf(true), failures)
        assertFalse(host.shown)
    }

    /** Bidding notices: a winner learns the second price, a loser the winning one, in cents and with the platform's reason. */
    @Test
    fun biddingNoticesCarryThePricesThePlatformsExpect() {
        val octopus = mutableListOf<String>()
        val octopusAd = object : com.octopus.ad.IBidding {
            override fun sendWinNotice(price: Int) { octopus += "win $price" }
            override fun sendLossNotice(winPrice: Int, reason: String, winBidder: String) { octopus += "loss $winPrice $reason" }
        }
        cn.jiguang.jgssp.adapter.octopus.bidding.BiddingNoticeSender.sendWinNotice(octopusAd, arrayListOf(900, 700))
        cn.jiguang.jgssp.adapter.octopus.bidding.BiddingNoticeSender.sendLossNotice(octopusAd, 2, arrayListOf(900))
        cn.jiguang.jgssp.adapter.octopus.bidding.BiddingNoticeSender.sendLossNotice(octopusAd, 9, arrayListOf(900))
        assertEquals(listOf("win 700", "loss 900 1005"), octopus)

        val junion = mutableListOf<String>()
        val junionAd = object : com.junion.ad.base.IBidding {
            override fun sendWin() { junion += "win" }
            override fun sendLossNotice(winPrice: Int, reason: Int) { junion += "loss $winPrice $reason" }
        }
        cn.jiguang.jgssp.adapter.jgads.bid.BiddingNotifier.reportLoss(junionAd, 1, arrayListOf(12.345))
        cn.jiguang.jgssp.adapter.jgads.bid.BiddingNotifier.reportLoss(junionAd, 3, arrayListOf(0.1))
        assertEquals(listOf("loss 1234 1", "loss 10 0"), junion)

        val youtui = mutableListOf<String>()
        val youtuiAd = object : com.seldenix.ssp.ad.api.SAAllianceAd(null) {
            override fun notifyBiddingWin(price: Float, currency: com.seldenix.ssp.ad.event.CurrencyEnum,
                    adnType: com.seldenix.ssp.ad.event.AdnTypeEnum, extra: MutableMap<String, Any>?) { youtui += "win $price" }
            override fun notifyBiddingLose(price: Float, currency: com.seldenix.ssp.ad.event.CurrencyEnum,
                    adnType: com.seldenix.ssp.ad.event.AdnTypeEnum, reason: com.seldenix.ssp.ad.event.LoseReasonEnum,
                    extra: MutableMap<String, Any>?) { youtui += "loss $price $reason" }
        }
        val bid = cn.jiguang.jgssp.adapter.youtui.listener.YTBidListener(youtuiAd, 1234, "yt-pos")
        assertEquals(12.34, bid.cpm, 0.0)
        bid.notice.sendWinNotice(arrayListOf(15.0, 12.5))
        bid.notice.sendWinNotice(arrayListOf(15.0))
        bid.notice.sendLossNotice(2, arrayListOf(15.0))
        bid.notice.sendLossNotice(7, arrayListOf(15.0))
        assertEquals(listOf("win 1250.0", "win 1234.0", "loss 1500.0 LOAD_TIMEOUT"), youtui)
    }

    /** Kuaishou counts as started only after both its start and its init callbacks succeeded, once per pair. */
    @Test
    fun kuaishouStartsAfterBothCallbacks() {
        val initer = cn.jiguang.jgssp.adapter.ksad.ADSuyiIniter()
        cn.jiguang.jgssp.adapter.ksad.ADSuyiIniter.isInitCallback = true
        cn.jiguang.jgssp.adapter.ksad.ADSuyiIniter.isStartCallback = false
        initer.callSuccess()
        assertFalse(initer.isInitSuccess)

        cn.jiguang.jgssp.adapter.ksad.ADSuyiIniter.isStartCallback = true
        initer.callSuccess()
        assertTrue(initer.isInitSuccess)
        assertFalse(cn.jiguang.jgssp.adapter.ksad.ADSuyiIniter.isInitCallback)
        assertFalse(cn.jiguang.jgssp.adapter.ksad.ADSuyiIniter.isStartCallback)
    }

    /** The host asks the PTG (fancysdk) plug-in for an interstitial; PTG has no fill, and a show without an ad fails. */
    @Test
    fun ptgInterstitialHasNoFillAndNothingToShow() {
        JgAdHelper.INSTANCE.initSdk(RuntimeEnvironment.getApplication(), "app-key", {}, {})
        val codes = mutableListOf<Int>()
        val loader = pluginLoader("fancysdk", "InterstitialAdLoader", codes) as ADInterstitialLoader
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        loader.adapterLoadAd(activity, "ptg-pos", ADExtraData(0, 0))
        loader.adapterShow(activity)
        assertEquals(listOf(com.ptg.adsdk.lib.model.AdError.NO_FILL, 50007), codes)
    }
}
