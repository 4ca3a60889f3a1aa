/*
 * Drives the rank analysis screen under Robolectric against stubbed backend answers and checks its
 * tabs, score distribution and trend chart. Each test sets a school config in ExamPref, registers
 * the JSON the screen will ask for under exam e1, then opens the activity. It polls with idleUntil
 * until the fragments and charts are filled before asserting. The school config is shared state
 * that tearDown resets, so one test's rank or level settings never reach the next.
 */
package com.allalix.exam

import android.content.Intent
import androidx.fragment.app.Fragment
import com.allalix.backendstub.BackendRule
import com.allalix.exam.rankAnalysis.RankAnalysisActivity
import com.allalix.exam.rankAnalysis.RankAnalysisAllFragment
import com.allalix.exam.rankAnalysis.RankAnalysisPaperFragment
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rank analysis, opened as the score report opens it (RankAnalysisActivity with the exam id), shows a
 * tab for all papers and one a paper; each tab shows the student's place in the grade's score distribution and the
 * score trend the backend answers.
 */
@RunWith(RobolectricTestRunner::class)
class RankAnalysisTest {
    /**
     * Order 0 makes the backend rule the outer one, so its stub is in place before any screen
     * opens and stays until the screens close.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so each use reads the rule's stub at that moment rather than when the test object
     * is built.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // An empty SchoolConfig puts ExamPref back to its defaults after every test.
        ExamPref.setSchoolConfig(SchoolConfig())
    }

    /** As ScoreReportActivity.openRankAnalysis starts it. */
    private fun openRankAnalysis(): RankAnalysisActivity {
        // The exam id must match the e1 in the stubbed paths, or the screen's requests find no
        // answer.
        val intent = Intent(app, RankAnalysisActivity::class.java).putExtra("extra_examid", "e1").putExtra("examType", 0)
        return screens.open(RankAnalysisActivity::class.java, intent)
    }

    private fun <T : Fragment> page(activity: RankAnalysisActivity, type: Class<T>): T {
        // Fragments are added only after the brief arrives, so this waits until the manager holds
        // one of the wanted type.
        idleUntil("the ${type.simpleName} page") { activity.supportFragmentManager.fragments.any { type.isInstance(it) } }
        return type.cast(activity.supportFragmentManager.fragments.first { type.isInstance(it) })!!
    }

    /**
     * Reads the y values of the trend chart's first data set; a chart with no data yet gives an
     * empty list, which lets idleUntil poll with isNotEmpty.
     */
    private fun trendValues(page: Fragment) = (page.child("ScoreTrendsFragment").view!!.findViewById<LineChart>(R.id.mTrendChart)
            .data?.dataSets?.get(0)?.values ?: emptyList()).map { it.y }

