/*
 * Feeds fake ad data into RenderSDK's loaders and renders the results in Robolectric activities.
 * Every listener callback is recorded as a string in events, so tests can check both the callbacks
 * and the views produced. The template below holds a root container, a title slot filled by a
 * macro, and a clickable close component. Tests vary it by replacing exact substrings (a skip
 * control, an element reference, an unknown type, another version), or drop it so each format's
 * asset fallback is used. Most tests share the load-then-render path: init, load through a
 * listener, render into a FrameLayout, then idle the main looper.
 */
package com.raldador.templatesdk

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.texts
import com.raldador.templatesdk.ad.api.BaseAdInterface
import com.raldador.templatesdk.ad.api.ExpressViewAd
import com.raldador.templatesdk.ad.api.InterstitialAd
import com.raldador.templatesdk.ad.api.NativeAdData
import com.raldador.templatesdk.ad.api.RenderException
import com.raldador.templatesdk.ad.api.RenderSDK
import com.raldador.templatesdk.ad.api.RewardAd
import com.raldador.templatesdk.ad.api.SplashAd
import com.raldador.templatesdk.ad.api.TemplateAdLoader
import com.raldador.templatesdk.ad.impl.InterstitialActivity
import com.raldador.templatesdk.ad.impl.RewardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** An ad's JSON template is rendered into views by the template SDK, through the SSP's template parser. */
@RunWith(RobolectricTestRunner::class)
class TemplateAdTest {

    /**
     * The root's 360 by 120 matches the size render sets on the ad, and __macro_title_text__ is
     * the slot the tests expect to hold the ad's title. Several tests edit this text with exact
     * string replacement, so its spacing and quoting must stay as written or those replacements
     * silently change nothing.
     */
    private val template = """
        {"version": "1.0.0",
         "template": {"type": "adContainer", "id": "root", "size": {"width": 360, "height": 120}, "point": {"x": 0, "y": 0},
           "components": [
             {"type": "title", "id": "title", "content": "__macro_title_text__", "size": {"width": 200, "height": 30}, "point": {"x": 10, "y": 10}},
             {"type": "close", "id": "close", "content": "关闭", "clickable": 1, "size": {"width": 40, "height": 40}, "point": {"x": 300, "y": 0}}
           ]}}
    """.trimIndent()

    /**
     * Only title and template carry values; every media, logo, app and type field is null or
     * false, so any text in a rendered ad comes from the title or a template.
     */
    private class AdData(private val template: String?, private val title: String) : NativeAdData {
        override fun getImageUrl(): String? = null
        override fun getVideoUrl(): String? = null
        override fun isVideo() = false
        override fun getLogoUrl(): String? = null
        override fun getIconUrl(): String? = null
        override fun getAppInfo(): NativeAdData.AppInfo? = null
        override fun getTitle() = title
        override fun getDesc(): String? = null
        // A null or empty template makes the loaders fall back to the format's template from the
        // assets, as two tests show.
        override fun getTemplate() = template
        override fun getAdvertiser(): String? = null
        override fun getLogoBitmap(): Bitmap? = null
        override fun getAdType(): Int? = null
    }

    /**
     * Callbacks from all ads in a test append to this one list; the fallback test removes each
     * entry as it checks it, so leftovers reveal extra or failed callbacks.
     */
    private val events = mutableListOf<String>()

    /**
     * The file source is set on RenderSDK itself rather than on a loader, so it is cleared after
     * each test, and the element test's source cannot answer later tests.
     */
    @After
    fun clearFileSource() = RenderSDK.setFileSource(null)

    /**
     * Returns the loaded ad only if the listener ran before return, so the tests rely on
     * loadExpressView calling back synchronously; a load error leaves null and an entry in events.
     */
    private fun load(data: NativeAdData): ExpressViewAd? {
        RenderSDK.init(RuntimeEnvironment.getApplication())
        var loaded: ExpressViewAd? = null
        RenderSDK.createAdLoader().loadExpressView(data, object : TemplateAdLoader.ExpressViewAdListener {
            override fun onAdLoaded(ad: ExpressViewAd) { loaded = ad }
            override fun onError(code: Int, message: String) { events += "error $code $message" }
        })
        return loaded
    }

