/*
 * Runs the city-wide evaluation screens against stubbed city-exams answers. The activity's pager
 * holds open evaluations in tab 0 and joined ones in tab 1, and each tab is filled by its own
 * request. The tests open the activity from the home tile or by its route, poll in short looper
 * steps until real rows replace the empty view, then click through joining, answering and
 * submitting. Robolectric only records started activities, so the practice and report pages are
 * opened from the recorded intents; posted bodies and request counts are read from the stub.
 */
package com.allalix.exam

import com.allalix.backendstub.BackendRule
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.exam.cityexam.CityExamActivity
import com.allalix.exam.cityexam.CityExamFragment0
import com.allalix.exam.cityexam.CityExamFragment1
import com.allalix.exam.cityexam.CityExamPracticeActivity
import com.allalix.exam.cityexam.CityExamReportActivity
import com.allalix.hfs.score.enums.FeatureType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.withText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The home grid's city-wide evaluation tile (TCCL) opens /exam/cityexam/CityExamActivity,
 * whose first tab lists the evaluations the backend serves; joining one asks first, posts the join
 * and marks the row as joined. A joined evaluation is answered question by question, submitted only
 * when every question has an answer, and then reported.
 */
@RunWith(RobolectricTestRunner::class)
class CityExamTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theCityExamTileListsTheEvaluationsAndJoinsOne() {
        // One open evaluation whose empty time shows as 不限, with its button still reading 参与.
        backend.answer("v3/city-exams.json", """{"code":0,"msg":"","data":{"next":false,"exams":[
            {"paperId":"p1","name":"全市九年级数学测评","type":1,"time":"","ksCount":1200,"hot":1,"can":1,"description":""}]}}""")
        backend.answer("v3/city-exams/self.json", """{"code":0,"msg":"","data":[]}""")
        backend.answer("v3/city-exams/join.json", """{"code":0,"msg":"","data":null}""")

        val city = screens.openStarted(CityExamActivity::class.java) { tapHomeTile("同城测练", FeatureType.TCCL.tagCode) }

        val tab = city.pageAdapter.getItem(0) as CityExamFragment0
        idleUntil("the evaluations from the backend") {
            // Each check runs 20 ms of main-looper work so the stubbed answer can reach the list.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // before the answer the list shows its empty view
            tab.view?.findViewById<RecyclerView>(R.id.recycleView)?.findViewHolderForAdapterPosition(0)
                    ?.itemView?.findViewById<TextView>(R.id.tv_name_exam) != null
        }
        val row = tab.view!!.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("全市九年级数学测评", row.findViewById<TextView>(R.id.tv_name_exam).text.toString())
        assertEquals("考试时间：不限", row.findViewById<TextView>(R.id.tv_exam_time).text.toString())
        assertEquals("参与", row.findViewById<TextView>(R.id.btnJoin).text.toString())