    @Test
    fun theAllPapersTabShowsTheScoreDistributionAndTheTrendOfThisExam() {
        // a school that shows ranks: the trend plots the beat rate
        ExamPref.setSchoolConfig(Gson().fromJson("""{"rankType":2,"gradeRank":2}""", SchoolConfig::class.java))
        // Two papers here give three tabs: 全部 first, then one per paper subject in the brief's
        // order.
        backend.answer("v3/exam/e1/brief.json", """{"code":0,"msg":"","data":{"name":"期中考试","mode":"1",
            "papers":[{"paperId":"p1","subject":"语文"},{"paperId":"p2","subject":"数学"}]}}""")
        // myGradeIndex 1 picks the second group, so the expected section is 90-100 (its min and
        // max) with 10 grade and 2 class students.
        backend.answer("v3/exam/e1/same-group-analysis.json", """{"code":0,"msg":"","data":{"scoreS":"95","classRankS":"5",
            "gradeRankS":"30","myGradeIndex":1,"groups":[{"min":"80","max":90,"gradeStuNum":20,"classStuNum":4},
            {"min":"90","max":100,"gradeStuNum":10,"classStuNum":2}]}}""")
        backend.answer("v3/exam/trends.json", """{"code":0,"msg":"","data":[{"beatRate":50,"time":1700000000000},
            {"beatRate":62.5,"time":1710000000000}]}""")
        val activity = openRankAnalysis()
        val tabs = activity.findViewById<com.allalix.yxdnaui.TabLayout>(R.id.tab_layout)
        // The tabs come from the brief response, so the count is polled rather than read at once.
        idleUntil("the tabs from the exam brief") { tabs.tabCount == 3 }
        assertEquals(listOf("全部", "语文", "数学"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val all = page(activity, RankAnalysisAllFragment::class.java)
        val group = all.child("SameGroupFragment")
        idleUntil("the score distribution") { group.text(R.id.mMineScoreTv).isNotEmpty() }
        assertEquals("赋分成绩：95", group.text(R.id.mMineScoreTv))
        // the student's own group: the second score section
        assertEquals(listOf("90-100", "分数段", "10", "2"), listOf(R.id.mMineScoreSectionTv, R.id.mMineScoreSectionDesTv,
                R.id.mGradeStudentTv, R.id.mClassStudentTv).map { group.text(it) })
        // The grade chart's bars are each group's gradeStuNum in order: 20 for the first, 10 for
        // the second.
        assertEquals(listOf(20f, 10f), group.view!!.findViewById<BarChart>(R.id.mGradeGroupChart).data.dataSets[0].values.map { it.y })

        idleUntil("the score trend") { trendValues(all).isNotEmpty() }
        assertEquals(listOf(50f, 62.5f), trendValues(all))
        // the trend asked for is this exam's
        assertEquals("e1", stub.received.first { it.path.endsWith("v3/exam/trends") }.query!!
                .split("&").first { it.startsWith("examId=") }.substringAfter("="))
    }

    @Test
    fun aSinglePaperExamShowsItsLevelDistributionAndItsSubjectTrendInTimeOrder() {
        // a school that shows levels instead of score sections (and grades, the default rank type: the trend plots the grade)
        ExamPref.setSchoolConfig(Gson().fromJson("""{"scoreStage":1}""", SchoolConfig::class.java))
        // With one paper, the later requests go under papers/p1, the paper id from this brief.
        backend.answer("v3/exam/e1/brief.json", """{"code":0,"msg":"","data":{"name":"月考","papers":[{"paperId":"p1","subject":"数学"}]}}""")
        // myGradeIndex 0 picks level A, whose counts are 12 in the grade and 3 in the class.
        backend.answer("v3/exam/e1/papers/p1/same-group-level-analysis.json", """{"code":0,"msg":"","data":{"scoreS":"A",
            "myGradeIndex":0,"groups":[{"level":"A","gradeStuNum":12,"classStuNum":3},{"level":"B","gradeStuNum":30,"classStuNum":6}]}}""")
        // The times arrive out of order (1710…, 1690…, 1700…), so the assertion below checks that
        // the screen sorts them before plotting.
        backend.answer("v3/exam/e1/papers/p1/subject-trends.json", """{"code":0,"msg":"","data":[{"rankPart":"A","time":1710000000000},
            {"rankPart":"C","time":1690000000000},{"rankPart":"B","time":1700000000000}]}""")
        val activity = openRankAnalysis()
        val paper = page(activity, RankAnalysisPaperFragment::class.java)
        val group = paper.child("SameGroupFragment")
        idleUntil("the level distribution") { group.text(R.id.mMineScoreSectionTv).isNotEmpty() }
        assertEquals(listOf("A", "档位", "12", "3"), listOf(R.id.mMineScoreSectionTv, R.id.mMineScoreSectionDesTv,
                R.id.mGradeStudentTv, R.id.mClassStudentTv).map { group.text(it) })
        idleUntil("the subject trend") { trendValues(paper).isNotEmpty() }
        // sorted by exam time, oldest first: C, B, A
        assertEquals(listOf(10f, 15f, 20f), trendValues(paper))
    }
}
