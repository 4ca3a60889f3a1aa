/*
 * Calls the page's CommonJsInterface directly, as a page script would, and checks the intent,
 * toast or dialog that results. setUp opens one WebViewActivity and clears the app's recorded
 * started activities, so each test's nextStartedActivity is the one its own bridge call caused.
 * The bridge is fetched from the shadow web view under the name HFS each time it is used.
 */
package com.allalix.hfs.h5

import android.content.Intent
import android.net.Uri
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * What an H5 page asks of the app through the bridge of the in-app web page that leads out of it:
 * customer service (the ad backend's customer-service slot names the page), the browser, a mini-program in WeChat
 * and a QQ group (neither app is installed here).
 */
@RunWith(RobolectricTestRunner::class)
class OutsideAppsJsActionsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: WebViewActivity

    @Before
    fun setUp() {
        val intent = Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:9/page")
        page = screens.open(WebViewActivity::class.java, intent)
        shadowOf(app).clearNextStartedActivities()
    }

    private val bridge get() = shadowOf(page.webView).getJavascriptInterface("HFS") as CommonJsInterface

    @Test
    fun customerServiceOpensThePageOfTheCustomerServiceSlot() {
        // The ad list answer holds one mode-1 plan. Its target becomes the url extra of the
        // customer-service page asserted below.
        backend.answer("api/ads/user/plan/list-v2.json", """{"code":0,"msg":"","data":[{"id":"kf1","mode":1,"target":"https://kf.example/chat"}]}""")
        bridge.toService()

        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals("https://kf.example/chat", opened.getStringExtra("url"))
        // The ad list request must carry this exact slot id in its query.
        assertTrue(stub.received.single { it.path == "/api/ads/user/plan/list-v2" }.query!!.contains("6480646b68256322c7d37356"))
    }

    @Test
    fun aLinkOpensInTheBrowser() {
        bridge.launchBrowser("https://www.example.org/guide")

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://www.example.org/guide"), opened.data)
    }

    @Test
    fun aMiniProgramOrAQqGroupSaysItsAppIsMissing() {
        bridge.turnMiniProgram(arrayOf("gh_0001", "pages/index"))
        // The WeChat check posts its toast to the main looper, so the looper is idled before the
        // toast is read.
        ShadowLooper.idleMainLooper()
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        bridge.wakeQQ("group-key")
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // For the QQ group only a dialog is shown; no activity is started.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
