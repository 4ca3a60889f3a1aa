/*
 * Opens the course introduction screen directly with Robolectric and checks it in both network
 * states. Online, the web view loads the course page with the app's user-agent suffix, a received
 * page title replaces the title bar's text, and the page's JavaScript bridge can finish the screen
 * with RESULT_OK. Offline, nothing is loaded and the no-network view and title show. open() runs
 * the whole start-up at once, so each test sets the network state before calling it.
 */
package com.allalix.user.recharge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.allalix.hfs.Constants
import com.allalix.hfs4p.homepage.goOffline
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.user.R
import com.allalix.user.recharge.activity.FudaoIntroduceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The one-to-one tutoring course introduction: an H5 page with no caller in the code, so it
 * is opened by its class; the page may close it through its bridge.
 */
@RunWith(RobolectricTestRunner::class)
class FudaoIntroduceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start, resume and visible in one call, so
     * anything the screen reads while starting must be in place first.
     */
    private fun open() = Robolectric.buildActivity(FudaoIntroduceActivity::class.java,
            Intent(app, FudaoIntroduceActivity::class.java)).setup()

    @Test
    fun theCoursePageLoadsShowsItsTitleAndMayCloseTheScreen() {
        goOnline(app)
        val controller = open()
        val screen = controller.get()
        val web = screen.findViewById<WebView>(com.allalix.hfs.R.id.webview)

        assertEquals(Constants.webUrl("#/courseCustomOneToOne"), shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.userAgentString.endsWith("HFS_JZ"))
        // Calls the screen's chrome client the way the web view would for a page title, so the
        // title bar can be checked against it.
        screen.webChromeClient.onReceivedTitle(web, "一对一辅导")
        assertEquals("一对一辅导", screen.findViewById<com.allalix.yxdnaui.YxTitleBar1b>(R.id.title).titleView.text.toString())

        (shadowOf(web).getJavascriptInterface(FudaoIntroduceActivity.JS_INTERFACE_NAME)
                as FudaoIntroduceActivity.NewWebviewOpenJsInterface).backPreviousPage()
        // The bridge call must both set RESULT_OK and start finishing the screen; these two checks
        // show both happened.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
        // No rule in this class tears activities down, so each test ends its own controller's
        // lifecycle.
        controller.pause().stop().destroy()
    }

    @Test
    fun offlineTheScreenSaysSoAndLoadsNothing() {
        goOffline(app)
        val controller = open()
        val screen = controller.get()
        val web = screen.findViewById<WebView>(com.allalix.hfs.R.id.webview)

        // lastLoadedUrl stays null only when nothing was ever loaded into this web view.
        assertNull(shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, screen.findViewById<View>(com.allalix.hfs.R.id.rl_no_network_webview).visibility)
        assertEquals("没有网络", screen.findViewById<com.allalix.yxdnaui.YxTitleBar1b>(R.id.title).titleView.text.toString())
        controller.pause().stop().destroy()
    }
}
