package com.allalix.hfs4p.homepage

import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.R
import com.allalix.hfs4p.psychology.PsychologyTestActivity
import com.allalix.user.mine.activity.XuebiActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * H-031: native actions of the Mine tab's H5 page. The page calls the bridge the tab registers
 * under "HFS": its coin-detail call opens the study-coin screen through a route, and its
 * psychology-assessment call goes through the WebJsApi provider (WebJsParentImpl); each screen
 * then shows what the backend answers.
 */
@RunWith(RobolectricTestRunner::class)
class NewMineFragmentActionTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    @get:Rule(order = 2) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun coinDetailFromTheMinePageOpensTheStudyCoinBalance() {
        backend.answer("v2/payments/study-coin.json", """{"code":0,"msg":"","data":12.5}""")
        val coins = callFromTheMinePage(app, screens.opened, XuebiActivity::class.java) { coinDetail() }
        idleUntil("the balance from the backend") { coins.xuebiView.text.toString() == "12.5" }
    }

    @Test
    fun psychoAssessmentFromTheMinePageOpensTheAssessmentStartPage() {
        backend.answer("v2/psycho-scales/my-scales/latest-status.json", """{"code":0,"msg":"","data":{"no":"p1","status":0,"attendNum":3}}""")
        val test = callFromTheMinePage(app, screens.opened, PsychologyTestActivity::class.java) { psychoAssessment() }
        idleUntil("the start page for the backend's status") {
            test.startFragment?.view?.findViewById<TextView>(R.id.test_number)?.text?.toString() == "3人测过"
        }
    }
}
