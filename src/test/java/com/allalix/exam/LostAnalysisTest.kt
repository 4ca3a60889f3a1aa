/*
 * Runs the lost-score analysis page against stubbed answers for the exam brief, the paper's lost
 * questions, its knowledge statistics and the ad list. Each test checks which sections a paper tab
 * shows when each answer succeeds or fails. Every test opens ExamLostAnalysisActivity with
 * key_exam_id e1, waits for its ExamLostAnalysisSubjectFragment, then reads that page's child
 * fragments, picked by class name through child, and their texts through text. tearDown stores a
 * fresh SchoolConfig in ExamPref after each test, so a config saved during one test does not carry
 * into the next.
 */
package com.allalix.exam

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.exam.lostAnalysis.activity.ExamLostAnalysisActivity
import com.allalix.exam.lostAnalysis.fragment.ExamLostAnalysisSubjectFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.stx.xhb.xbanner.XBanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The lost-score analysis, opened as the score report opens it (ExamLostAnalysisActivity with the exam id),
 * shows a tab a paper; each tab shows the served ad in its banner (a tap opens the ad's page), sorts the paper's lost
 * questions by difficulty and by lost type and lists the knowledge points the backend answers.
 */
@RunWith(RobolectricTestRunner::class)
class LostAnalysisTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        ExamPref.setSchoolConfig(SchoolConfig())
    }

    @Test
    fun aPaperTabSortsItsLostQuestionsByDifficultyAndTypeAndListsItsKnowledgePoints() {
        // One paper in the brief, so one tab, titled by its subject 数学.
        backend.answer("v3/exam/e1/brief.json", """{"code":0,"msg":"","data":{"name":"期中考试",
            "papers":[{"paperId":"p1","subject":"数学"}]}}""")
        // canRaiseScore 6.5 and canRaiseRank 12 feed the two raise texts. Question 1 scored full
        // marks (5 of 5), so only questions 2 and 3, which lost points, are named by difficulty.
        backend.answer("v3/exam/e1/papers/p1/questions-lost.json", """{"code":0,"msg":"","data":{"canRaiseScore":6.5,
            "canRaiseRank":12,"questions":[
            {"name":"1","difficulty":"容易","questionAnalysisTag":"得分题","score":5,"manfen":5},
            {"name":"2","difficulty":"容易","questionAnalysisTag":"提分题","score":0,"manfen":5},
            {"name":"3","difficulty":"较难","questionAnalysisTag":"失分题","score":2,"manfen":10}]}}""")
        // A single knowledge point whose scoreRate 0.5 is shown as 50% in the my-rate column.
        backend.answer("v3/exam/e1/papers/p1/knowledge-stat.json", """{"code":0,"msg":"","data":[
            {"knowledgeName":"函数","score":10,"chance":1,"scoreRate":0.5}]}""")
        // One ad with a picture and a target; tapping it later opens that target URL in a
        // WebViewActivity.
        backend.answer("api/ads/user/plan/list-v2.json", """{"code":0,"msg":"","data":[{"id":"ad1","mode":1,
            "picUrl":"https://img.example/ad1.png","target":"https://ad.example/1"}]}""")
        // as ExamReportFunctionFragment's lost-analysis card starts it
        val intent = Intent(app, ExamLostAnalysisActivity::class.java).putExtra("key_exam_id", "e1")
        // The exam id goes under the literal key key_exam_id, the only extra the page is given.
        val activity = screens.open(ExamLostAnalysisActivity::class.java, intent)
        val tabs = activity.findViewById<com.allalix.yxdnaui.TabLayout>(R.id.tabLayout)
        idleUntil("the tabs from the exam brief") { tabs.tabCount == 1 }
        assertEquals("数学", tabs.getTabAt(0)!!.text.toString())

        idleUntil("the paper page") { activity.supportFragmentManager.fragments.any { it is ExamLostAnalysisSubjectFragment } }
        val page = activity.supportFragmentManager.fragments.first { it is ExamLostAnalysisSubjectFragment }
        // the served ad is the banner's page, its picture as large as the banner
        val banner = page.view!!.findViewById<XBanner>(R.id.xBannerAd)
        // realCount 1 means the banner holds the single served ad; isShown also needs the banner
        // and all its parents visible.
        idleUntil("the ad banner") { banner.realCount == 1 && banner.isShown }
        lay(activity.window.decorView)
        val picture = page.view!!.findViewById<View>(R.id.ivPublicAccounts)
        // Checked only after lay, since a view's width and height stay 0 until it has been laid
        // out.
        assertTrue(picture.width > 0 && picture.height > 0)
        // a tap on the ad (its page takes the touch) opens the ad's page
        (picture.parent as View).performClick()
        // Read from the activity's own started queue, since the ad opens from within the page.
        val target = awaitStart { shadowOf(activity).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, target.component!!.className)
        assertEquals("https://ad.example/1", target.getStringExtra("url"))
        val lost = page.child("ExamQuestionLostAnalysisFragment")
        idleUntil("the lost analysis") { lost.text(R.id.subject_raise_tv).isNotEmpty() }
        // The raise text puts the subject name before canRaiseScore: 数学 plus 6.5 gives 数学可提分:6.5分.
        assertEquals("数学可提分:6.5分", lost.text(R.id.subject_raise_tv))
        assertEquals("总排名可提升:12位", lost.text(R.id.total_raise_tv))

        // by difficulty: the easy level names its lost question 2, the less hard level question 3; no medium question
        val difficulty = page.child("ExamQuestionDifficultyAnalysisFragment")
        // Question 2 is 容易 with 0 of 5 and question 3 is 较难 with 2 of 10. Question 1 is also 容易
        // but scored full, so only 2 is named for that level.
        assertEquals(listOf("2", "3"), listOf(R.id.easy_tv, R.id.less_hard_tv).map { difficulty.text(it) })
        assertEquals(View.GONE, difficulty.view!!.findViewById<View>(R.id.middle_tv).visibility)

        val knowledge = page.child("ExamQuestionKnowledgeStatFragment").view!!.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the knowledge points") { knowledge.adapter!!.itemCount == 1 }
        // measure(0, 0) and a 1000x1000 layout make the list bind row 0 so its texts can be read.
        knowledge.measure(0, 0); knowledge.layout(0, 0, 1000, 1000)
        val row = knowledge.findViewHolderForAdapterPosition(0)!!.itemView
        // Columns are the name, the score 10, the exam rate and my rate, where scoreRate 0.5 gives
        // 50%.
        assertEquals(listOf("函数", "10", "100%", "50%"), listOf(R.id.title_tv, R.id.exam_score_tv, R.id.exam_rate_tv, R.id.my_rate_tv)
                .map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aPaperWithoutKnowledgePointsStillShowsItsLostQuestions() {
        backend.answer("v3/exam/e1/brief.json", """{"code":0,"msg":"","data":{"name":"期中考试",
            "papers":[{"paperId":"p1","subject":"数学"}]}}""")
        backend.answer("v3/exam/e1/papers/p1/questions-lost.json", """{"code":0,"msg":"","data":{"canRaiseScore":6.5,
            "canRaiseRank":12,"questions":[{"name":"2","difficulty":"容易","questionAnalysisTag":"提分题","score":0,"manfen":5}]}}""")
        // the backend has no knowledge statistics for the paper
        backend.answer("v3/exam/e1/papers/p1/knowledge-stat.json", """{"code":1,"msg":"暂无数据"}""")
        val intent = Intent(app, ExamLostAnalysisActivity::class.java).putExtra("key_exam_id", "e1")
        val activity = screens.open(ExamLostAnalysisActivity::class.java, intent)
        idleUntil("the paper page") { activity.supportFragmentManager.fragments.any { it is ExamLostAnalysisSubjectFragment } }
        val page = activity.supportFragmentManager.fragments.first { it is ExamLostAnalysisSubjectFragment }
        val lost = page.child("ExamQuestionLostAnalysisFragment")
        idleUntil("the lost analysis") { lost.text(R.id.subject_raise_tv).isNotEmpty() }
        // only the knowledge section goes; the lost questions and their difficulty stay
        idleUntil("the knowledge section gone") {
            page.view!!.findViewById<View>(R.id.exam_question_knowledge_stat_fragment_container_ll).visibility == View.GONE
        }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.question_difficulty_fragment_container_ll,
                R.id.question_lost_analysis_fragment_container_ll).map { page.view!!.findViewById<View>(it).visibility })
        assertEquals("数学可提分:6.5分", lost.text(R.id.subject_raise_tv))
    }

    @Test
    fun aFailedLostAnalysisHidesItsSectionsAndKeepsTheKnowledgePoints() {
        backend.answer("v3/exam/e1/brief.json", """{"code":0,"msg":"","data":{"name":"期中考试",
            "papers":[{"paperId":"p1","subject":"数学"}]}}""")
        // A failed lost-question answer with null data, while the knowledge statistics succeed.
        backend.answer("v3/exam/e1/papers/p1/questions-lost.json", """{"code":1,"msg":"暂无数据","data":null}""")
        backend.answer("v3/exam/e1/papers/p1/knowledge-stat.json", """{"code":0,"msg":"","data":[
            {"knowledgeName":"函数","score":10,"chance":1,"scoreRate":0.5}]}""")
        val intent = Intent(app, ExamLostAnalysisActivity::class.java).putExtra("key_exam_id", "e1")
        val activity = screens.open(ExamLostAnalysisActivity::class.java, intent)
        idleUntil("the paper page") { activity.supportFragmentManager.fragments.any { it is ExamLostAnalysisSubjectFragment } }
        val page = activity.supportFragmentManager.fragments.first { it is ExamLostAnalysisSubjectFragment }
        val knowledge = page.child("ExamQuestionKnowledgeStatFragment").view!!.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the knowledge points") { knowledge.adapter!!.itemCount == 1 }
        // progressLy is awaited to be GONE, so the visibility checks below run after the
        // lost-analysis answer has been handled.
        idleUntil("the lost analysis answered") { page.view!!.findViewById<View>(R.id.progressLy).visibility == View.GONE }
        // the failed analysis hides the difficulty and lost-type sections; the knowledge points stay shown
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.question_difficulty_fragment_container_ll,
                R.id.question_lost_analysis_fragment_container_ll, R.id.exam_question_knowledge_stat_fragment_container_ll)
                .map { page.view!!.findViewById<View>(it).visibility })
    }
}
