/*
 * Robolectric tests drive the plan and report screens end to end: a stubbed backend answers each
 * path with fixed JSON, the Mine page's bridge call opens the screen, and each test clicks or taps
 * its views. The tests wait with idleUntil for backend-driven views to fill, then check view
 * texts, started intents, toasts, dialogs and the requests the stub recorded. The three rules are
 * ordered so the backend stub wraps the logout and screen rules. The last test leaves the UI and
 * races three threads on the student database's creation.
 */
package com.allalix.hfs.raise

import android.view.View
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.raise.activity.ChildrenRaiseReportActivity
import com.allalix.hfs.raise.mentionfen.activity.MentionFenActivity
import com.allalix.hfs.raise.mentionfen.activity.MentionFenProcessIntroActivity
import com.allalix.hfs.raise.raiseReport.RaiseReportFragment
import com.allalix.hfs.room.student.StudentDataBase
import com.allalix.hfs4p.homepage.LogOutAfter
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.callFromTheMinePage
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.ui.YxTitleBar
import com.allalix.user.recharge.activity.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Executors

/**
 * The Mine page's improveScorePlan() opens the improve-score plan (/raise/MentionFenActivity) with the
 * plan's subjects from the backend; the parent's join button sends the invitation to the child, its bar's 开通会员
 * opens the recharge. Its
 * improveScoreReport() goes through the WebJsApi provider (WebJsParentImpl) to the child's report, whose charts
 * show the backend's counts and whose button opens the plan.
 */
@RunWith(RobolectricTestRunner::class)
class ImprovePlanTest {
    /**
     * Rule order 0 makes the backend stub the outermost rule, so it is up before the logout and
     * screen rules start and still up while they finish; openPlan and openReport register their
     * answers on it by path.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    @get:Rule(order = 2) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /** Logs in, shows the Mine tab and calls its page's bridge; returns the screen that opened. */
    private fun openPlan(): MentionFenActivity {
        // The subjects come back in this order: subject 2 with 12 members and not joined, then
        // subject 3 with 5 members and joined; the listing test expects its rows in the same
        // order.
        backend.answer("v2/practices/improve-plan.json", """{"code":0,"msg":"","data":[
            {"subject":2,"planMemberNum":12,"isJoined":false},{"subject":3,"planMemberNum":5,"isJoined":true}]}""")
        // The Mine page's bridge call must start MentionFenActivity, and the helper hands that
        // activity back typed, so every plan test starts from this backend answer.
        return callFromTheMinePage(app, screens.opened, MentionFenActivity::class.java) { improveScorePlan() }
    }