        row.findViewById<View>(R.id.btnJoinFl).performClick()
        // Joining first shows a confirm dialog; the post is sent only once 参与 is pressed there.
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        ask.window!!.decorView.withText("参与")!!.performClick()
        // The button text turns to 已参与 only after the join's answer arrives, so the test polls for
        // it.
        idleUntil("the join posted and the row marked") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            tab.view!!.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(0)
                    ?.itemView?.findViewById<TextView>(R.id.btnJoin)?.text?.toString() == "已参与"
        }
        // Exactly one join body, carrying the evaluation's paperId p1.
        assertTrue(stub.bodiesSentTo("/v3/city-exams/join").single().contains("\"paperId\":\"p1\""))
    }

    /**
     * Runs 20 ms of main-looper work, then returns the row at position only if it holds withView.
     * The empty view, or a position not yet laid out, gives null, so callers can poll this inside
     * idleUntil.
     */
    private fun RecyclerView.rowAt(position: Int, withView: Int): View? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.findViewById<View>(withView) != null }
    }

    /** Taps the button with this text in the dialog on top and returns the dialog's texts. */
    private fun answerDialog(button: String): View {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The decor view is taken before the click, so the caller can still search the dialog's
        // texts whatever the button does.
        val content = dialog.window!!.decorView
        content.withText(button)!!.performClick()
        return content
    }

    @Test
    fun answeringAJoinedEvaluationAsksForTheUnansweredOnesThenSubmitsAndReportsTheResult() {
        backend.answer("v3/city-exams.json", """{"code":0,"msg":"","data":{"next":false,"exams":[]}}""")
        // One joined evaluation, with a numeric paperId 7 that the answers post carries as a
        // number.
        backend.answer("v3/city-exams/self.json", """{"code":0,"msg":"","data":[
            {"paperId":7,"name":"全市九年级数学测评","claimTime":"2026-12-01","startTime":"","endTime":"","submitTime":"","can":1}]}""")
        // Two questions with four and two options; position 1 is answer B and position 0 is A, as
        // the posted body shows.
        backend.answer("v3/city-exams/questions.json", """{"code":0,"msg":"","data":{"name":"全市九年级数学测评",
            "questions":[{"name":"1","options":["A","B","C","D"],"pic":[]},{"name":"2","options":["A","B"],"pic":[]}]}}""")
        backend.answer("v3/city-exams/answers.json", """{"code":0,"msg":"","data":null}""")

        val city = screens.openStarted(CityExamActivity::class.java) { ARouter.getInstance().build("/exam/cityexam/CityExamActivity").navigation(app) }
        val joined = city.pageAdapter.getItem(1) as CityExamFragment1
        var row: View? = null
        idleUntil("the joined evaluation from the backend") {
            // Tab 1 is the joined list; the row's btn starts the practice page.
            row = joined.view?.findViewById<RecyclerView>(R.id.recycleView)?.rowAt(0, R.id.tv_name_exam); row != null
        }
        row!!.findViewById<View>(R.id.btn).performClick()
        val opened = shadowOf(city).nextStartedActivity
        assertEquals(CityExamPracticeActivity::class.java.name, opened.component!!.className)
        val practice = screens.open(CityExamPracticeActivity::class.java, opened)
        val pager = practice.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager)
        val next = practice.findViewById<TextView>(R.id.next)

        fun pickOption(position: Int) {
            // The adapter has fragments only once the questions arrive, and each page then loads
            // its options, so there are two waits.
            idleUntil("the questions from the backend") { (pager.adapter as? CityExamPracticeActivity.PracticeFragmentAdapter)?.fragments != null }
            val page = (pager.adapter as CityExamPracticeActivity.PracticeFragmentAdapter).getItem(pager.currentItem)
            var option: View? = null
            idleUntil("the options of question ${pager.currentItem + 1}") {
                option = page.view?.findViewById<RecyclerView>(R.id.recycleView)?.rowAt(position, R.id.tv_option); option != null
            }
            option!!.performClick()
        }
        // Question 1 gets B; next moves to the last question, where the button reads 提交.
        pickOption(1)
        next.performClick()
        assertEquals("提交", next.text.toString())
        // Nothing is posted at this press; the single body checked later comes from the confirmed
        // submit.
        next.performClick()
        // question 2 has no answer yet: the dialog names it and offers only to go on answering
        assertTrue(answerDialog("继续作答").withText("您还有以下题目未作答:2") != null)
        pickOption(0)
        next.performClick()
        assertTrue(answerDialog("提交").withText("是否确认提交？") != null)
        var report: android.content.Intent? = null
        idleUntil("the answers posted and the report opened") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // nextStartedActivity removes the intent it returns, so the first one found is kept.
            report = report ?: shadowOf(practice).nextStartedActivity; report != null
        }
        assertEquals(CityExamReportActivity::class.java.name, report!!.component!!.className)
        val sent = stub.bodiesSentTo("/v3/city-exams/answers").single()
        assertTrue(sent, sent.contains("\"paperId\":7") && sent.contains("{\"name\":\"1\",\"answer\":\"B\"}")
                && sent.contains("{\"name\":\"2\",\"answer\":\"A\"}"))
        // The practice page returns RESULT_SUBMITTED to its caller once the answers are accepted.
        assertEquals(CityExamPracticeActivity.RESULT_SUBMITTED, shadowOf(practice).resultCode)

        // the report counts the right and wrong answers of the marked paper
        backend.answer("v3/city-exams/questions.json", """{"code":0,"msg":"","data":{"name":"全市九年级数学测评","submitTime":"2026-12-14 10:00",
            "elapsedTime":3,"isMember":true,"totalScore":10,"ksCount":1200,"max":"10","avg":"6.5","myScore":5,"rank":300,
            "questions":[{"name":"1","answer":"B","myAnswer":"B"},{"name":"2","answer":"B","myAnswer":"A"}]}}""")
        // The report reads the same questions path, now answered with the marked paper: question
        // 1's B matches and question 2's A does not, giving 1 right, 1 wrong and 2 grid cells.
        val result = screens.open(CityExamReportActivity::class.java, report)
        // tvCorrectNum is empty until the marked paper is shown.
        idleUntil("the marked paper from the backend") { result.findViewById<TextView>(R.id.tvCorrectNum).text.isNotEmpty() }
        assertEquals("1题", result.findViewById<TextView>(R.id.tvCorrectNum).text.toString())
        assertEquals("1题", result.findViewById<TextView>(R.id.tvFailureNum).text.toString())
        assertEquals("共2题", result.findViewById<TextView>(R.id.tvTotalQuestion).text.toString())
        assertEquals(2, result.findViewById<ViewGroup>(R.id.gridview).childCount)
    }

    @Test
    fun pullingUpAListWithNoNextPageLoadsNothingMore() {
        backend.answer("v3/city-exams.json", """{"code":0,"msg":"","data":{"next":false,"exams":[
            {"paperId":"p1","name":"全市九年级数学测评","type":1,"time":"","ksCount":1200,"hot":1,"can":1,"description":""}]}}""")
        backend.answer("v3/city-exams/self.json", """{"code":0,"msg":"","data":[]}""")
        val city = screens.openStarted(CityExamActivity::class.java) { tapHomeTile("同城测练", FeatureType.TCCL.tagCode) }
        val tab = city.pageAdapter.getItem(0) as CityExamFragment0
        idleUntil("the evaluations from the backend") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            tab.view?.findViewById<RecyclerView>(R.id.recycleView)?.findViewHolderForAdapterPosition(0)
                    ?.itemView?.findViewById<TextView>(R.id.tv_name_exam) != null
        }
        val refresh = tab.view!!.findViewById<SmartRefreshLayout>(R.id.freshView)
        // The first load must end before the pull, so any loading state after it can only come
        // from the pull.
        idleUntil("the first load finished") { !refresh.isRefreshing }
        lay(city.window.decorView)
        // the only page said there is no next one: pulling up at the list's end starts no load that never ends
        tab.view!!.findViewById<RecyclerView>(R.id.recycleView).dragUpOnScreen(300f)
        // 500 ms gives any load the drag might start time to begin before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(refresh.isLoading)
        // Whole paths are compared, so only the list request is counted; one means the pull asked
        // for no second page.
        assertEquals(1, stub.received.count { it.path == "/v3/city-exams" })
    }
}
