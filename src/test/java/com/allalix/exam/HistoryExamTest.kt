/*
 * The setUp method logs in, clears the history-exam cache, resets the school config and e1's
 * stored flag, and stubs a non-member snapshot along with a two-exam list; tearDown clears the
 * cache and logs out. The openHistory helper places a new HistoryExamFragment into the host and
 * waits for the second row. The row helper advances the looper by 20 ms and lays out the list
 * before looking up a holder. The examListAsks helper counts the list requests the stub received,
 * and that count is how the cache test tells a cached answer from a backend one.
 */
package com.allalix.exam

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.exam.history.view.HistoryExamFragment
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity
import com.allalix.hfs.HfsApp
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.saveLogin
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The exam history list. Nothing in the first commit creates HistoryExamFragment (its code names
 * HistoryExamActivity as its host, which hosts the online tests), so the test opens the host by its route (the home
 * grid's ZYCY tile opens it, see OnlineTestTest) and puts the fragment in it: the bound student's exams come from
 * the backend, the newest one open with its score and ranks, and its paper analysis opens with the exam's id.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryExamTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Exam e1 has the later time and is listed first. Both exams have ctbPaperCount 0, which keeps
     * the wrong-question notice away unless a test replaces the first one.
     */
    private val twoExams = """{"code":0,"msg":"","data":{"totalCount":2,"limitTip":"","list":[
        {"examId":"e1","examName":"期中考试","type":1,"time":1765000000000,"className":"高一(3)班","scoreS":"120",
         "classRankS":"5","gradeRankS":"42","ctbPaperCount":0},
        {"examId":"e0","examName":"月考","type":1,"time":1762000000000,"className":"高一(3)班","scoreS":"110",
         "classRankS":"8","gradeRankS":"60","ctbPaperCount":0}]}}"""

    @Before
    fun setUp() {
        saveLogin()
        // An empty cache makes sure the first page comes from the backend rather than from an
        // earlier test.
        StudentInfoSPCache.setHistoryExamCache("")
        ExamPref.setSchoolConfig(SchoolConfig())
        // This flag is stored per exam, so it is set for e1 before every test.
        UserInfoSPCache.setCtbShow("e1", false)
        // isMember false puts the user on the non-member path that the cache test relies on.
        backend.answer("v2/user-center/user-snapshot.json", """{"code":0,"msg":"","data":{"isMember":false}}""")
        backend.answer("v3/exam/list.json", twoExams)
    }

    @After
    fun tearDown() {
        StudentInfoSPCache.setHistoryExamCache("")
        logOut()
    }

    private fun openHistory(): Pair<HistoryExamFragment, RecyclerView> {
        val fragment = screens.showInHistoryExam(HistoryExamFragment.newInstance(false))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.hitstoryExamRv)
        // Waiting for row 1 means both exams have been bound.
        idleUntil("the exams from the backend") { list.row(1) != null }
        return fragment to list
    }

    private fun RecyclerView.row(position: Int): View? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Recorded paths start with "/" and have no ".json".
     */
    private fun examListAsks() = backend.stub.received.count { it.path == "/v3/exam/list" }

    @Test
    fun theStudentsExamsListAndTheNewestOpensItsPaperAnalysis() {
        val (fragment, list) = openHistory()

        val newest = list.row(0)!!
        assertEquals("期中考试", newest.text(R.id.tv_exam_name))
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.tv_exam_latest).visibility)
        assertEquals("得分 120", newest.text(R.id.tv_exam_score))
        assertEquals("年级排名 42", newest.text(R.id.tv_exam_grade_rank))
        val older = list.row(1)!!
        assertEquals("月考", older.text(R.id.tv_exam_name))
        assertEquals(View.GONE, older.findViewById<View>(R.id.ll_exam_detail).visibility)

        newest.findViewById<View>(R.id.rlLoseAnalysisDt).performClick()
        val analysis = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(PaperAnalysisActivity::class.java.name, analysis.component!!.className)
        // The analysis screen receives the id of the exam whose row was tapped.
        assertEquals("e1", analysis.getStringExtra(PaperAnalysisActivity.EXTRA_EXAM_ID))
    }

    @Test
    fun aNonMembersFirstPageIsServedFromItsCacheAndAnEmptyNextPageEndsLoadingMore() {
        // With noVipCacheTime set for a non-member, the refresh below is answered from the cache,
        // so the request count stays at 1.
        ExamPref.setSchoolConfig(SchoolConfig().apply { noVipCacheTime = 600 })
        val (fragment, list) = openHistory()
        assertEquals(1, examListAsks())

        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)
        refresh.autoRefresh()
        idleUntil("the refresh finished") { list.row(0) != null && refresh.state == RefreshState.None }
        assertEquals("the cached first page answers the refresh", 1, examListAsks())

        // From here on the list answers with an empty page, so the next page ends loading more.
        backend.answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":2,"list":[]}}""")
        val time = SystemClock.uptimeMillis()
        // A down event at y 1500 followed by a move to y 900 is an upward drag of 600 px on the
        // refresh layout.
        refresh.onInterceptTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500f, 1500f, 0))
        refresh.onInterceptTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 500f, 900f, 0))
        idleUntil("the next page asked from the second row on") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            ShadowToast.getTextOfLatestToast() == "没有更多数据了"
        }
        // start=2 follows the two rows already loaded; limit=10 is the page size asked for.
        assertEquals("start=2&limit=10", backend.stub.received.last { it.path == "/v3/exam/list" }.query)
        // The empty page turns load-more off, and the rows already shown stay in place.
        assertFalse(refresh.isEnableLoadMore)
        assertTrue(list.row(1) != null)
    }

    @Test
    fun theNewestExamsWrongQuestionNoticeShowsUntilToldNotTo() {
        // replaceFirst changes only e1, the newest exam, to ctbPaperCount 2.
        backend.answer("v3/exam/list.json", twoExams.replaceFirst("\"ctbPaperCount\":0", "\"ctbPaperCount\":2"))
        // Resetting makes getLatestDialog return a dialog from this open.
        ShadowDialog.reset()
        openHistory()
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        notice.findViewById<View>(R.id.btn_not_notice).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(notice.isShowing)

        // On the second open, no shown dialog may carry the "don't notify" button.
        ShadowDialog.reset()
        openHistory()
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.btn_not_notice) != null })
    }

    @Test
    fun withoutABoundStudentTheBindPromptShowsAndNoExamsAreAsked() {
        // Both the stored login and the app's login state are cleared before the fragment opens.
        logOut()
        HfsApp.setIsLogin(false)
        val fragment = screens.showInHistoryExam(HistoryExamFragment.newInstance(false))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.ll_no_bind_student).visibility)
        // No list request is made while there is no bound student.
        assertEquals(0, examListAsks())
    }
}
