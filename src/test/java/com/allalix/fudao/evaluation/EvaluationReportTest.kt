/*
 * Robolectric tests for the evaluation report screen. Each test serves a canned report through the
 * backend stub, opens the screen by its route and waits until the report's name shows. It then
 * reads the screen's texts, a view's visibility or the title bar's colour. openReport ties
 * report(type) to the stubbed path for id ev1, so only the type field differs between the tracking
 * report (2) and the pre-study report (1).
 */
package com.allalix.fudao.evaluation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.lesson.R
import com.allalix.fudao.openFromMain
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.yxdnaui.YxTitleBar1b
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A capsule test's evaluation report (/fd_lesson/EvaluationReportActivity, the screen a capsule's
 * tests open once the test is done) shows the score, the answer sheet, the knowledge points' mastery and
 * the weakest ability from the report the backend serves.
 */
@RunWith(RobolectricTestRunner::class)
class EvaluationReportTest {
    /**
     * Order 0 starts the stub before the tutoring rule, which takes the stub as its argument.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()

    /** The route's report of the given [type], once it shows. */
    private fun openReport(type: Int): EvaluationReportActivity {
        // The stubbed file must match the id passed as the extra below: the screen asks for
        // /v2/capsule-evaluations/ev1, as the first test checks.
        backend.answer("v2/capsule-evaluations/ev1.json", report(type))
        val screen = openFromMain(app, "/fd_lesson/EvaluationReportActivity", EvaluationReportActivity::class.java) {
            withString("key_evaluation_report_id", "ev1")
        }
        // Until the name matches, the answer may still be in flight, and the assertions would read
        // empty views.
        idleUntil("the report shows") { text(screen, R.id.nameTv) == "一元二次方程单元测" }
        return screen
    }

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Worked numbers in the fixture: question results 1, 3 and 2 show as one right, one wrong and
     * one half right. A duration of 125 seconds shows as 2分5秒, and a beatRate of 80 shows as
     * 80.0%. The tags add up to two 重点 and one 易错点, with no 难点. Among the targets, 分析力 has the
     * lowest curScore (0.3), and it is the ability the text names.
     */
    private fun report(type: Int) = """{"code":0,"data":{"id":"ev1","type":$type,"name":"一元二次方程单元测","grade":9,"subject":"数学",
        "localText":"杭州","score":8,"totalScore":10,
        "questions":[{"id":"q1","result":1,"score":5,"userScore":5},{"id":"q2","result":3,"score":5,"userScore":0},{"id":"q3","result":2,"score":5,"userScore":3}],
        "report":{"avgScore":6.5,"beatRate":80,"duration":125,"level":"B",
          "knowledges":[{"name":"配方法","curLevel":0.4,"afterLevel":0.7,"targetLevel":0.9,"tags":["重点","易错点"]},
                        {"name":"公式法","curLevel":0.6,"afterLevel":0.8,"targetLevel":0.9,"tags":["重点"]}],
          "targets":[{"name":"理解力","curScore":0.6,"afterScore":0.7,"targetScore":0.9},
                     {"name":"分析力","curScore":0.3,"afterScore":0.5,"targetScore":0.8},
                     {"name":"概括力","curScore":0.5,"afterScore":0.6,"targetScore":0.8}]}}}"""

    @Test
    fun theReportRouteShowsTheScoreTheAnswersTheMasteryAndTheWeakestAbility() {
        // Type 2 gives the 追踪测 title and shows the tips group; type 1 is checked in the next test.
        val screen = openReport(2)

        assertEquals("追踪测测评报告", screen.findViewById<YxTitleBar1b>(R.id.titleBar).titleView.text.toString())
        assertEquals("你击败了杭州市同年级80.0%的学生，当前单元知识点掌握度处于B等级，还有待提升哦～", text(screen, R.id.resultContentTv))
        assertEquals("8\n得分", text(screen, R.id.scoreTv))
        assertEquals("10分", text(screen, R.id.fullScoreTv))
        assertEquals("2分5秒", text(screen, R.id.myTimeTv))
        assertEquals(listOf("共3道", "正确1", "错误1", "半对1"),
                listOf(R.id.totalNumTv, R.id.rightNumTv, R.id.wrongNumTv, R.id.halfNumTv).map { text(screen, it) })
        val mastery = text(screen, R.id.masterContentTv)
        assertTrue(mastery, mastery.startsWith("本学习单元共包括2个知识点") && mastery.contains("2个重点，") &&
                mastery.contains("1个易错点，") && !mastery.contains("难点") && mastery.contains("提升到下一层级A"))
        assertEquals("你的分析力相比较掌握较差，需要着重提升。具体能力分布如下：", text(screen, R.id.abilityContentTv))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tipsGroup).visibility)
        // Only the first request to the report path is inspected; a null query becomes an empty
        // string, so a failure prints a readable message.
        val asked = backend.stub.received.first { it.path == "/v2/capsule-evaluations/ev1" }.query ?: ""
        assertTrue(asked, asked.contains("deviceType=mobile"))
    }

    @Test
    fun aPreStudyReportHasItsOwnTitleAndNoAfterStudyTips() {
        val screen = openReport(1)

        assertEquals("学前测测评报告", screen.findViewById<YxTitleBar1b>(R.id.titleBar).titleView.text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tipsGroup).visibility)
    }

    /** Scrolled past the bar's 44dp, the title bar stays the opaque end colour (white). */
    @Test
    fun scrolledPastTheBarTheTitleBarIsOpaqueWhite() {
        val screen = openReport(2)
        // The drag below needs a measured, laid-out window before the scroll view can move.
        lay(screen.window.decorView)
        val scrollView = screen.findViewById<NestedScrollView>(R.id.scrollView)
        scrollView.dragUpOnScreen(600f)

        // The threshold converts 44dp to pixels with the runner's density, so the check does not
        // depend on one screen size.
        assertTrue("scrolled by ${scrollView.scrollY}", scrollView.scrollY > 44 * screen.resources.displayMetrics.density)
        assertEquals(Color.WHITE, (screen.findViewById<View>(R.id.titleBar).background as ColorDrawable).color)
    }
}
