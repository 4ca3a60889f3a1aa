/*
 * Opens the joint-exam report through its ARouter route with exam id e7 and a name, against
 * stubbed overview, paper-list and same-group answers. openReport waits until one row per served
 * school is added. The activity holds the overall tab first and one tab per paper after it, and
 * each tab fetches its own analysis. The tests read the header figures, the tabs' score bands, and
 * what the school config hides. The school config is kept in ExamPref across tests, so setUp and
 * tearDown both reset it.
 */
package com.allalix.exam

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.associated.AssociatedAllFragment
import com.allalix.exam.associated.AssociatedNewActivity
import com.allalix.exam.associated.AssociatedSingleFragment
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.texts
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
        // The attendStuNum values, 120 and 175, give the header's 295 candidates, and myScoreS 580
        // falls in the second same-group band.
        backend.answer("v3/exam/e7/liankao-report/overview.json", """{"code":0,"msg":"","data":{
            "schoolList":[{"schoolName":"一中","attendStuNum":120},{"schoolName":"二中","attendStuNum":175}],
            "myScoreS":"580","avgS":"512.5","manfenHighestScoreS":"688","manfenHighestComeFrom":"一中",
            "rankS":"35","raiseScore":12.0,"raiseRank":40,
            "subjectHighestScore":[{"subject":"数学","scoreS":"150","school":"二中"}]}}""")
        // One paper, so the report has two tabs: overall and 数学.
        backend.answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"联考","papers":[
            {"paperId":"p1","subject":"数学","name":"数学"}]}}""")
        // myIndex 1 picks the second group, 550 to 600 with 30 students, as the student's band.
        backend.answer("v3/exam/e7/liankao-report/same-group-analysis.json", """{"code":0,"msg":"","data":{
            "myIndex":1,"myScoreS":"580","groups":[{"min":"500","max":550,"stuNum":60},{"min":"550","max":600,"stuNum":30},
            {"min":"600","max":750,"stuNum":10}]}}""")
    }

    @After
    fun tearDown() {
        ExamPref.setSchoolConfig(SchoolConfig())
    }

    private fun openReport(): AssociatedNewActivity {
        // openStarted returns the activity that the block starts; e7 is the id in every stubbed
        // path, and EXAM_NAME is the title checked later.
        val report = screens.openStarted(AssociatedNewActivity::class.java) {
            ARouter.getInstance().build("/exam/associated/AssociatedNewActivity")
                    .withString(AssociatedNewActivity.EXAM_ID, "e7").withString(AssociatedNewActivity.EXAM_NAME, "期末联考")
                    .navigation(app)
        }
        idleUntil("the joint-exam overview") {
            // Each check runs 20 ms of posted and delayed main-looper work, so the stubbed answers
            // can reach the views between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            report.findViewById<LinearLayout>(R.id.ll_all_contain).childCount == 2
        }
        return report
    }

    @Test
    fun theReportShowsTheSchoolsScoresAndTheStudentsScoreBand() {
        val report = openReport()

        assertEquals("期末联考", report.findViewById<TextView>(R.id.tv_exam_name).text.toString())
        // 2 schools, and 120 + 175 = 295 candidates.
        assertEquals("本次联考参与的学校有2所，参与的考生295人", report.findViewById<TextView>(R.id.tv_num_all).text.toString())
        assertEquals(listOf("一中", "120", "二中", "175"), report.findViewById<View>(R.id.ll_all_contain).texts())
        assertEquals("580", report.findViewById<TextView>(R.id.tv_my_score).text.toString())
        assertEquals("512.5", report.findViewById<TextView>(R.id.tv_associate_grade_avg).text.toString())
        // The overall highest comes first, from manfenHighestScoreS and its school, then one entry
        // per subjectHighestScore item.
        assertEquals(listOf("总分最高", "688", "一中", "数学最高", "150", "二中"),
                report.findViewById<View>(R.id.ll_subject_highest_point_contain).texts())

        idleUntil("the overall tab's score band") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The tab's band comes from a separate request, so the wait goes on until tv_overview2
            // has text.
            val overall = report.fragments?.firstOrNull() as AssociatedAllFragment?
            overall?.view?.findViewById<TextView>(R.id.tv_overview2)?.text?.isNotEmpty() == true
        }
        val overall = report.fragments!![0].requireView()
        assertEquals("你的成绩为580分，位于550-600分数段", overall.findViewById<TextView>(R.id.tv_overview1).text.toString())
        assertEquals("与你同分数段的考生有30人", overall.findViewById<TextView>(R.id.tv_overview2).text.toString())
        // raiseScore 12.0 shows as 12, and raiseRank 40 as the number of students passed.
        assertEquals("再提高12分，你将超过40名考生", overall.findViewById<TextView>(R.id.tv_overview3).text.toString())
        assertEquals(2, report.fragments!!.size)
    }

    @Test
    fun aSchoolHidingTheJointAverageAndHighestShowsLocks() {
        // With both flags set to 1, the average shows an empty text over a background and the
        // highest layout is gone.
        ExamPref.setSchoolConfig(Gson().fromJson("""{"liankaoReportAvg":1,"liankaoReportMax":1}""", SchoolConfig::class.java))
        val report = openReport()

        val avg = report.findViewById<TextView>(R.id.tv_associate_grade_avg)
        assertEquals("", avg.text.toString())
        assertNotNull(avg.background)
        assertEquals(View.GONE, report.findViewById<View>(R.id.liankaoHighestLy).visibility)
    }

    /** Tabs swiped away while their figures load (their views gone) show the figures once swiped back to. */
    @Test
    fun tabsSwipedAwayWhileLoadingShowTheirFiguresWhenBack() {
        // Three papers make four tabs, so index 3 is the last one; the asserts below show that the
        // pager has dropped the first two tabs' views there.
        backend.answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"联考","papers":[
            {"paperId":"p1","subject":"数学","name":"数学"},{"paperId":"p2","subject":"语文","name":"语文"},
            {"paperId":"p3","subject":"英语","name":"英语"}]}}""")
        // Only p1, the math paper, gets overview and analysis answers; myIndex 0 places it in the
        // 90 to 110 band with 50 students.
        backend.answer("v3/exam/e7/paper/p1/liankao-report/overview.json",
                """{"code":0,"msg":"","data":{"rankS":"35","raiseScore":8.0,"raiseRank":20}}""")
        backend.answer("v3/exam/e7/papers/p1/liankao-report/same-group-analysis.json", """{"code":0,"msg":"","data":{
            "myIndex":0,"myScoreS":"100","groups":[{"min":"90","max":110,"stuNum":50},{"min":"110","max":150,"stuNum":20}]}}""")
        // Right after the overall and math tabs are made (and send their requests), the last tab is opened: their views go
        // before their answers come.
        val swipeAway = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? AssociatedNewActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
                        object : FragmentManager.FragmentLifecycleCallbacks() {
                            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, state: Bundle?) {
                                // The jump is posted, so it runs after the main-looper task that
                                // is creating the overall tab returns; false skips the smooth
                                // scroll.
                                if (f is AssociatedAllFragment) Handler(Looper.getMainLooper()).post {
                                    activity.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(3, false)
                                }
                            }
                        }, false)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
        app.registerActivityLifecycleCallbacks(swipeAway)
        val report = openReport()
        // Unregistered once the report is open, so no later activity gets its pager forced to the
        // last tab.
        app.unregisterActivityLifecycleCallbacks(swipeAway)
        // Both analysis fields being set shows the answers were taken in while the tabs were away.
        idleUntil("both tabs' analyses") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            (report.fragments?.getOrNull(1) as AssociatedSingleFragment?)?.analysis != null &&
                    (report.fragments!![0] as AssociatedAllFragment).analysis != null
        }
        // The first two entries are the overall and math tabs; their views must be gone for the
        // test to mean anything.
        val (overall, math) = report.fragments!!
        assertNull(overall.view)
        assertNull(math.view)

        // Going back to the math tab rebuilds its view and its neighbour's, and both must show the
        // stored figures.
        report.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("与你同分数段的考生有30人", overall.text(R.id.tv_overview2))
        assertEquals("你的成绩为100分，位于90-110分数段", math.text(R.id.tv_overview1))
        assertEquals("与你同分数段的考生有50人", math.text(R.id.tv_overview2))
        assertEquals("再提高8分，你将超过20名考生", math.text(R.id.tv_overview3))
        // The rebuilt math view also fills its bar chart, not only the texts.
        assertNotNull(math.requireView().findViewById<BarChart>(R.id.chart).data)
    }
}
