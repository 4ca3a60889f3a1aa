/*
 * Checks HomeConfigsPresenter against a RecordingView that stores whatever the presenter hands it.
 * Each test registers backend answers (or none), calls loadConfigs or loadConfigsWithAd, then
 * polls with awaitView until the view holds configs or a failure. The view supplies a trampoline
 * scheduler and collects every disposable in one bag. tearDown disposes that bag, so no
 * subscription carries over into the next test.
 */
package com.allalix.hfs.feed

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.networkmodule.rx.RxManager
import com.allalix.yxrequest.config.entity.ControlConfig
import com.allalix.yxrequest.home.HomeConfigs
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home tab's presenter loads the section configs from the backend and hands them to its view. */
@RunWith(RobolectricTestRunner::class)
class HomeConfigsPresenterTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val view = RecordingView()

    @After
    fun tearDown() {
        view.bag.dispose()
    }

    private fun serveConfigs(json: String) {
        backend.answer("api/homepage/section-app.json", json)
    }

    /**
     * Waits up to 10_000 ms, idling the main looper on each turn so posted results are delivered.
     * It stops early once shown is set or failed is true. It does not fail on a timeout itself;
     * the asserts after it do.
     */
    private fun awaitView() {
        val end = System.currentTimeMillis() + 10_000
        while (view.shown == null && !view.failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun configsFromTheBackendReachTheView() {
        serveConfigs("""{"code":0,"msg":"","data":{"content":[{"is_show":1,"items":[
            {"id":"a1","type":"article","name":"How to revise","score":12}]}]}}""")

        HomeConfigsPresenter(view).loadConfigs(ControlConfig())
        awaitView()

        val article = view.shown!!.content.single().items.single()
        assertEquals("How to revise", article.name)
        // received records every request. single() checks that exactly one was made, to the path
        // of the answer registered by serveConfigs, without its .json suffix.
        assertEquals("/api/homepage/section-app", stub.received.single().path)
    }

    @Test
    fun whenTheConfigsFailTheAdViewsStillShowAlone() {
        val adView = View(RuntimeEnvironment.getApplication())
        // No configs answer is registered in this test, so only the ad stream can supply content.
        // The shown HomeConfigs must carry this same View in its adDataList and have empty
        // content.
        view.adViews = Flowable.just(listOf(adView))

        HomeConfigsPresenter(view).loadConfigsWithAd(ControlConfig())
        awaitView()

        val shown = view.shown!!
        assertSame(adView, shown.ad.adDataList.single().ttadView)
        assertTrue(shown.content.isEmpty())
    }

    @Test
    fun whenTheConfigsFailWithoutAdsTheViewIsToldSo() {
        // With an empty ad list and no configs answer, the presenter must call onLoadFailed and
        // never showConfigs.
        view.adViews = Flowable.just(emptyList())

        HomeConfigsPresenter(view).loadConfigsWithAd(ControlConfig())
        awaitView()

        assertTrue(view.failed)
        assertNull(view.shown)
    }

    /**
     * Implements the view contract with fields the tests read. shown and failed record the two
     * outcomes, and adViews is what loadThirdAdViews returns. Every UI call not under test does
     * nothing.
     */
    class RecordingView : HomeConfigsContract.HomeConfigsView {
        var shown: HomeConfigs? = null
        var failed = false
        var adViews: Flowable<List<View>>? = null
        val bag = CompositeDisposable()

        override fun showConfigs(configs: HomeConfigs?) {
            shown = configs
        }

        override fun onLoadFailed() {
            failed = true
        }

        override fun loadThirdAdViews(controlConfig: ControlConfig?): Flowable<List<View>>? = adViews
        override fun showLoading() {}
        override fun refreshAds(controlConfig: ControlConfig?) {}
        override fun getRxManager() = RxManager()
        override fun addDisposable(disposable: Disposable) {
            bag.add(disposable)
        }

        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun getContext2(): Context = RuntimeEnvironment.getApplication()
        override fun getDisposables() = bag
        /**
         * trampoline runs scheduled work on the calling thread, in order, so work the presenter
         * schedules through this view needs no background pool.
         */
        override fun getScheduler(): Scheduler = Schedulers.trampoline()
        override fun showErrorRes(resId: Int) {}
        override fun showMessageRes(resId: Int) {}
        override fun showToast(message: String) {}
        override fun showProgress(message: String) {}
        override fun showProgressWithCancel(message: String, cancel: Boolean) {}
        override fun hideProgress() {}
        override fun hideLoading() {}
        override fun image(imageView: ImageView) {}
    }
}
