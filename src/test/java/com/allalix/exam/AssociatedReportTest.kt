package com.allalix.exam

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.associated.AssociatedAllFragment
import com.allalix.exam.associated.AssociatedNewActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.texts
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.google.gson.Gson
import java.time.Duration
import org.junit.After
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
 * The joint-exam report (/exam/associated/AssociatedNewActivity, by its route: nothing in the first commit
 * opens it) shows the schools and candidates, the joint average and highest and each subject's highest from the
 * backend's overview, and its overall tab places the student's score band from the same-group analysis; a school
 * that doesn't show the joint averages and highest gets locks instead of the values.
 */
@RunWith(RobolectricTestRunner::class)
class AssociatedReportTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ExamPref.setSchoolConfig(SchoolConfig())
        backend.answer("v3/exam/e7/liankao-report/overview.json", """{"code":0,"msg":"","data":{
            "schoolList":[{"schoolName":"一中","attendStuNum":120},{"schoolName":"二中","attendStuNum":175}],
            "myScoreS":"580","avgS":"512.5","manfenHighestScoreS":"688","manfenHighestComeFrom":"一中",
            "rankS":"35","raiseScore":12.0,"raiseRank":40,
            "subjectHighestScore":[{"subject":"数学","scoreS":"150","school":"二中"}]}}""")
        backend.answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"联考","papers":[
            {"paperId":"p1","subject":"数学","name":"数学"}]}}""")
        backend.answer("v3/exam/e7/liankao-report/same-group-analysis.json", """{"code":0,"msg":"","data":{
            "myIndex":1,"myScoreS":"580","groups":[{"min":"500","max":550,"stuNum":60},{"min":"550","max":600,"stuNum":30},
            {"min":"600","max":750,"stuNum":10}]}}""")
    }

    @After
    fun tearDown() {
        ExamPref.setSchoolConfig(SchoolConfig())
    }

    private fun openReport(): AssociatedNewActivity {
        val report = screens.openStarted(AssociatedNewActivity::class.java) {
            ARouter.getInstance().build("/exam/associated/AssociatedNewActivity")
                    .withString(AssociatedNewActivity.EXAM_ID, "e7").withString(AssociatedNewActivity.EXAM_NAME, "期末联考")
                    .navigation(app)
        }
        idleUntil("the joint-exam overview") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            report.findViewById<LinearLayout>(R.id.ll_all_contain).childCount == 2
        }
        return report
    }

    @Test
    fun theReportShowsTheSchoolsScoresAndTheStudentsScoreBand() {
        val report = openReport()

        assertEquals("期末联考", report.findViewById<TextView>(R.id.tv_exam_name).text.toString())
        assertEquals("本次联考参与的学校有2所，参与的考生295人", report.findViewById<TextView>(R.id.tv_num_all).text.toString())
        assertEquals(listOf("一中", "120", "二中", "175"), report.findViewById<View>(R.id.ll_all_contain).texts())
        assertEquals("580", report.findViewById<TextView>(R.id.tv_my_score).text.toString())
        assertEquals("512.5", report.findViewById<TextView>(R.id.tv_associate_grade_avg).text.toString())
        assertEquals(listOf("总分最高", "688", "一中", "数学最高", "150", "二中"),
                report.findViewById<View>(R.id.ll_subject_highest_point_contain).texts())

        idleUntil("the overall tab's score band") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val overall = report.fragments?.firstOrNull() as AssociatedAllFragment?
            overall?.view?.findViewById<TextView>(R.id.tv_overview2)?.text?.isNotEmpty() == true
        }
        val overall = report.fragments!![0].requireView()
        assertEquals("你的成绩为580分，位于550-600分数段", overall.findViewById<TextView>(R.id.tv_overview1).text.toString())
        assertEquals("与你同分数段的考生有30人", overall.findViewById<TextView>(R.id.tv_overview2).text.toString())
        assertEquals("再提高12分，你将超过40名考生", overall.findViewById<TextView>(R.id.tv_overview3).text.toString())
        assertEquals(2, report.fragments!!.size)
    }

    @Test
    fun aSchoolHidingTheJointAverageAndHighestShowsLocks() {
        ExamPref.setSchoolConfig(Gson().fromJson("""{"liankaoReportAvg":1,"liankaoReportMax":1}""", SchoolConfig::class.java))
        val report = openReport()

        val avg = report.findViewById<TextView>(R.id.tv_associate_grade_avg)
        assertEquals("", avg.text.toString())
        assertNotNull(avg.background)
        assertEquals(View.GONE, report.findViewById<View>(R.id.liankaoHighestLy).visibility)
    }
}
