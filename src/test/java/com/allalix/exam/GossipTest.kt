/*
 * The setUp method stubs the brief, overview and progress-rank answers for exam e1, both for the
 * whole exam and for paper p1. The openGossip helper opens the report by its route with the exam
 * id and an optional exam mode. The tab helper waits for the GossipFragment of a given subject,
 * and shown lays out that fragment's list and reads its rows. Each test checks the rows and also
 * the groupType query that the stub recorded, since that query depends on the exam mode.
 */
package com.allalix.exam

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.gossip.view.GossipActivity
import com.allalix.exam.gossip.view.GossipFragment
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.yxrequest.v3.enums.ExamMode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The gossip report (/exam/gossip/view/GossipActivity) shows a grade-wide tab and one tab a
 * paper, each with its overview header and the progress ranking the backend answers.
 */
@RunWith(RobolectricTestRunner::class)
class GossipTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * This is a getter, so backend.stub is read each time it is used rather than once when the
     * test instance is built.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A brief with one paper yields two tabs: "全科" for the grade and "数学" for paper p1.
        backend.answer("v3/exam/e1/brief.json", """{"code":0,"msg":"","data":{"name":"期中考试",
            "papers":[{"paperId":"p1","subject":"数学"}]}}""")
        backend.answer("v3/exam/e1/gossip-reports/overview.json", """{"code":0,"msg":"","data":{
            "improveClass":["3","5"],"classHighestScore":612,"gradeHighestScore":655}}""")
        backend.answer("v3/exam/e1/gossip-reports/progress-rank.json", """{"code":0,"msg":"","data":{"rankList":[
            {"name":"张三","className":"2","progressStarNum":3},{"name":"李四","className":"4","progressStarNum":1}]}}""")
        // The paper's excellentRate 0.85 and passRate 0.6 are what the paper header shows as 85%
        // and 60%.
        backend.answer("v3/exam/e1/papers/p1/gossip-reports/overview.json", """{"code":0,"msg":"","data":{
            "improveClass":["1"],"classHighestScore":148,"gradeHighestScore":150,"excellentRate":0.85,"passRate":0.6}}""")
        backend.answer("v3/exam/e1/papers/p1/gossip-reports/progress-rank.json", """{"code":0,"msg":"","data":{"rankList":[
            {"name":"王五","className":"1","progressStarNum":2}]}}""")
    }

    /**
     * The mode may be null; the grade test passes null, and that is the case that asks for
     * groupType=0.
     */
    private fun openGossip(mode: ExamMode?): GossipActivity {
        return screens.openStarted(GossipActivity::class.java) {
            ARouter.getInstance().build("/exam/gossip/view/GossipActivity").withString(GossipActivity.EXTRA_EXAM_ID, "e1")
                    .withSerializable(GossipActivity.EXTRA_EXAM_MODE, mode).navigation(app)
        }
    }

    private fun tab(gossip: GossipActivity, subject: String): GossipFragment {
        idleUntil("the $subject tab") {
            // The tab fragments exist only after the brief loads, so the test polls the fragment
            // manager for one whose subject matches.
            gossip.supportFragmentManager.fragments.any { it is GossipFragment && it.subject == subject }
        }
        return gossip.supportFragmentManager.fragments.first { it is GossipFragment && it.subject == subject } as GossipFragment
    }

    /** The header text, then each ranked row as "number name class". */
    private fun shown(fragment: GossipFragment): List<String> {
        val list = fragment.rootView.findViewById<RecyclerView>(R.id.studentScoreRv)
        // Exact specs and a layout call are needed because the list has no child views until it
        // has been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // A row that has an examDes view is the header. Any other row joins its number, name and
        // class. When the number text is empty (as for a medal row), trim drops the leading space,
        // so " 张三 2班" becomes "张三 2班".
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            row.findViewById<TextView>(R.id.examDes)?.text?.toString()
                    ?: listOf(R.id.listNumberTv, R.id.studentNameTV, R.id.classNameTv)
                            .joinToString(" ") { row.findViewById<TextView>(it).text.toString() }.trim()
        }
    }

    @Test
    fun theGradeTabShowsTheImprovedClassesAndTheProgressRanking() {
        val gossip = openGossip(null)
        val tabs = gossip.findViewById<com.allalix.yxdnaui.TabLayout>(R.id.tabs)
        // Two tabs are expected: the grade tab plus one for each of the brief's papers.
        idleUntil("the tabs from the exam brief") { tabs.tabCount == 2 }
        assertEquals(listOf("全科", "数学"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val grade = tab(gossip, "全科")
        // The header row can be present before the overview fills it in, so the test also waits
        // until its text ends with "班".
        idleUntil("the grade overview and ranking") { shown(grade).size == 3 && shown(grade)[0].endsWith("班") }
        // the top places show a medal instead of a number
        assertEquals(listOf("本次考试进步最大的班级：3班,5班", "张三 2班", "李四 4班"), shown(grade))
        // no exam mode asks for rank type 0
        assertEquals("groupType=0", stub.received.first { it.path.endsWith("e1/gossip-reports/progress-rank") }.query)
    }

    @Test
    fun aPaperTabOfAnElectiveExamShowsItsRatesInPercentAndAsksForRankTypeOne() {
        // THREE_ONE_TWO is the mode that the test expects to send groupType=1 for the paper's
        // ranking.
        val gossip = openGossip(ExamMode.THREE_ONE_TWO)
        val paper = tab(gossip, "数学")
        idleUntil("the paper overview and ranking") { shown(paper).size == 2 && shown(paper)[0].endsWith("班") }
        // The rates 0.85 and 0.6 appear as 85% and 60%, followed by the improved class list from
        // the paper overview.
        assertEquals(listOf("数学：班级得分率 85%，年级得分率 60%；进步最大的班级：1班", "王五 1班"), shown(paper))
        assertEquals("groupType=1", stub.received.first { it.path.endsWith("p1/gossip-reports/progress-rank") }.query)
    }
}
