/*
 * Each test first answers the endpoints it needs on the BackendRule. It then reaches a screen
 * through a Mine-page bridge call via callFromTheMinePage and waits until the served values show
 * in that screen's views. The coin tests go from XuebiActivity on to PurchaseRecordActivity, which
 * openStarted opens after clearing earlier starts and tapping the title bar. The assessment test
 * goes from PsychologyTestActivity to its report fragment, then to the report list, then to an
 * earlier report. It clears PsyTestImpl's records in a finally block whatever the outcome.
 */
package com.allalix.hfs4p.homepage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.R
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs.room.student.impl.PsyTestImpl
import com.allalix.hfs4p.psychology.PsychologyReportFragment
import com.allalix.hfs4p.psychology.PsychologyTestActivity
import com.allalix.user.mine.activity.PurchaseRecordActivity
import com.allalix.user.mine.activity.XuebiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Native actions of the Mine tab's H5 page. The page calls the bridge the tab registers
 * under "HFS": its coin-detail call opens the study-coin screen through a route, and its
 * psychology-assessment call goes through the WebJsApi provider (WebJsParentImpl); each screen
 * then shows what the backend answers. The balance's title bar opens the coins' history. A finished
 * assessment shows its report, each section header with its arrow in its row, and its title bar lists the reports; a
 * listed one shows its report.
 */
@RunWith(RobolectricTestRunner::class)
class NewMineFragmentActionTest {
    /**
     * Order 0 is outermost, so the backend outlives the screens that Screens (order 2) destroys.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    @get:Rule(order = 2) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun coinDetailFromTheMinePageOpensTheStudyCoinBalance() {
        // The balance 12.5 is expected back unchanged as the text "12.5".
        backend.answer("v2/payments/study-coin.json", """{"code":0,"msg":"","data":12.5}""")
        val coins = callFromTheMinePage(app, screens.opened, XuebiActivity::class.java) { coinDetail() }
        idleUntil("the balance from the backend") { coins.xuebiView.text.toString() == "12.5" }
    }

    @Test
    fun theCoinBalancesTitleBarOpensTheSpendingHistory() {
        // Two records are served: -5 for the first and 10 for the second, in that order.
        backend.answer("v2/payments/study-coin-records.json", """{"code":0,"msg":"","data":[{"remark":"购买报告",
                "amountFloat":-5,"time":1700000000000},{"remark":"充值","amountFloat":10,"time":1690000000000}]}""")
        val coins = callFromTheMinePage(app, screens.opened, XuebiActivity::class.java) { coinDetail() }
        // openStarted clears the app's started list, taps the right title and opens the
        // PurchaseRecordActivity that tap starts.
        val history = screens.openStarted(PurchaseRecordActivity::class.java) { coins.titleBar.rightTitleView.performClick() }
        val list = history.findViewById<RecyclerView>(R.id.lv_content)
        // Rows 0 and 1 are each waited for and bound, and each row's name and amount are read.
        val rows = (0..1).map { list.awaitRow(it) }.map { row ->
            listOf(R.id.tv_record_name, R.id.tv_record_money).map { row.findViewById<TextView>(it).text.toString() } }
        // Amounts are shown with a sign and two decimals: -5 becomes "-5.00" and 10 becomes
        // "+10.00", in the order served.
        assertEquals(listOf(listOf("购买报告", "-5.00"), listOf("充值", "+10.00")), rows)
    }

    @Test
    fun psychoAssessmentFromTheMinePageOpensTheAssessmentStartPage() {
        // With status 0 the start page is expected. attendNum 3 appears on it as "3人测过".
        backend.answer("v2/psycho-scales/my-scales/latest-status.json", """{"code":0,"msg":"","data":{"no":"p1","status":0,"attendNum":3}}""")
        val test = callFromTheMinePage(app, screens.opened, PsychologyTestActivity::class.java) { psychoAssessment() }
        idleUntil("the start page for the backend's status") {
            test.startFragment?.view?.findViewById<TextView>(R.id.test_number)?.text?.toString() == "3人测过"
        }
    }

    @Test
    fun aFinishedAssessmentShowsItsReportAndTheReportListOpensAnEarlierOne() {
        // With status 2 and its report lines, the activity shows the report fragment with these
        // two lines.
        backend.answer("v2/psycho-scales/my-scales/latest-status.json", """{"code":0,"msg":"","data":{"no":"p2","status":2,
                "finishTime":1700000000000,"report":["亲子关系良好","家庭活动偏少"]}}""")
        backend.answer("v2/psycho-scales/my-scales/list.json", """{"code":0,"msg":"","data":[{"no":"p1",
                "title":"家庭关系与活动评估","progress":2,"genTime":1690000000000}]}""")
        // This path carries p1, the no of the single list entry. It is answered for the row tap at
        // the end of the test.
        backend.answer("v2/psycho-scales/my-scales/p1/result/parent.json", """{"code":0,"msg":"","data":{"report":["沟通较少","陪伴不足"]}}""")
        // Reads the two result text views of a report fragment. A null fragment gives null, so the
        // waits that use it keep polling.
        fun PsychologyReportFragment?.lines() = this?.run { listOf(result1Text, result2Text).map { it?.text?.toString() } }
        // The try/finally clears the assessment store even when an assertion fails.
        try {
            val test = callFromTheMinePage(app, screens.opened, PsychologyTestActivity::class.java) { psychoAssessment() }
            idleUntil("the status's report") { test.reportFragment.lines() == listOf("亲子关系良好", "家庭活动偏少") }
            // each section header's arrow shows a picture in the header's row before any tap
            lay(test.window.decorView)
            // Runs after the window was laid out at phone size, so placeOnScreen gives real
            // positions.
            with(test.reportFragment.view!!) {
                // Pairs each section header row with its arrow image.
                for ((row, arrow) in listOf(R.id.intro to R.id.intro_img, R.id.result1 to R.id.result1_img, R.id.result2 to R.id.result2_img))
                    // The arrow must have a picture, and its on-screen rectangle must lie inside
                    // its header row's rectangle.
                    assertTrue(findViewById<ImageView>(arrow).let { it.drawable != null && findViewById<View>(row).placeOnScreen().contains(it.placeOnScreen()) })
            }
            // The right button of the report fragment's title bar opens the report list fragment.
            test.reportFragment.view!!.findViewById<View>(R.id.yx_btn_right_b).performClick()
            idleUntil("the report list shown") { test.reportFragment.reportListFragment?.isVisible == true }
            val list = test.reportFragment.reportListFragment
            val row = list.recyclerView.awaitRow(0)
            assertEquals("家庭关系与活动评估", row.findViewById<TextView>(R.id.title).text.toString())
            row.performClick()
            // The list keeps its own report fragment, which must show p1's result lines from the
            // backend.
            idleUntil("the row's report from the backend") { list.reportFragment.lines() == listOf("沟通较少", "陪伴不足") }
        } finally {
            // Deletes the stored assessment records whether or not the test passed.
            PsyTestImpl.instance.deleteAll()
        }
    }
}
