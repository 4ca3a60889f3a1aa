/*
 * Starts the subject analysis with the same extras the report's card passes, feeds it a canned
 * papers-analysis response and checks what gets drawn. The first test checks the class tab's total
 * and radar, the contribution bars and the split query, then the grade tab after a tap. The second
 * recreates the activity and checks that its container then holds exactly one contribution chart
 * with data. The backend rule wraps the screens rule, and the school config is reset after each
 * test because the first test changes it.
 */
package com.allalix.exam

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.exam.subjectAnalysis.ExamSubjectAnalysisActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.allalix.yxrequest.v3.enums.ExamMode
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.RadarChart
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The subject analysis, opened as the score report's subject-analysis card opens it, draws each subject's beat
 * rate against the overall one (class tab first, the grade tab on a tap) and each subject's contribution.
 */
@RunWith(RobolectricTestRunner::class)
class SubjectAnalysisTest {
    /**
     * Order 0 makes this the outer rule, so the backend is up before any screen opens and outlives
     * them.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so each read goes to the rule's current stub and its received requests.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The config is static state, so a custom config left by a test would leak into the tests
        // that follow.
        ExamPref.setSchoolConfig(SchoolConfig())
    }

    @Test
    fun theClassAndGradeTabsDrawTheSubjectsBeatRatesAndTheContributionChartTheirShare() {
        // a school that shows beat rates in class and grade
        ExamPref.setSchoolConfig(Gson().fromJson("""{"rankType":3,"classRank":2,"gradeRank":2}""", SchoolConfig::class.java))
        backend.answer("v3/exam/e1/papers-analysis.json", """{"code":0,"msg":"","data":{"examClassBeat":66.7,"examGradeBeat":58,
            "papers":[{"subject":"语文","classBeat":80,"gradeBeat":61,"subjectContribution":5},
            {"subject":"数学","classBeat":50,"gradeBeat":40,"subjectContribution":-3},
            {"subject":"英语","classBeat":70,"gradeBeat":72,"subjectContribution":1}]}}""")
        // as ReportKnowledgeFragment's subject-analysis card starts it
        val intent = Intent(app, ExamSubjectAnalysisActivity::class.java).putExtra("key_exam_id", "e1")
                .putExtra("key_exam_mode", ExamMode.THREE_ONE_TWO).putExtra("isYlt", false).putExtra("examType", 0)
        val activity = screens.open(ExamSubjectAnalysisActivity::class.java, intent)
        val total = activity.findViewById<TextView>(R.id.total_beat_rate_tv)
        val radar = activity.findViewById<RadarChart>(R.id.beat_analysis_radar)
        idleUntil("the papers analysis") { total.text.isNotEmpty() }

        // The class tab comes first and shows examClassBeat, 66.7.
        assertEquals("班级击败率:66.7%", total.text.toString())
        // Set 1 holds the per-subject class beats; they are sorted because spoke order is not
        // checked (80, 50, 70 becomes 50, 70, 80).
        assertEquals(listOf(50f, 70f, 80f), radar.data.dataSets[1].values.map { it.value }.sorted())
        // the overall rate is drawn on every spoke
        assertEquals(listOf(66.7f, 66.7f, 66.7f), radar.data.dataSets[0].values.map { it.value })
        // Contribution bars keep the backend's order: 5, -3, 1.
        assertEquals(listOf(5f, -3f, 1f), activity.findViewById<BarChart>(R.id.bar_chart).data.dataSets[0].values.map { it.y })
        // elective (3+1+2) exams ask for the split analysis
        assertEquals("groupType=1", stub.received.first { it.path.endsWith("v3/exam/e1/papers-analysis") }.query)

        // The grade assertions follow the click with no wait, so the switch must redraw at once.
        activity.findViewById<TextView>(R.id.right_tv).performClick()
        // examGradeBeat 58 is shown without a decimal part.
        assertEquals("年级击败率:58%", total.text.toString())
        // Grade beats 61, 40 and 72, sorted.
        assertEquals(listOf(40f, 61f, 72f), radar.data.dataSets[1].values.map { it.value }.sorted())
    }

    @Test
    fun aTurnedAnalysisDrawsTheContributionChartOnce() {
        backend.answer("v3/exam/e1/papers-analysis.json", """{"code":0,"msg":"","data":{"examClassBeat":66.7,"examGradeBeat":58,
            "papers":[{"subject":"语文","classBeat":80,"gradeBeat":61,"subjectContribution":5},
            {"subject":"数学","classBeat":50,"gradeBeat":40,"subjectContribution":-3}]}}""")
        val intent = Intent(app, ExamSubjectAnalysisActivity::class.java).putExtra("key_exam_id", "e1")
                .putExtra("key_exam_mode", ExamMode.THREE_ONE_TWO).putExtra("isYlt", false).putExtra("examType", 0)
        val activity = screens.open(ExamSubjectAnalysisActivity::class.java, intent)
        idleUntil("the papers analysis") { activity.findViewById<BarChart>(R.id.bar_chart).data != null }

        // Recreates the last opened controller's activity, as a configuration change would.
        screens.opened.last().recreate()
        val turned = screens.opened.last().get() as ExamSubjectAnalysisActivity
        // Collects every BarChart in a view tree depth-first, including nested groups.
        fun charts(view: View): List<BarChart> = when (view) {
            is BarChart -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { charts(view.getChildAt(it)) }
            else -> emptyList()
        }
        val container = turned.findViewById<ViewGroup>(R.id.tend_subject_ll)
        idleUntil("the turned analysis") { charts(container).any { it.data != null } }
        // Mapping every chart in the container, including those with no data, to its values means
        // a second chart would add an element; one list of [5, -3] therefore proves the chart was
        // drawn exactly once.
        assertEquals(listOf(listOf(5f, -3f)), charts(container).map { chart -> chart.data?.dataSets?.get(0)?.values?.map { it.y } })
    }
}