    @Test
    fun improveScorePlanListsThePlansSubjectsFromTheBackend() {
        val plan = openPlan()
        // The subjects arrive after the screen opens, so rows are read only once both are in
        // itemContainer; reading earlier would find zero or one child.
        idleUntil("the backend's subjects") { plan.itemContainer.childCount == 2 }
        // Each row is reduced to its title and member-count texts joined by a space, so one list
        // comparison checks names, counts and order together.
        val rows = (0 until 2).map { plan.itemContainer.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.subjectTitle).text.toString() + " " +
                    it.findViewById<TextView>(R.id.subjectJoinCount_tv).text
        }
        // Subject 2 shows as 数学 and subject 3 as 英语, and planMemberNum 12 and 5 become the 人参加
        // counts.
        assertEquals(listOf("数学 12人参加", "英语 5人参加"), rows)
    }

    @Test
    fun thePlansBarOffersMembership() {
        val plan = openPlan()
        val bar = plan.findViewById<YxTitleBar>(R.id.title)
        assertEquals("提分计划", bar.titleText.text.toString())
        // The decor view is laid out before tapOnScreen, as in every test here that taps by screen
        // position.
        lay(plan.window.decorView)
        bar.rightText.tapOnScreen()
        // The bar's right text must start RechargeActivity; the intent comes from the
        // application's record of started activities.
        val recharge = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(RechargeActivity::class.java.name, recharge.component!!.className)
    }

    /**
     * Returns the last shown dialog that holds tv_tip_content, or null when none was shown, which
     * the refused-invitation test relies on.
     */
    private fun tip() = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(R.id.tv_tip_content) != null }

    /** The plan's subjects shown on a phone-sized screen, laid out. */
    private fun openPlanOnScreen(): MentionFenActivity = openPlan().also { plan ->
        idleUntil("the backend's subjects") { plan.itemContainer.childCount == 2 }
        lay(plan.window.decorView)
    }

    /**
     * The qualifiers give a 360×640 dp screen at xxhdpi, that is 1080×1920 pixels, and the test
     * runs in native graphics mode.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun parentsJoinButtonSendsTheInvitationAndExplainsThePlan() {
        // Code 0 is the accepted invitation; only in this case is the tip expected.
        backend.answer("v2/practices/improve-plan/invitation.json", """{"code":0,"msg":""}""")
        val plan = openPlanOnScreen()
        plan.window.decorView.withText("为孩子加入提分计划")!!.tapOnScreen()
        idleUntil("the tip after the invitation") { tip()?.isShowing == true }
        assertEquals("提分计划需要孩子坚持完成练习", tip()!!.findViewById<TextView>(R.id.tv_tip_content).text.toString())
        // One tap must send exactly one request to the invitation path.
        assertEquals(1, backend.stub.bodiesSentTo("/v2/practices/improve-plan/invitation").size)
    }

    @Test
    fun aRefusedInvitationShowsTheBackendsMessageAndNoTip() {
        // A non-zero code with a message: the screen shows msg as a toast instead of the tip.
        backend.answer("v2/practices/improve-plan/invitation.json", """{"code":1,"msg":"今天已经邀请过了"}""")
        val plan = openPlan()
        // performClick calls the click listener directly, with no layout or hit-testing, so this
        // test needs no screen size.
        plan.bottomLayout.performClick()
        idleUntil("the backend's message") { ShadowToast.getTextOfLatestToast() == "今天已经邀请过了" }
        assertEquals(null, tip())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theReportRowAndLearnTheProcessOpenOnAFingersTap() {
        val plan = openPlanOnScreen()
        plan.window.decorView.withText("每月生成提分报告")!!.tapOnScreen()
        val report = ShadowDialog.getLatestDialog()
        assertEquals("开启一个月后可以收到第一份提升报告", report.findViewById<TextView>(R.id.message).text.toString())
        report.dismiss()
        plan.window.decorView.withText("了解流程")!!.tapOnScreen()
        assertEquals(MentionFenProcessIntroActivity::class.java.name, shadowOf(plan).nextStartedActivity.component!!.className)
    }

    /**
     * Reads the wrong-question chart's three texts in a fixed order: usage count, mastered count,
     * note count.
     */
    private fun RaiseReportFragment.errorCounts() = listOf(R.id.error_exercise_count_tv, R.id.mark_ok_count_tv, R.id.add_note_count_tv)
            .map { errorHistoryView.findViewById<TextView>(it).text.toString() }

    private fun openReport(): ChildrenRaiseReportActivity {
        // The overall answer feeds the knowledge counts and the cuotiben answer feeds the
        // wrong-question chart; both must be registered before the bridge call opens the report.
        backend.answer("v2/practices/improve-plan/overall-knowledge.json",
                """{"code":0,"msg":"","data":{"practiceKnowledgeTotal":8,"leftWeakKnowledge":3}}""")
        backend.answer("v2/practices/improve-plan/cuotiben.json", """{"code":0,"msg":"","data":[
            {"cuotiUsageCount":5,"masterCuotiCount":2,"addNoteCount":1},{"cuotiUsageCount":4,"masterCuotiCount":1,"addNoteCount":0}]}""")
        return callFromTheMinePage(app, screens.opened, ChildrenRaiseReportActivity::class.java) { improveScoreReport() }
    }

    @Test
    fun improveScoreReportShowsTheChildsCountsAndItsButtonOpensThePlan() {
        val report = openReport()
        val fragment = report.supportFragmentManager.fragments.single() as RaiseReportFragment
        idleUntil("the knowledge counts") {
            // 8 and 3 are practiceKnowledgeTotal and leftWeakKnowledge from the overall answer.
            fragment.weakKnowledgePointGotSizeTv.text.toString() == "8" && fragment.weakKnowledgePointLeftSizeTv.text.toString() == "3"
        }
        // The texts must equal the first cuotiben entry, 5, 2 and 1, not the sums of both entries,
        // 9, 3 and 1.
        idleUntil("this week's wrong-question counts") { fragment.errorCounts() == listOf("5", "2", "1") }
        // the practice chart's key takes only its own height, so the chart's period choice shows below it
        lay(report.window.decorView)
        assertTrue(fragment.practiceHistoryView.monthRadioBtn.height > 0)
        // the report scrolls above its join button, which keeps its place on the screen
        val join = report.findViewById<View>(R.id.join_raise_score_plan_btn)
        val place = join.placeOnScreen()
        // The button's rectangle must be non-empty and end at or above pixel 1920, the lowest edge
        // this test accepts.
        assertTrue("$place", place.height() > 0 && place.bottom <= 1920)
        join.performClick()
        assertEquals(MentionFenActivity::class.java.name, shadowOf(report).nextStartedActivity.component!!.className)
    }

    @Test
    fun aChartSwitchedToMonthsAsksTheBackendForMonths() {
        val fragment = openReport().supportFragmentManager.fragments.single() as RaiseReportFragment
        idleUntil("this week's wrong-question counts") { fragment.errorCounts() == listOf("5", "2", "1") }
        // Answering the same path again serves the month request with a single entry of 20, 9 and
        // 4, so the changed texts show that a new request was made and its answer displayed.
        backend.answer("v2/practices/improve-plan/cuotiben.json", """{"code":0,"msg":"","data":[
            {"cuotiUsageCount":20,"masterCuotiCount":9,"addNoteCount":4}]}""")
        fragment.errorHistoryView.monthRadioBtn.performClick()
        idleUntil("this month's wrong-question counts") { fragment.errorCounts() == listOf("20", "9", "4") }
        // The recorded request must carry exactly this query string; the same parameters in
        // another order would fail the comparison.
        assertTrue(backend.stub.received.any { it.path == "/v2/practices/improve-plan/cuotiben" && it.query == "spanType=1&targetType=1" })
    }

    @Test
    fun theReportsLoadsStartingTogetherOnAnUnopenedDatabaseKeepOneInstance() {
        // a child whose database is not open yet: the report's loads ask for it at once, and none closes another's
        CommonSPCache.saveStudentId("s43")
        // The barrier releases all three tasks at the same moment, so their getOrCreateDatabase
        // calls overlap instead of running one after another.
        val together = CyclicBarrier(3)
        val threads = Executors.newFixedThreadPool(3)
        // get() waits for each task and rethrows its failure, so an exception in any creation
        // fails the test.
        val got = (1..3).map { threads.submit<StudentDataBase> { together.await(); StudentDataBase.getOrCreateDatabase() } }.map { it.get() }
        threads.shutdown()
        // === checks identity: every thread must have received the same instance that a later call
        // still returns.
        assertTrue(got.all { it === StudentDataBase.getOrCreateDatabase() })
    }
}
