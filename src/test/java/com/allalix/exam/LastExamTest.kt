package com.allalix.exam

import com.allalix.hfs4p.homepage.awaitStart
import android.content.Intent
import android.widget.TextView
import com.allalix.backendstub.BackendStub
import androidx.recyclerview.widget.RecyclerView
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity
import com.allalix.exam.paperAnalysis.activity.PaperAnalyzeDetailActivity
import com.allalix.exam.scoreSimulation.SimulateScoreActivity
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.network.BaseUrl
import com.allalix.yxdnaui.TabLayout
import com.allalix.yxrequest.YxServerAPI
import java.io.File
import java.nio.file.Files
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
import org.robolectric.shadows.ShadowToast

/**
 * E-001, E-009: an H5 page's "question analysis" action asks the latest-exam provider (/api_exam/lastexam) for the
 * newest exam and opens its paper analysis, one tab a paper of the exam the backend lists; E-014: its "simulation"
 * action opens the score simulation of that exam with the scores the backend holds for it; E-010: a question tapped
 * in a paper's list opens the question detail on that question (through the sticky ExamDataEvent).
 */
@RunWith(RobolectricTestRunner::class)
class LastExamTest {
    private val stub = BackendStub()
    private val dataDir: File = Files.createTempDirectory("backend").toFile()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    private fun answer(path: String, json: String) =
            File(dataDir, path).apply { parentFile!!.mkdirs() }.writeText(json)

    @Before
    fun setUp() {
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
        YxServerAPI.getInstance().init(app)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, app)
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    private fun bridge(): CommonJsInterface {
        val intent = Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:9/page")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().also { screens += it }.get()
        shadowOf(app).clearNextStartedActivities()
        return shadowOf(page.webView).getJavascriptInterface("HFS") as CommonJsInterface
    }

    @Test
    fun questionAnalysisOpensThePapersOfTheNewestExam() {
        answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":2,"list":[
            {"examId":"e7","examName":"期末考试","type":1,"time":1700000000000}]}}""")
        answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"期末考试","type":1,"time":1700000000000,
            "papers":[{"paperId":"p1","subject":"数学","name":"数学"},{"paperId":"p2","subject":"语文","name":"语文"}]}}""")
        bridge().questionAnalysis()
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(PaperAnalysisActivity::class.java.name, opened.component!!.className)
        assertEquals("e7", opened.getStringExtra(PaperAnalysisActivity.EXTRA_EXAM_ID))
        val analysis = Robolectric.buildActivity(PaperAnalysisActivity::class.java, opened).setup().also { screens += it }.get()
        val tabs = analysis.findViewById<TabLayout>(com.allalix.exam.R.id.tabs)
        idleUntil("the exam's papers") { tabs.tabCount == 2 }
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(com.allalix.exam.R.id.tvTab).text.toString() }
        assertEquals(listOf("数学", "语文"), titles)
    }

    @Test
    fun withNoExamTheActionSaysSoAndOpensNothing() {
        answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":0,"list":[]}}""")
        bridge().questionAnalysis()
        idleUntil("the notice") { ShadowToast.getTextOfLatestToast() == "暂无考试" }
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun simulationResultOpensTheScoreSimulationOfTheNewestExam() {
        answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":1,"list":[
            {"examId":"e7","examName":"期末考试","type":1,"time":1700000000000}]}}""")
        answer("v2/exam/e7/simulation.json", """{"code":0,"msg":"","data":{"scoreS":"520","classRankS":"3","gradeRankS":"15"}}""")
        bridge().simulationResult()
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(SimulateScoreActivity::class.java.name, opened.component!!.className)
        assertEquals("e7", opened.getStringExtra("extra_exam_id"))
        val simulation = Robolectric.buildActivity(SimulateScoreActivity::class.java, opened).setup().also { screens += it }.get()
        val mine = simulation.findViewById<TextView>(com.allalix.exam.R.id.tv_mine_score)
        idleUntil("the exam's scores") { mine.text.toString() == "520" }
        assertEquals("3", simulation.findViewById<TextView>(com.allalix.exam.R.id.tv_class_rank).text.toString())
    }

    @Test
    fun aTappedQuestionOpensTheDetailOnThatQuestion() {
        answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"期末考试","type":1,"time":1700000000000,
            "papers":[{"paperId":"p1","subject":"数学","name":"数学"}]}}""")
        answer("v3/exam/e7/papers/p1/question-detail.json", """{"code":0,"msg":"","data":{"qCount":2,"wrongCount":1,
            "allShow":1,"show":1,"questionList":[{"id":"q1","name":"1","answer":"A","myAnswer":"A","manfen":5,"score":5,"scoreS":"5"},
            {"id":"q2","name":"2","answer":"B","myAnswer":"C","manfen":5,"score":0,"scoreS":"0","isWrong":1}]}}""")
        val intent = Intent(app, PaperAnalysisActivity::class.java).putExtra(PaperAnalysisActivity.EXTRA_EXAM_ID, "e7")
        val analysis = Robolectric.buildActivity(PaperAnalysisActivity::class.java, intent).setup().also { screens += it }.get()
        val list = { analysis.findViewById<RecyclerView>(com.allalix.exam.R.id.recycler_view) }
        idleUntil("the paper's questions") { list()?.adapter?.itemCount == 2 }
        list()!!.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        shadowOf(app).clearNextStartedActivities()
        list()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(PaperAnalyzeDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(PaperAnalyzeDetailActivity::class.java, opened).setup().also { screens += it }.get()
        assertEquals("2/2", detail.findViewById<TextView>(com.allalix.exam.R.id.page_number).text.toString())
    }
}
