/*
 * Checks the tutoring tab on a logged-in main screen. Before each test, backend answers for the
 * control and school hidden configs are registered, the user is logged in to MainActivity, and a
 * fresh ParentFudaoFragment is attached to its content view. One test waits for the tab's WebView
 * and checks the landing route the config picks. The other follows the pay flow from a missing
 * phone number through BindPhoneActivity and back to the pay dialog. Rules with lower order wrap
 * the others, so the backend is up before them and is torn down after them.
 */
package com.allalix.hfs4p.homepage

import android.webkit.WebView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.R
import com.allalix.hfs.fudao.fragment.FuDaoFragment
import com.allalix.user.bind.activity.BindPhoneActivity
import org.junit.After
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

/**
 * The host's tutoring H5 tab (ParentFudaoFragment over FuDaoFragment) on the logged-in main screen,
 * with the control config from the backend stand-in choosing its landing page.
 */
@RunWith(RobolectricTestRunner::class)
class ParentFudaoTabTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    @get:Rule(order = 2) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var tab: ParentFudaoFragment

    @Before
    fun openTheTab() {
        // These answers are registered before the fragment is created, so its first config request
        // finds them. With landingPageType 1, the first test expects the fee-course route.
        backend.answer("v2/config/control.json", """{"code":0,"msg":"","data":{"fdTabInfo":{"tabName":"辅导","landingPageType":1}}}""")
        backend.answer("v2/config/school/hidden-config.json", """{"code":0,"msg":"","data":{"parentPay":2}}""")
        tab = ParentFudaoFragment()
        main = logInAndOpenMain(app).also { screens.opened += it }.get()
        // commitNow attaches the fragment synchronously, so tab.view is already set when each test
        // body runs.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        // Clears the secret that the pay test sets, so it does not carry into the next test.
        HfsCommonPref.setUserSecret("")
    }

    @Test
    fun paidLandingPageFromTheControlConfig() {
        val web = tab.view!!.findViewById<WebView>(R.id.webview)
        // The page is loaded asynchronously, so the test idles until the WebView has loaded a URL
        // before checking its route.
        idleUntil("the tab's page loaded") { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.endsWith("#/fudaoTabFeeCourse?clientType=2"))
    }

    @Test
    fun payingWithoutAPhoneNumberAsksForOneAndPaysOnceItIsBound() {
        backend.answer("v2/user-center/payment-info.json", """{"code":0,"msg":"","data":{}}""")
        // An empty user secret is how this test sets up a parent without a phone number, which
        // makes showPayDialog ask for one first.
        HfsCommonPref.setUserSecret("")
        tab.showPayDialog()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        ask.window!!.decorView.withText("去完善")!!.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(BindPhoneActivity::class.java.name, started.intent.component!!.className)

        // The secret is set before the result is delivered, so the bind-result handling sees a
        // phone and goes on to payment.
        HfsCommonPref.setUserSecret("13800000000")
        shadowOf(main).receiveResult(started.intent, FuDaoFragment.BIND_SUCCESS_RESULT_CODE, null)
        // The pay dialog does not appear synchronously with the result, so the test idles until a
        // dialog with this text exists.
        idleUntil("the pay dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.withText("请选择支付方式") != null }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
