/*
 * The setUp method marks the privacy agreement, goes online, and stubs five endpoints. The
 * openGrowing helper places a new GrowingFragment into HistoryExamActivity. The first test waits
 * for five cards and then follows "更多" to the comment list, then a comment's avatar to the teacher
 * page, opening each started intent with screens.open. With the privacy flag false, the fragment
 * shows its bind layout and asks the backend nothing; tearDown sets the flag back to false.
 */
package com.allalix.exam

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.exam.history.view.HistoryExamActivity
import com.allalix.exam.report.TeacherCenterActivity
import com.allalix.exam.score.growing.GrowingFragment
import com.allalix.exam.score.growing.teacherComment.TeacherCommentListActivity
import com.allalix.hfs.AbstractIntentHelp
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.texts
import com.allalix.yxrequest.exam.entity.TeacherComment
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
import org.robolectric.shadows.ShadowToast

/**
 * The exam module's growth page (GrowingFragment; nothing builds it, so it is put into the exam host
 * HistoryExamActivity opened by its route) shows the backend's trends, subject comparison, weakest knowledge points
 * and latest teacher comment; the comment row's "更多" opens the teacher comment list.
 * A comment's avatar there opens the teacher's page (TeacherCenterActivity) with the comment's name and
 * subject and the backend's phone and counts.
 */
