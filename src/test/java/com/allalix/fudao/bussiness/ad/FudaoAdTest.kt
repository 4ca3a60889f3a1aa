/*
 * Drives the tutoring module's ad banner under Robolectric against a stubbed backend. Each test
 * answers the ad list endpoint, signs in and opens the main screen, then binds the banner into a
 * bare container and waits for it to appear. BackendRule must run before SignedOutOfTutoring
 * because that rule is built on it. The assertions read the banner's page count, the query the
 * stub received, the activity a tap starts and the click logs kept by AdConfigCache.
 */
package com.allalix.fudao.bussiness.ad

import android.view.View
import android.widget.FrameLayout
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.api.R
import com.allalix.fudao.awaitStartOf
import com.allalix.fudao.lesson.curriculum.activity.CurriculumActivity
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.stx.xhb.xbanner.XBanner
import io.reactivex.disposables.CompositeDisposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The tutoring module's own banner (AdConfigHelper.bindAdBanner; nothing in the tree calls it) shows the ads the
 * ad backend serves, and a tap records the click and opens the ad's target through IntentHelpImpl (a native page code,
 * 2006: the timetable route). When the backend fails, the banner falls back to the ads it cached for the same slot.
 */
@RunWith(RobolectricTestRunner::class)
class FudaoAdTest {
    /**
     * Order 0 makes the stub backend exist before the tutoring rule that takes it as an argument.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Slot id handed to bindAdBanner. The first test checks that it reaches the backend as
     * slot_id, and the fallback test reads the cache through the same value.
     */
    private val slot = "5ed86f2f4c954f2e7f60bf8b"
    /**
     * Collects the banner's subscriptions. Clearing it in tearDown stops work left over from one
     * test from running into the next.
     */
    private val disposables = CompositeDisposable()

    @Before
    fun setUp() {
        // The timetable screen that a native target opens asks for this list. An empty answer lets
        // that screen start without data.
        backend.answer("v2/lessons/timetable.json", """{"code":0,"data":[]}""")
    }

    @After
    fun tearDown() {
        disposables.clear()
    }

    /** The banner that bindAdBanner puts into a container on the main screen, once it shows. */
    private fun bindBanner(main: android.app.Activity): XBanner {
        // The container starts INVISIBLE, so its turning VISIBLE with one child (awaited below)
        // marks the moment bindAdBanner has shown the banner.
        val container = FrameLayout(main).apply { visibility = View.INVISIBLE }
        main.setContentView(container)
        AdConfigHelper.bindAdBanner(slot, container, disposables)
        idleUntil("the banner shows") { container.visibility == View.VISIBLE && container.childCount == 1 }
        val banner = container.findViewById<XBanner>(R.id.AdBanner)
        // Laying out the container gives the banner and its pages a size before the tests read and
        // click them.
        lay(container)
        return banner
    }

    /**
     * The banner's first child is the view group holding its pages. The tests index into it to
     * reach a page view.
     */
    private fun pages(banner: XBanner) = (banner.getChildAt(0) as android.view.ViewGroup)

    @Test
    fun aServedBannerOpensItsNativeTargetAndRecordsTheClick() {
        backend.answer("api/ads/user/plan/list.json", """{"code":0,"data":[{"id":"a1","materiaId":"m1",
            "picUrl":"http://img.example/a1.png","mode":2,"target":"2006"}]}""")

        val banner = bindBanner(logInAndOpenMain(app).get())
        assertEquals(1, banner.realCount)
        // The recorded query string, or empty if the request had none, so that the assertion
        // message shows what was asked.
        val asked = backend.stub.received.first { it.path == "/api/ads/user/plan/list" }.query ?: ""
        assertTrue(asked, asked.contains("slot_id=$slot"))

        // Tapping the first page starts the target's activity and writes a click log; both are
        // checked below.
        pages(banner).getChildAt(0).performClick()
        val opened = awaitStartOf(app, CurriculumActivity::class.java)
        assertEquals(CurriculumActivity::class.java.name, opened.component?.className)
        // A log of type 1 carrying the ad's id and material id is what the tap leaves in the
        // cache.
        val logs = kodein.direct.instance<AdConfigCache>().getAdsLogs()
        assertTrue(logs.toString(), logs.any { it.ads_id == "a1" && it.materia_id == "m1" && it.type == 1 })
    }

    @Test
    fun anAdServedWithoutAPictureStillShowsItsBannerWithTheDefaultImage() {
        backend.answer("api/ads/user/plan/list.json", """{"code":0,"data":[{"id":"a3","materiaId":"m3",
            "picUrl":"","mode":2,"target":"2006"}]}""")

        val banner = bindBanner(logInAndOpenMain(app).get())
        assertEquals(1, banner.realCount)
        // The page's image view; with an empty picUrl the banner must still put a drawable here.
        val image = pages(banner).getChildAt(0).findViewById<android.widget.ImageView>(R.id.photoIv)
        // The drawable may not be set at once, so its source resource is polled until it is
        // banner_default.
        idleUntil("the default image shows") {
            image.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.banner_default
        }
    }

    @Test
    fun aFailingBackendShowsTheAdsCachedForTheSlot() {
        backend.answer("api/ads/user/plan/list.json", """{"code":0,"data":[{"id":"a2","materiaId":"m2",
            "picUrl":"http://img.example/a2.png","mode":1,"target":"http://h5.example/a2"}]}""")
        // Both bindings use this one main screen, so the second runs in the process that just
        // cached the first answer.
        val main = logInAndOpenMain(app).get()
        // This first, successful load is what stores the slot's ads in the cache.
        bindBanner(main)

        // From here the ad list answers with an error code, so the single ad counted below can
        // only come from the cache filled above.
        backend.answer("api/ads/user/plan/list.json", """{"code":500,"msg":"busy"}""")
        val banner = bindBanner(main)
        assertEquals(1, banner.realCount)
    }
}
