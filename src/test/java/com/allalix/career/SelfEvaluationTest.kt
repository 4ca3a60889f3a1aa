/*
 * Drives a self-evaluation from a bare FragmentActivity host through the start page to the answer
 * page, then to the result dialog. The questions reply is registered before anything opens. The
 * submit reply is registered only after both questions are answered. The test reads each question
 * page's answer list through the fragment manager and waits for the result dialog to show.
 */
package com.allalix.career

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allalix.backendstub.BackendRule
import com.allalix.career.school.activity.AnswerQuestionActivity
import com.allalix.career.school.activity.StartEvaluateActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs4p.homepage.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A self-evaluation. The start page (as the hub's self-evaluation cards open it) leads to
 * the answer page, which shows the questions of the paper the career backend serves, one a page;
 * once every question is answered, submitting posts the answers and shows the result.
 */
@RunWith(RobolectricTestRunner::class)
class SelfEvaluationTest {
    /**
     * BackendRule wraps Screens.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()

    @After
    fun tearDown() {
        logOut()
    }

    @Test
    fun anEvaluationShowsTheServedQuestionsAndItsResultOnceSubmitted() {
        // Two single-choice questions, each offering A first and B second.
        backend.answer("api/v2/paper/questions.json", """{"code":0,"msg":"","data":{"questions":[
            {"_id":"q1","name":"你喜欢动手做实验吗？","serial":1,"[options]":[{"key":"A","name":"喜欢"},{"key":"B","name":"不喜欢"}]},
            {"_id":"q2","name":"你喜欢和人打交道吗？","serial":2,"[options]":[{"key":"A","name":"喜欢"},{"key":"B","name":"不喜欢"}]}]}}""")
        val host = screens.open(FragmentActivity::class.java)
        // The host only captures the intent that start() sends. Its paper id "4" must reappear as
        // the paper_id extra.
        StartEvaluateActivity.start(host, "4", evaluateName = "生涯准备度测评", keyLimit = false)
        val startIntent = shadowOf(host).nextStartedActivity
        val start = screens.open(StartEvaluateActivity::class.java, startIntent)
        // The title is the passed evaluateName behind a fixed prefix.
        assertEquals("即将开始生涯准备度测评", start.findViewById<TextView>(R.id.tvEvaluateType).text.toString())

        start.findViewById<View>(R.id.startEvaluate).performClick()
        val answerIntent = shadowOf(start).nextStartedActivity
        assertEquals(AnswerQuestionActivity::class.java.name, answerIntent.component!!.className)
        assertEquals("4", answerIntent.getStringExtra("paper_id"))
        val questions = screens.open(AnswerQuestionActivity::class.java, answerIntent)
        idleUntil("the first served question shown") {
            // The shown text is the served question name with a single-choice suffix appended.
            questions.findViewById<TextView>(R.id.tvQuestionContent)?.text?.toString() == "你喜欢动手做实验吗？（单选题）"
        }
        assertEquals("第1题", questions.findViewById<TextView>(R.id.tvQuestionOrder).text.toString())
        // Choosing an option moves on to the next question; the last one's choice offers the submit button.
        fun choose(page: Int) = questions.supportFragmentManager.fragments[page].requireView()
                .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvQuestionAnswer).row(0)!!.performClick()
        // choose clicks row 0, option A, on the given page. It indexes
        // supportFragmentManager.fragments by page, so it relies on that list holding the question
        // pages in page order.
        choose(0)
        // Answering page 0 moves the pager to page 1 on its own.
        assertEquals(1, questions.viewPager.currentItem)
        choose(1)
        // Registered after the last answer and before the submit click.
        backend.answer("api/m/v1/tool/xk/submit/unlimit.post.json", """{"code":0,"msg":"","data":{"id":"r1"}}""")
        questions.findViewById<View>(R.id.tvNowOpen).performClick()
        // Waits until the latest dialog is showing and contains 查看报告.
        idleUntil("the result shown") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.withText("查看报告") != null }
        // Exactly one dialog is left showing once the result appears.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        // q2 was answered by clicking row 0, so its value in the posted body is A.
        assertTrue(backend.stub.bodiesSentTo("/api/m/v1/tool/xk/submit/unlimit").single().contains("\"q2\":\"A\""))
    }
}
