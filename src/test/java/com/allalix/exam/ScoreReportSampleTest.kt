/*
 * Opens the sample report through its ARouter path and checks both of its tabs with Robolectric.
 * On the rank tab it checks the subject tabs, the score-section group and the trend chart. It then
 * clicks the lost-score entry and checks the first paper's lost-score figures and its first
 * knowledge-point row. No backend rule is installed here, so every value asserted comes from the
 * activity itself. The controller is kept in screen so that tearDown can take the activity down,
 * and every read waits in idleUntil because the fragments fill their views only after they load.
 */
package com.allalix.exam

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.exam.lostAnalysis.fragment.ExamLostAnalysisSubjectFragment
import com.allalix.exam.rankAnalysis.RankAnalysisAllFragment
import com.allalix.exam.sample.ScoreReportSampleActivity
import com.allalix.exam.sample.fragment.LostAnalysisSampleFragment
import com.allalix.exam.sample.fragment.RankAnalysisSampleFragment
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The sample report (/exam/ScoreReportSampleActivity) shows the fixed sample exam from the app's own assets:
 * the rank tab with the sample's level distribution and trend, the lost-score tab with a paper's lost-score
 * analysis and knowledge points.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreReportSampleTest {
    /**
     * The application serves both as the navigation context and as the shadow whose queue of
     * started activities is read.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Stays null until the test builds the activity, so tearDown's safe calls do nothing if the
     * test fails before that.
     */
    private var screen: ActivityController<ScoreReportSampleActivity>? = null

    @Before
    fun setUp() {
        // Runs before every test, ahead of the ARouter navigation in the test body.
        routeFrom(app)
        // A default-constructed config is the score-section case that the rank assertions rely on.
        ExamPref.setSchoolConfig(SchoolConfig())
    }

    @After
    fun tearDown() {
        // Tears down in lifecycle order: pause, then stop, then destroy.
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * Waits until this fragment's child manager holds a fragment of the given type, then returns
     * the first one, cast; the type's simple name labels the wait.
     */
    private fun <T : Fragment> Fragment.page(type: Class<T>): T {
        idleUntil("the ${type.simpleName} page") { childFragmentManager.fragments.any { type.isInstance(it) } }
        return type.cast(childFragmentManager.fragments.first { type.isInstance(it) })!!
    }

    @Test
    fun theSampleShowsItsRankAndLostScoreTabsFromItsOwnFiles() {
        // Empties the queue so that the next started activity is the one this navigation starts
        // and not one left over.
        shadowOf(app).clearNextStartedActivities()
        ARouter.getInstance().build("/exam/ScoreReportSampleActivity").navigation(app)
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        // Building from the captured intent passes on its extras, and setup drives the activity
        // through create, start and resume.
        val activity = Robolectric.buildActivity(ScoreReportSampleActivity::class.java, opened).setup().also { screen = it }.get()
        val fragments = activity.supportFragmentManager

        // rank tab (the first): a tab for all papers and one a paper of the sample brief
        val rank = fragments.fragments.first { it is RankAnalysisSampleFragment }
        val rankTabs = rank.view!!.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // Three tabs: the all-papers tab plus one for each of the two papers.
        idleUntil("the rank tabs") { rankTabs.tabCount == 3 }
        assertEquals(listOf("全部", "数学", "语文"), (0 until rankTabs.tabCount).map { rankTabs.getTabAt(it)!!.text.toString() })
        val all = rank.page(RankAnalysisAllFragment::class.java)
        // a school with score sections (the default): the score-section file, the student in the third section
        val group = all.child("SameGroupFragment")
        idleUntil("the score distribution") { group.text(R.id.mMineScoreSectionTv).isNotEmpty() }
        assertEquals(listOf("210-240", "分数段", "90", "12"), listOf(R.id.mMineScoreSectionTv, R.id.mMineScoreSectionDesTv,
                R.id.mGradeStudentTv, R.id.mClassStudentTv).map { group.text(it) })
        val trend = all.child("ScoreTrendsFragment").view!!.findViewById<LineChart>(R.id.mTrendChart)
        // The chart has no data until the trend has loaded.
        idleUntil("the trend") { trend.data != null }
        // grades B, A5, A plotted on the grade scale
        assertEquals(listOf(15f, 16f, 20f), trend.data.dataSets[0].values.map { it.y })

        // lost-score tab: the first paper's lost questions and knowledge points
        activity.findViewById<android.view.View>(R.id.lost_analysis_rl).performClick()
        // The lost-score fragment is added only after the click, so its presence is awaited.
        idleUntil("the lost-score tab") { fragments.fragments.any { it is LostAnalysisSampleFragment } }
        val lostTab = fragments.fragments.first { it is LostAnalysisSampleFragment }
        val paper = lostTab.page(ExamLostAnalysisSubjectFragment::class.java)
        val lost = paper.child("ExamQuestionLostAnalysisFragment")
        idleUntil("the lost analysis") { lost.text(R.id.subject_raise_tv).isNotEmpty() }
        assertEquals("数学可提分:8.5分", lost.text(R.id.subject_raise_tv))
        assertEquals("总排名可提升:15位", lost.text(R.id.total_raise_tv))
        val knowledge = paper.child("ExamQuestionKnowledgeStatFragment").view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter fills asynchronously, so the test waits for at least three rows.
        idleUntil("the knowledge points") { knowledge.adapter!!.itemCount >= 3 }
        // Lays the list out so that position 0 has a bound view holder to read.
        lay(knowledge)
        val row = knowledge.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("函数", "22", "80%", "75%"), listOf(R.id.title_tv, R.id.exam_score_tv, R.id.exam_rate_tv, R.id.my_rate_tv)
                .map { row.findViewById<TextView>(it).text.toString() })
    }
}
