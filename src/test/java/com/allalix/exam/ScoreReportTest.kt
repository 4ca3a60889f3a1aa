package com.allalix.exam

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.report.ScoreReportActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.texts
import com.allalix.hfs4p.score.activity.ExamEvaluationActivity
import com.allalix.ui.YxTitleBar
import com.allalix.yxrequest.config.entity.SchoolConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The score report (/exam/report/ScoreReportActivity, its route: the first commit's callers are the web
 * report and the consume screens, which are not built) shows the exam's overview the backend answers, its subjects,
 * the member guide and the knowledge card of the first paper.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreReportTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ExamPref.setSchoolConfig(SchoolConfig())
    }

    private fun openReport(): ScoreReportActivity {
        return screens.openStarted(ScoreReportActivity::class.java) {
            ARouter.getInstance().build("/exam/report/ScoreReportActivity").withString(ScoreReportActivity.EXTRA_EXAM_ID, "e1")
                    .navigation(app)
        }
    }

    private fun ScoreReportActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aMembersReportShowsTheScoreTheSubjectsTheGuideAndTheFirstPapersKnowledgePoints() {
        backend.answer("v3/exam/e1/overview.json", """{"code":0,"msg":"","data":{"examId":"e1","name":"期中考试",
            "visible":1,"gradeRankClass":"GOOD","score":230,"manfen":300,"classRank":5,"gradeRank":30,"badge":[1,0],
            "papers":[{"paperId":"p1","subject":"数学","score":120,"manfen":150},
            {"paperId":"p2","subject":"语文","score":110,"manfen":150}]}}""")
        backend.answer("v3/exam/e1/score-reports/members/guide.json", """{"code":0,"msg":"","data":{"bestSubject":"数学",
            "bestSubjectUnexpectLostScore":5,"worstSubject":"语文","worstSubjectExcellentQuestionNum":2,"paperNum":2}}""")
        backend.answer("v3/exam/e1/p1/knowledge-analysis.json", """{"code":0,"msg":"","data":[{"name":"函数","level":3}]}""")
        val report = openReport()

        idleUntil("the overview") { report.text(R.id.tv_exam_name).isNotEmpty() }
        assertEquals("期中考试", report.text(R.id.tv_exam_name))
        assertEquals(listOf("230", "/300"), listOf(R.id.tv_mine_score, R.id.tv_all_score).map { report.text(it).removeSuffix(".0") })
        val subjects = report.findViewById<RecyclerView>(R.id.rv_list)
        lay(subjects)
        assertEquals(2, subjects.adapter!!.itemCount)

        // the member guide: the grade band, the best and worst subject, the suggestion
        val guide = report.findViewById<LinearLayout>(R.id.m1GuideLy)
        idleUntil("the member guide") { guide.childCount == 3 }
        assertEquals("优势学科数学有5分非预期失分；短板学科语文还有2道优秀题可以拿下。",
                (guide.getChildAt(1) as TextView).text.toString())

        // the knowledge card of the first paper
        val knowledge = report.findViewById<LinearLayout>(R.id.ll_knowledges)
        idleUntil("the knowledge points") { knowledge.findViewById<View>(R.id.tv_knowledge_name) != null }
        assertEquals("函数", knowledge.findViewById<TextView>(R.id.tv_knowledge_name).text.toString())
    }

    @Test
    fun aNonMembersReportGuidesByTheRankBandAndOffersEveryAnalysisWhenNoneIsChosen() {
        backend.answer("v3/exam/e1/overview.json", """{"code":0,"msg":"","data":{"examId":"e1","name":"月考",
            "visible":2,"gradeRankClass":"GOOD","score":230,"manfen":300,"badge":[0,0],
            "papers":[{"paperId":"p1","subject":"数学"},{"paperId":"p2","subject":"语文"}]}}""")
        // a good band reads the good-student guide (a weaker band the normal-student one)
        backend.answer("v3/exam/e1/score-reports/not-members/guide/good-student.json", """{"code":0,"msg":"","data":{
            "bestSubject":"数学","bestSubjectUnexpectLostScore":4}}""")
        // no analysis chosen yet (code 1): all four are offered
        backend.answer("v3/exam/e1/score-reports/not-members/analysis-selection.json", """{"code":1,"msg":""}""")
        val report = openReport()

        val guide = report.findViewById<LinearLayout>(R.id.m1GuideLy)
        idleUntil("the guide") { guide.childCount == 3 }
        // two papers: the lost score is the papers' sum
        assertEquals("孩子的优势学科表现很好，但仍有4分非预期失分（各科合计）。", (guide.getChildAt(1) as TextView).text.toString())
        val options = report.findViewById<LinearLayout>(R.id.mM3OptionLy)
        idleUntil("the analyses offered") { options.childCount == 4 }
        assertEquals(listOf("A", "B", "C", "D"), (0 until 4).map { options.getChildAt(it).findViewById<TextView>(R.id.optionTv).text.toString() })
    }

    @Test
    fun aReportWithOnlyTheRankBadgeShowsTheRankMedalAndNoProgressCup() {
        // a first exam: the backend names the rank badge and no progress badge
        backend.answer("v3/exam/e1/overview.json", """{"code":0,"msg":"","data":{"examId":"e1","name":"期中考试",
            "visible":1,"gradeRankClass":"GOOD","score":230,"manfen":300,"classRank":5,"gradeRank":30,"badge":[1],
            "papers":[{"paperId":"p1","subject":"数学","score":120,"manfen":150}]}}""")
        val report = openReport()

        idleUntil("the overview") { report.text(R.id.tv_exam_name).isNotEmpty() }
        assertEquals("期中考试", report.text(R.id.tv_exam_name))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.iv_rank_medal, R.id.iv_progress_medal)
                .map { report.findViewById<View>(it).visibility })
        // the report goes on past the badges to the member's knowledge card
        assertNotNull(report.supportFragmentManager.findFragmentByTag("report_knowledge"))
    }

    /** The report's evaluation row opens hfs4p's ExamEvaluationActivity, which explains the six rank and five progress badges under its titled bar. */
    @Test
    fun theEvaluationRowExplainsTheBadges() {
        val report = openReport()
        val badges = screens.openStarted(ExamEvaluationActivity::class.java) { report.findViewById<View>(R.id.ll_exam_evaluation).performClick() }
        assertEquals("e1", badges.intent.getStringExtra("exam_id"))
        val rank = badges.findViewById<LinearLayout>(R.id.ll_score_medal)
        val progress = badges.findViewById<LinearLayout>(R.id.ll_progress_medal)
        assertEquals(listOf(6, 5), listOf(rank.childCount, progress.childCount))
        assertEquals(listOf("年级击败率", "90%-100%"), rank.getChildAt(0).texts())
        assertEquals(listOf("需要重视，班级内进步", "负5名及以上"), progress.getChildAt(4).texts())
        val bar = badges.findViewById<YxTitleBar>(R.id.title)
        assertEquals("考试评价", bar.titleText.text.toString())
        assertNotNull(bar.leftBtn.drawable)
    }
}
