package com.allalix.hfs4p.homepage

import android.view.View
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs4p.R
import com.allalix.hfs4p.psychology.PsychologyTestActivity
import com.allalix.user.mine.activity.XuebiActivity
import com.allalix.yxrequest.YxServerAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * H-031: native actions of the Mine tab's H5 page. The page calls the bridge the tab registers
 * under "HFS": its coin-detail call opens the study-coin screen through a route, and its
 * psychology-assessment call goes through the WebJsApi provider (WebJsParentImpl); each screen
 * then shows what the backend answers.
 */
@RunWith(RobolectricTestRunner::class)
class NewMineFragmentActionTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // The screens stay EventBus subscribers until destroyed.
        screens.reversed().forEach { it.pause().stop().destroy() }
        logOut()
    }

    /** Logs in, shows the Mine tab and calls the page's bridge; returns the screen that opened. */
    private fun <T : android.app.Activity> callFromTheMinePage(expected: Class<T>, action: CommonJsInterface.() -> Unit): T {
        YxServerAPI.getInstance().init(app)
        val main = logInAndOpenMain(app).also { screens += it }.get()
        main.findViewById<View>(R.id.id_tab_bottom_my)!!.performClick()
        idleUntil("the mine tab shown") { main.mineFragment?.isVisible == true }

        val bridge = shadowOf(main.mineFragment.webView).getJavascriptInterface("HFS") as CommonJsInterface
        shadowOf(app).clearNextStartedActivities()
        bridge.action()

        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(expected.name, opened.component!!.className)
        return Robolectric.buildActivity(expected, opened).setup().also { screens += it }.get()
    }

    @Test
    fun coinDetailFromTheMinePageOpensTheStudyCoinBalance() {
        backend.answer("v2/payments/study-coin.json", """{"code":0,"msg":"","data":12.5}""")
        val coins = callFromTheMinePage(XuebiActivity::class.java) { coinDetail() }
        idleUntil("the balance from the backend") { coins.xuebiView.text.toString() == "12.5" }
    }

    @Test
    fun psychoAssessmentFromTheMinePageOpensTheAssessmentStartPage() {
        backend.answer("v2/psycho-scales/my-scales/latest-status.json", """{"code":0,"msg":"","data":{"no":"p1","status":0,"attendNum":3}}""")
        val test = callFromTheMinePage(PsychologyTestActivity::class.java) { psychoAssessment() }
        idleUntil("the start page for the backend's status") {
            test.startFragment?.view?.findViewById<TextView>(R.id.test_number)?.text?.toString() == "3人测过"
        }
    }
}