    private fun render(ad: ExpressViewAd): ViewGroup {
        // Each render gets a fresh activity whose content is a bare FrameLayout that the ad fills.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // The size matches the template root's 360 by 120.
        ad.setSize(360, 120)
        ad.render(container, activity, object : ExpressViewAd.AdInteractionListener {
            override fun onRenderSuccess() { events += "rendered" }
            override fun onAdError(code: Int, msg: String) { events += "render error $code $msg" }
            override fun onAdShow() { events += "shown" }
            override fun onAdClicked() { events += "clicked" }
            override fun onAdClosed() { events += "closed" }
        })
        // Idling runs whatever the render posted to the main looper, so the callbacks and views
        // are in place before the test reads them.
        ShadowLooper.idleMainLooper()
        return container
    }

    /** The ad's title goes into the template's title text; the close button closes the ad. */
    @Test
    fun expressAdTemplateIsRenderedIntoViews() {
        val ad = load(AdData(template, "暑期数学提分课"))
        assertNotNull(ad)

        val container = render(ad!!)

        assertTrue(events.toString(), events.contains("rendered"))
        assertTrue(container.texts().toString(), container.texts().contains("暑期数学提分课"))
        // A click on the close component must fire onAdClosed.
        ad.findViewByName("close", View::class.java)!!.performClick()
        assertTrue(events.toString(), events.contains("closed"))
    }