@RunWith(RobolectricTestRunner::class)
class GrowingFragmentTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same comment JSON is served from v3/exam/comments.json, and its teacherId t1 is what
     * points the teacher page at v2/teachers/t1.json.
     */
    private val comment = """{"subject":"数学","examId":"e1","content":"进步很大，继续努力","teacherId":"t1",
        "commentId":"c1","flower":0,"thank":0,"teacherName":"王老师","teacherAvatar":""}"""

    @Before
    fun setUp() {
        CommonSPCache.setPrivacyAgreementReg(true)
        goOnline(RuntimeEnvironment.getApplication())
        // Two subjects are given so the beat card can be checked for both "语文" and "数学".
        backend.answer("v2/exam/last-exam-beat.json", """{"code":0,"msg":"","data":{"examId":"e1","isMock":false,
            "subjects":[{"subject":"语文","gradeDefeatRatio":0.6,"isWeakness":false,"gradeRankPart":"B","comparison":[]},
            {"subject":"数学","gradeDefeatRatio":0.3,"isWeakness":true,"gradeRankPart":"C","comparison":[]}]}}""")
        backend.answer("v3/exam/important-exam-trends.json", """{"code":0,"msg":"","data":[
            {"examId":"e1","name":"期中","type":"1","time":1762000000000,"score":85,"level":0.8,"scoreS":"590"}]}""")
        backend.answer("v2/practices/weakest-knowledges.json", """{"code":0,"msg":"","data":[{"name":"勾股定理"}]}""")
        backend.answer("v3/exam/comments.json", """{"code":0,"msg":"","data":[$comment]}""")
        // The counts shown on the teacher page come from this answer; commentCount 12 is rendered
        // as "12条".
        backend.answer("v2/teachers/t1.json", """{"code":0,"msg":"","data":{"phone":"13900000000","commentCount":12,
            "thankCount":5,"flowerCount":3,"avatar":""}}""")
    }

    @After
    fun tearDown() {
        CommonSPCache.setPrivacyAgreementReg(false)
    }

    private fun openGrowing(): Pair<HistoryExamActivity, GrowingFragment> {
        val fragment = screens.showInHistoryExam(GrowingFragment())
        // The host activity is returned as well, because started activities and results are looked
        // up through its shadow.
        return fragment.requireActivity() as HistoryExamActivity to fragment
    }

    @Test
    fun theGrowthPageShowsTheCardsAndItsCommentLeadsToTheTeachersPage() {
        val (host, fragment) = openGrowing()
        val list = fragment.recyclerView
        // The five rows checked are: row 1 the trend, row 2 the beat card, row 3 the weakest
        // knowledge point, and row 4 the teacher comment.
        idleUntil("the cards and the teacher comment") {
            list.adapter?.itemCount == 5 && list.row(4)?.texts()?.contains("进步很大，继续努力") == true &&
                    list.row(3)?.texts()?.contains("勾股定理") == true &&
                    list.row(1)?.findViewById<TextView>(R.id.trendNameTv)?.text?.startsWith("期中考试") == true &&
                    list.row(2)?.findViewById<View>(R.id.beat_layout)?.texts()?.containsAll(listOf("语文", "数学")) == true
        }
        assertEquals(View.GONE, fragment.noBindLayout.visibility)
        // The test waits until no dialog is showing before it clicks anything on the page.
        idleUntil("the exam-beat load's dialog closes") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        val row = list.row(4)!!
        assertEquals("王老师 数学", row.findViewById<TextView>(R.id.tv_teacher_name_subject).text.toString())

        // Clearing first makes sure the intent read below comes from the "更多" click.
        shadowOf(app).clearNextStartedActivities()
        row.findViewById<View>(R.id.more).performClick()
        // The start is looked for on the application first and then on the host activity.
        val more = shadowOf(app).nextStartedActivity ?: shadowOf(host).nextStartedActivity
        assertEquals(TeacherCommentListActivity::class.java.name, more.component!!.className)
        // The captured intent is opened as a real activity, so the comment list loads from the
        // stubbed backend.
        val comments = screens.open(TeacherCommentListActivity::class.java, more)
        val rows = comments.findViewById<RecyclerView>(R.id.recycler)
        idleUntil("the teacher comments listed") { rows.row(0) != null }

        rows.row(0)!!.findViewById<View>(R.id.iv_teacher_avatar).performClick()
        // The avatar click starts its activity from the comment list, so the test reads that
        // activity's shadow.
        val opened = shadowOf(comments).nextStartedActivity
        assertEquals(TeacherCenterActivity::class.java.name, opened.component!!.className)
        val teacher = screens.open(TeacherCenterActivity::class.java, opened)
        assertEquals("王老师", teacher.findViewById<TextView>(R.id.nameTv).text.toString())
        assertEquals("数学", teacher.findViewById<TextView>(R.id.subjectTv).text.toString())
        // The name and subject are already set from the comment extra, but the phone arrives later
        // from the backend, so the test polls for it.
        idleUntil("the teacher's phone and counts") { teacher.findViewById<TextView>(R.id.phoneTv).text.toString() == "13900000000" }
        assertEquals("12条", teacher.findViewById<TextView>(R.id.commentTv).text.toString())
        assertEquals("5", teacher.findViewById<TextView>(R.id.thankTv).text.toString())
        assertEquals("3", teacher.findViewById<TextView>(R.id.flowerTv).text.toString())
    }

    @Test
    fun withoutAStudentThePageAsksToBindAndLoadsOnceBound() {
        // The flag is set to false before the fragment opens, so the fragment starts out in its
        // unbound state.
        CommonSPCache.setPrivacyAgreementReg(false)
        val (host, fragment) = openGrowing()
        assertEquals(View.VISIBLE, fragment.noBindLayout.visibility)
        assertEquals("绑定学生才能查看成长档案~", fragment.noBindText.text.toString())
        // No exam-beat request is made while unbound.
        assertTrue(backend.stub.received.none { it.path == "/v2/exam/last-exam-beat" })

        fragment.bindButton.performClick()
        // The bind screen is started for a result, and that result is what the host later
        // receives.
        val bind = shadowOf(host).nextStartedActivityForResult
        assertEquals(AbstractIntentHelp.createBindStudentIntent(app).component, bind.intent.component)
        // The flag is set to true before the result is delivered, so the reload that follows sees
        // a bound state.
        CommonSPCache.setPrivacyAgreementReg(true)
        // Delivering RESULT_OK is what makes the fragment load its five cards.
        shadowOf(host).receiveResult(bind.intent, Activity.RESULT_OK, null)
        idleUntil("the cards loaded after binding") { fragment.recyclerView.adapter?.itemCount == 5 }
        assertEquals(View.GONE, fragment.noBindLayout.visibility)
    }

    @Test
    fun aTeacherWithoutAnIdKeepsTheCommentsDataAndAsksNothing() {
        // This TeacherComment has no teacherId, so there is no teacher to ask the backend for.
        val noId = Intent(app, TeacherCenterActivity::class.java).putExtra(TeacherCenterActivity.EXTRA_TEACHER_COMMENT,
                TeacherComment().apply { teacherName = "李老师"; subject = "语文" })
        val teacher = screens.open(TeacherCenterActivity::class.java, noId)
        // The toast shows, yet the name from the comment is still displayed, the phone stays
        // empty, and no request under /v2/teachers/ is made.
        assertEquals("获取教师失败", ShadowToast.getTextOfLatestToast())
        assertEquals("李老师", teacher.findViewById<TextView>(R.id.nameTv).text.toString())
        assertEquals("", teacher.findViewById<TextView>(R.id.phoneTv).text.toString())
        assertTrue(backend.stub.received.none { it.path.startsWith("/v2/teachers/") })
    }
}