    /**
     * An ad answer without its own template renders through its format's template from the assets (banner, splash,
     * both interstitial shapes, rewarded): each shows the ad's title, and its close (the splash's 跳过) shows, an icon with
     * its picture or a word, and closes it.
     */
    @Test
    fun anAdWithoutItsOwnTemplateRendersThroughItsFormatsFallback() {
        // An empty template string sends every format below to its asset template; one data object
        // serves all of them.
        val data = AdData("", "暑期数学提分课")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // For one format, it checks that a render happened, the title is on screen, and close is
        // visible with either a drawable or non-empty text, then that a click closes it. remove
        // consumes the rendered and closed entries, so each format is checked on its own events.
        fun shownAndClosed(ad: BaseAdInterface, screen: View, close: String) {
            assertTrue(events.toString(), events.remove("rendered"))
            assertTrue(screen.texts().toString(), screen.texts().contains("暑期数学提分课"))
            val closeView = ad.findViewByName(close, View::class.java)!!
            assertTrue(closeView.isShown)
            assertTrue(closeView.toString(), (closeView as? ImageView)?.drawable != null || (closeView as? TextView)?.text?.isNotEmpty() == true)
            closeView.performClick()
            assertTrue(events.toString(), events.remove("closed"))
        }
        /** The full-screen formats show in their own screen, started from the host. */
        fun <T : Activity> started(type: Class<T>): T {
            // The show call started an activity from the host; building it from that intent and
            // idling the looper runs the format's render inside it.
            val screen = Robolectric.buildActivity(type, shadowOf(host).nextStartedActivity).setup().get()
            ShadowLooper.idleMainLooper()
            return screen
        }

        val banner = load(data)!!
        shownAndClosed(banner, render(banner), "close")

        var splash: SplashAd? = null
        RenderSDK.createAdLoader().loadSplash(data, object : TemplateAdLoader.SplashAdListener {
            override fun onAdLoaded(ad: SplashAd) { splash = ad }
            override fun onError(code: Int, message: String) { events += "error $code $message" }
        })
        // A new container replaces the host's content for the splash.
        val container = FrameLayout(host).also { host.setContentView(it) }
        splash!!.showSplash(container, host, object : SplashAd.SplashAdInteractionListener {
            override fun onRenderSuccess() { events += "rendered" }
            override fun onAdClosed() { events += "closed" }
            override fun onError(code: Int, message: String) { events += "render error $code $message" }
            override fun onAdShow() {}
            override fun onAdClicked() {}
            override fun onAdSkip() {}
            override fun onTick(tick: Int) {}
            override fun onAdShowEnd() {}
            override fun onClick() {}
            override fun onCountdown(timeout: Int) {}
        })
        ShadowLooper.idleMainLooper()
        // The splash's fallback shows the skip text, while its close component is still looked up
        // by the name close.
        assertTrue(container.texts().toString(), container.texts().contains("跳过"))
        shownAndClosed(splash!!, container, "close")

        // Every shape in InterstitialAd.Template runs against the same host, and each pass builds
        // the activity from its own newly started intent.
        for (shape in InterstitialAd.Template.values()) {
            var interstitial: InterstitialAd? = null
            RenderSDK.createAdLoader().loadInterstitial(data, shape, object : TemplateAdLoader.InterstitialAdListener {
                override fun onAdLoaded(ad: InterstitialAd) { interstitial = ad }
                override fun onError(code: Int, message: String) { events += "error $code $message" }
            })
            interstitial!!.show(host, object : InterstitialAd.InterstitialAdInteractionListener {
                override fun onRenderSuccess() { events += "rendered" }
                override fun onAdError(code: Int, message: String) { events += "render error $code $message" }
                // This listener has no close callback of its own, so the test records
                // onAdPlayStatus as closed.
                override fun onAdPlayStatus(isPlaying: Boolean) { events += "closed" }
                override fun onAdShow() {}
                override fun onAdTimeChange(time: Int) {}
                override fun onAdClicked() {}
            })
            val screen = started(InterstitialActivity::class.java)
            shownAndClosed(interstitial!!, screen.window.decorView, "close")
            // Closing must finish the interstitial screen; the shape's name is the failure
            // message.
            assertTrue(shape.name, screen.isFinishing)
        }

        var reward: RewardAd? = null
        RenderSDK.createAdLoader().loadReward(data, object : TemplateAdLoader.RewardAdListener {
            override fun onAdLoaded(ad: RewardAd) { reward = ad }
            override fun onError(code: Int, message: String) { events += "error $code $message" }
        })
        // loadAd with the host starts RewardActivity, which started then builds.
        reward!!.loadAd(host, object : RewardAd.RewardAdInteractionListener {
            override fun onRenderSuccess() { events += "rendered" }
            override fun onAdClosed() { events += "closed" }
            override fun onError(code: Int, message: String) { events += "render error $code $message" }
            override fun onRewardVerify(rewardVerify: Int) {}
            override fun onAdShow() {}
            override fun onAdClicked() {}
            override fun onAdPlayed() {}
            override fun onAdShowEnd() {}
            override fun onAdSkip() {}
            override fun onVideoComplete() {}
        })
        val screen = started(RewardActivity::class.java)
        shownAndClosed(reward!!, screen.window.decorView, "close")
        assertTrue(screen.isFinishing)
        // Each rendered and closed was removed and no error was added, so the list ends empty.
        assertEquals(emptyList<String>(), events)
    }

    /** A finger's tap on a splash ad's skip control tells the app the ad was skipped, not clicked. */
    @Test
    fun tappingASplashAdsSkipReportsASkip() {
        // Swaps the close component's type, id and content for a skip control; the search text
        // must match the template exactly.
        val skipTemplate = template.replace("{\"type\": \"close\", \"id\": \"close\", \"content\": \"关闭\"",
                "{\"type\": \"skip\", \"id\": \"skip\", \"content\": \"跳过\"")
        // init is called directly here because this test loads a splash without the load helper.
        RenderSDK.init(RuntimeEnvironment.getApplication())
        var splash: SplashAd? = null
        RenderSDK.createAdLoader().loadSplash(AdData(skipTemplate, "暑期数学提分课"), object : TemplateAdLoader.SplashAdListener {
            override fun onAdLoaded(ad: SplashAd) { splash = ad }
            override fun onError(code: Int, message: String) { events += "error $code $message" }
        })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(host).also { host.setContentView(it) }
        splash!!.showSplash(container, host, object : SplashAd.SplashAdInteractionListener {
            override fun onRenderSuccess() { events += "rendered" }
            override fun onAdClosed() { events += "closed" }
            override fun onError(code: Int, message: String) { events += "render error $code $message" }
            override fun onAdShow() {}
            override fun onAdClicked() { events += "clicked" }
            override fun onAdSkip() { events += "skipped" }
            override fun onTick(tick: Int) {}
            override fun onAdShowEnd() {}
            override fun onClick() { events += "clicked" }
            override fun onCountdown(timeout: Int) {}
        })
        ShadowLooper.idleMainLooper()
        // tapOnScreen needs the skip view's laid-out position on screen.
        lay(host.window.decorView)

        splash!!.findViewByName("skip", TextView::class.java)!!.tapOnScreen()

        // The exact list shows the tap gives only skipped: no clicked from either click callback
        // and no closed.
        assertEquals(listOf("rendered", "skipped"), events)
    }

    /** An ad answer whose template is null renders through its format's template from the assets, as an empty one does. */
    @Test
    fun anAdWithANullTemplateRendersThroughTheFallback() {
        // A null template takes the same asset fallback as an empty one.
        val ad = load(AdData(null, "暑期数学提分课"))
        assertNotNull(events.toString(), ad)

        val container = render(ad!!)

        assertTrue(events.toString(), events.contains("rendered"))
        assertTrue(container.texts().toString(), container.texts().contains("暑期数学提分课"))
    }

    /** The view renderer reads template versions 1.0.0 and 1.0.1 only: another version fails with code 1. */
    @Test
    fun viewRendererRefusesAnUnsupportedTemplateVersion() {
        RenderSDK.init(RuntimeEnvironment.getApplication())
        // The view renderer is used directly, without a loader or an ad object.
        val renderer = RenderSDK.createViewRenderer()

        val error = assertThrows(RenderException::class.java) {
            // Only the version string differs from the template that renders elsewhere, so the
            // version alone causes the failure.
            renderer.render(template.replace("\"1.0.0\"", "\"9.0.0\""), RuntimeEnvironment.getApplication(), 360, 120, emptyMap())
        }

        // Code 1 comes back on the exception, and the message names the refused version.
        assertEquals(1, error.code)
        assertTrue(error.message!!.contains("9.0.0"))
    }

    /** A component naming an "element" takes its type and content from that element's template, which the app's file source gives. */
    @Test
    fun elementReferenceIsFilledFromTheFileSource() {
        val asked = mutableListOf<String>()
        // The source records each requested name and answers any request with one text element.
        RenderSDK.setFileSource { name, _ ->
            asked += name
            """{"template": {"type": "text", "content": "限时免费试听", "size": {"width": 200, "height": 30}, "point": {"x": 10, "y": 50}}}"""
        }
        // Inserts a component with id slogan that names the element slogan, placed before the
        // close component.
        val ad = load(AdData(template.replace("{\"type\": \"close\"", "{\"id\": \"slogan\", \"element\": \"slogan\"}, {\"type\": \"close\""), "暑期数学提分课"))

        val container = render(ad!!)

        // The element name slogan is asked for as the file template_slogan.json, exactly once.
        assertEquals(listOf("template_slogan.json"), asked)
        assertTrue(container.texts().toString(), container.texts().containsAll(listOf("暑期数学提分课", "限时免费试听")))
        // The filled component is found by the element's type, text.
        assertEquals("限时免费试听", ad.findViewByName("text", android.widget.TextView::class.java)!!.text.toString())
    }

    /** A component type no renderer knows (an HTML page has none) fails the render: the listener hears it and nothing is shown. */
    @Test
    fun unknownComponentTypeFailsTheRender() {
        // Only the title's type changes, to html.
        val ad = load(AdData(template.replace("\"type\": \"title\"", "\"type\": \"html\""), "暑期数学提分课"))

        val container = render(ad!!)

        // The single event is the render error with code 1; no rendered event comes before it.
        assertEquals(listOf("render error 1 template render failure, invalid component with id: html"), events)
        // A failed render adds nothing to the container.
        assertEquals(0, container.childCount)
    }
}
