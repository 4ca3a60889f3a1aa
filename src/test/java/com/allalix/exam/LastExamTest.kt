/*
 * Drives the last-exam flows of the exam module under Robolectric, with a stub backend answering
 * each request. Each test first registers JSON replies with backend.answer, keyed by request path.
 * It then triggers an entry point: an action on the HFS JavaScript bridge of a WebViewActivity, a
 * PaperAnalysisActivity opened directly, or the practice provider looked up through ARouter. The
 * test follows the intents that get started by opening them through screens. Asynchronous work is
 * waited on with awaitStart and idleUntil, not fixed sleeps. Assertions read views by resource id,
 * the latest toast, and the request bodies the stub recorded.
 */
package com.allalix.exam

import android.net.NetworkCapabilities
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.awaitStart
import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity
import com.allalix.exam.paperAnalysis.activity.PaperAnalyzeDetailActivity
import com.allalix.exam.paperAnalysis.activity.WrongTiBookLoadActivity
import com.allalix.exam.paperAnalysis.fragment.PaperAnalyzeDetailFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.api.exam.PracticeApi
import com.allalix.exam.scoreSimulation.SimulateScoreActivity
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs.h5.export.WrongExportActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.yxdnaui.YxTitleBar1a
import com.allalix.hfs4p.homepage.sharesOnAFingersTap
import com.allalix.network.BaseUrl
import com.allalix.yxdnaui.TabLayout
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * An H5 page's "question analysis" action asks the latest-exam provider (/api_exam/lastexam) for the
 * newest exam and opens its paper analysis, one tab a paper of the exam the backend lists; its "simulation"
 * action opens the score simulation of that exam with the scores the backend holds for it (its bar's share icon
 * opens the share sheet); a question tapped
 * in a paper's list opens the question detail on that question (through the sticky ExamDataEvent); the
 * practice provider (/api_practice/intelligent, no caller in the program) asked from the paper analysis starts a
 * practice for the paper and opens its page; a paper's wrong-question-book button downloads the book.
 */
@RunWith(RobolectricTestRunner::class)
class LastExamTest {
    /**
     * Order 0 makes this the outer rule under JUnit, so the stub backend is set up before Screens
     * and torn down after it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    /**
     * Supplies the activity instances the tests work with: open builds one from an intent,
     * openStarted runs an action and returns what it started, next returns the next started
     * activity of a class, and opened holds what was opened.
     */
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so backend.stub is read each time a test asks for recorded requests rather than
     * once when the class is constructed.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Opens a WebViewActivity on a placeholder URL and returns the object its WebView registered
     * under the name HFS, so tests call the H5 actions as page script would. Anything opening the
     * page pushed onto the application's started-activity queue is cleared. The next
     * nextStartedActivity read then sees only what the action launched.
     */
    private fun bridge(): CommonJsInterface {
        val intent = Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:9/page")
        val page = screens.open(WebViewActivity::class.java, intent)
        shadowOf(app).clearNextStartedActivities()
        return shadowOf(page.webView).getJavascriptInterface("HFS") as CommonJsInterface
    }

    /**
     * Opens the paper analysis straight for exam e7, skipping the latest-exam lookup; tests that
     * use it answer v3/exam/e7/brief.json first.
     */
    private fun openPaperAnalysis() = screens.open(PaperAnalysisActivity::class.java,
            Intent(app, PaperAnalysisActivity::class.java).putExtra(PaperAnalysisActivity.EXTRA_EXAM_ID, "e7"))

    @Test
    fun questionAnalysisOpensThePapersOfTheNewestExam() {
        // The list holds one exam, e7, though totalCount says 2; the assertions below expect that
        // listed entry to be the one opened.
        backend.answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":2,"list":[
            {"examId":"e7","examName":"期末考试","type":1,"time":1700000000000}]}}""")
        // Two papers, in the order the tabs must show them: 数学, then 语文.
        backend.answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"期末考试","type":1,"time":1700000000000,
            "papers":[{"paperId":"p1","subject":"数学","name":"数学"},{"paperId":"p2","subject":"语文","name":"语文"}]}}""")
        bridge().questionAnalysis()
        // The action starts the page only after the exam list is answered, so awaitStart is handed
        // the read of the application's queue and yields the started intent.
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(PaperAnalysisActivity::class.java.name, opened.component!!.className)
        assertEquals("e7", opened.getStringExtra(PaperAnalysisActivity.EXTRA_EXAM_ID))
        // The started intent is opened as a real activity, so the analysis reads the exam id from
        // exactly the extras the action put in.
        val analysis = screens.open(PaperAnalysisActivity::class.java, opened)
        val tabs = analysis.findViewById<TabLayout>(com.allalix.exam.R.id.tabs)
        // Tabs appear only once the brief has arrived, so the count is awaited rather than
        // asserted at once.
        idleUntil("the exam's papers") { tabs.tabCount == 2 }
        // Each tab's title lives in the tvTab view of its custom view, not in the tab's own text.
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(com.allalix.exam.R.id.tvTab).text.toString() }
        assertEquals(listOf("数学", "语文"), titles)
        // the bar's 导出错题 opens the wrong-question export
        forgetTheLastClick()
        // The window is laid out before withText finds the 导出错题 view and tapOnScreen taps it, so
        // the tap lands on a placed view.
        lay(analysis.window.decorView)
        analysis.window.decorView.withText("导出错题")!!.tapOnScreen()
        // The export page is read from the analysis activity's own started queue, not the
        // application's.
        assertEquals(WrongExportActivity::class.java.name, shadowOf(analysis).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNoExamTheActionSaysSoAndOpensNothing() {
        // totalCount 0 with an empty list is the no-exam case; the action answers with the 暂无考试
        // toast.
        backend.answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":0,"list":[]}}""")
        bridge().questionAnalysis()
        idleUntil("the notice") { ShadowToast.getTextOfLatestToast() == "暂无考试" }
        // Checked only after the toast appeared, so the action has finished and still started
        // nothing.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun simulationResultOpensTheScoreSimulationOfTheNewestExam() {
        backend.answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":1,"list":[
            {"examId":"e7","examName":"期末考试","type":1,"time":1700000000000}]}}""")
        // Scores arrive as strings (scoreS, classRankS); the page shows them as given: 520 as my
        // score and 3 as the class rank.
        backend.answer("v2/exam/e7/simulation.json", """{"code":0,"msg":"","data":{"scoreS":"520","classRankS":"3","gradeRankS":"15"}}""")
        bridge().simulationResult()
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(SimulateScoreActivity::class.java.name, opened.component!!.className)
        // The exam id travels under the literal extra key extra_exam_id.
        assertEquals("e7", opened.getStringExtra("extra_exam_id"))
        val simulation = screens.open(SimulateScoreActivity::class.java, opened)
        val mine = simulation.findViewById<TextView>(com.allalix.exam.R.id.tv_mine_score)
        idleUntil("the exam's scores") { mine.text.toString() == "520" }
        assertEquals("3", simulation.findViewById<TextView>(com.allalix.exam.R.id.tv_class_rank).text.toString())
        simulation.findViewById<YxTitleBar1a>(com.allalix.exam.R.id.title).sharesOnAFingersTap("成绩模拟")
    }

    @Test
    fun aTappedQuestionOpensTheDetailOnThatQuestion() {
        backend.answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"期末考试","type":1,"time":1700000000000,
            "papers":[{"paperId":"p1","subject":"数学","name":"数学"}]}}""")
        // Two questions, with q2 the wrong one (score 0 of manfen 5, isWrong 1); the tap below
        // picks adapter position 1, which is q2.
        backend.answer("v3/exam/e7/papers/p1/question-detail.json", """{"code":0,"msg":"","data":{"qCount":2,"wrongCount":1,
            "allShow":1,"show":1,"questionList":[{"id":"q1","name":"1","answer":"A","myAnswer":"A","manfen":5,"score":5,"scoreS":"5"},
            {"id":"q2","name":"2","answer":"B","myAnswer":"C","manfen":5,"score":0,"scoreS":"0","isWrong":1}]}}""")
        val analysis = openPaperAnalysis()
        val list = { analysis.findViewById<RecyclerView>(com.allalix.exam.R.id.recycler_view) }
        idleUntil("the paper's questions") { list()?.adapter?.itemCount == 2 }
        // Measured and laid out by hand at 1080x1920 so the adapter binds view holders; without a
        // layout findViewHolderForAdapterPosition returns null.
        list()!!.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        // openStarted runs the click and returns the detail activity it started.
        val detail = screens.openStarted(PaperAnalyzeDetailActivity::class.java) {
            list()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        // page_number reads position/count, so the second of two questions gives 2/2.
        assertEquals("2/2", detail.findViewById<TextView>(com.allalix.exam.R.id.page_number).text.toString())
    }

    @Test
    fun aQuestionPagedAwayAndBackShowsItsTabsContentOnce() {
        backend.answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"期末考试","type":1,"time":1700000000000,
            "papers":[{"paperId":"p1","subject":"数学","name":"数学"}]}}""")
        // Four questions, so paging two ahead leaves the first page behind, and paging back has to
        // rebuild it.
        backend.answer("v3/exam/e7/papers/p1/question-detail.json", """{"code":0,"msg":"","data":{"qCount":4,"wrongCount":0,
            "allShow":1,"show":1,"questionList":[{"id":"q1","name":"1","answer":"A","myAnswer":"A","manfen":5,"score":5,"scoreS":"5"},
            {"id":"q2","name":"2","answer":"B","myAnswer":"B","manfen":5,"score":5,"scoreS":"5"},
            {"id":"q3","name":"3","answer":"C","myAnswer":"C","manfen":5,"score":5,"scoreS":"5"},
            {"id":"q4","name":"4","answer":"D","myAnswer":"D","manfen":5,"score":5,"scoreS":"5"}]}}""")
        val analysis = openPaperAnalysis()
        val list = { analysis.findViewById<RecyclerView>(com.allalix.exam.R.id.recycler_view) }
        idleUntil("the paper's questions") { list()?.adapter?.itemCount == 4 }
        list()!!.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        val detail = screens.openStarted(PaperAnalyzeDetailActivity::class.java) {
            list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        // next, next (the first question's page is let go), then last, last back to it
        for (button in listOf(com.allalix.exam.R.id.next, com.allalix.exam.R.id.next, com.allalix.exam.R.id.last, com.allalix.exam.R.id.last)) {
            lay(detail.window.decorView)
            detail.findViewById<View>(button).tapOnScreen()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("1/4", detail.findViewById<TextView>(com.allalix.exam.R.id.page_number).text.toString())
        // Picks the fragment showing question 1 from those the detail's manager holds; single
        // fails if it is there twice or not at all.
        val first = detail.supportFragmentManager.fragments.filterIsInstance<PaperAnalyzeDetailFragment>().single { it.questionBean.name == "1" }
        // its answer, statistics and knowledge tabs, each once
        assertEquals(3, first.childFragmentManager.fragments.size)
    }

    @Test
    fun practiceFromThePaperAnalysisOpensThePageOfTheNewPractice() {
        backend.answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"期末考试","type":1,"time":1700000000000,
            "papers":[{"paperId":"p1","subject":"数学","name":"数学"}]}}""")
        // The practice is created by a POST to v2/practices/specifics; the reply's practiceId pr9
        // ends up in the page URL.
        backend.answer("v2/practices/specifics.post.json", """{"code":0,"msg":"","data":{"practiceId":"pr9","totalCount":6}}""")
        val analysis = openPaperAnalysis()
        // Opening the analysis may start activities of its own; clearing them makes the next read
        // the practice page.
        shadowOf(app).clearNextStartedActivities()
        (ARouter.getInstance().build("/api_practice/intelligent").navigation() as PracticeApi).startPractice(analysis, "e7", "p1", 1)
        // Each try advances the main looper by 100 ms, so delayed posts that start the page get to
        // run.
        val opened = awaitStart { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(app).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getStringExtra("url")!!, opened.getStringExtra("url")!!.endsWith("smartPractice/index/index?practiceId=pr9&from=1"))
        // Exactly one body went to the practice endpoint, and it names both the exam and the
        // paper.
        val sent = stub.bodiesSentTo("/v2/practices/specifics").single()
        assertTrue(sent, sent.contains("\"examId\":\"e7\"") && sent.contains("\"paperId\":\"p1\""))
    }

    @Test
    fun theWrongBookButtonDownloadsThePapersWrongQuestionBook() {
        // Storage permissions, mounted external storage and a Wi-Fi network are set up before the
        // page opens, so the download runs with storage and a network present.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        goOnline(RuntimeEnvironment.getApplication(), NetworkCapabilities.TRANSPORT_WIFI)
        // The stub's base URL, taken from the system property, makes the book's ctbFileUrl point
        // back at the stub, which serves files/ctb-p1.pdf.
        val base = System.getProperty(BaseUrl.BACKEND_PROPERTY)
        // The paper carries withCtb true; the test then waits for its wrong-book button to become
        // visible.
        backend.answer("v3/exam/e7/brief.json", """{"code":0,"msg":"","data":{"name":"期末考试","type":1,"time":1700000000000,
            "papers":[{"paperId":"p1","subject":"数学","name":"数学","withCtb":true}]}}""")
        backend.answer("v2/wrong-items/download-info.json", """{"code":0,"msg":"","data":{"downloadStatus":1,"fileUtime":1700000100000,
            "ctbFileUrl":"${base}files/ctb-p1.pdf"}}""")
        // The served file content is compared byte for byte with the saved file at the end.
        backend.answer("files/ctb-p1.pdf.json", "%PDF-1.4 wrong book")
        val analysis = openPaperAnalysis()
        val button = { analysis.findViewById<View>(com.allalix.exam.R.id.ivWrongBook) }
        idleUntil("the wrong-book button") { button()?.visibility == View.VISIBLE }
        // openStarted clicks the button and returns the WrongTiBookLoadActivity it started.
        val load = screens.openStarted(WrongTiBookLoadActivity::class.java) { button()!!.performClick() }
        idleUntil("the book's details") { load.subjectText.text.toString() == "数学" }
        assertEquals(View.VISIBLE, load.loadButton.visibility)
        load.loadButton.performClick()
        // The download counts as done only when the look button shows and a PATCH to download-info
        // has been recorded, not on one of them alone.
        idleUntil("the downloaded book") { load.lookButton.visibility == View.VISIBLE && stub.bodiesSentTo("/v2/wrong-items/download-info", "PATCH").isNotEmpty() }
        // Read from the path the load page builds for itself, so the check follows wherever that
        // page saves the file.
        assertEquals("%PDF-1.4 wrong book", File(load.buildLocalFilePath()).readText())
        // The PATCH reports the paper id p1 as the wrongBookId, and it was sent once.
        assertEquals("""{"wrongBookId":"p1"}""", stub.bodiesSentTo("/v2/wrong-items/download-info", "PATCH").single())
    }

    @Test
    fun aTargetTypedAndCancelledIsNotSentLater() {
        backend.answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":1,"list":[
            {"examId":"e7","examName":"期末考试","type":1,"time":1700000000000}]}}""")
        backend.answer("v2/exam/e7/simulation.json", """{"code":0,"msg":"","data":{"scoreS":"520","classRankS":"3","gradeRankS":"15"}}""")
        bridge().simulationResult()
        // The scores page is reached through the bridge, as in the simulation test; screens.next
        // returns the SimulateScoreActivity the action started.
        val simulation = screens.next(SimulateScoreActivity::class.java)
        lay(simulation.window.decorView)
        // Tapping the score row opens an input dialog with 取消 and 确定 buttons.
        simulation.findViewById<View>(com.allalix.exam.R.id.ll_simulate_score).tapOnScreen()
        idleUntil("the score's input") { dialogWith("取消") != null }
        // 600 is typed into the dialog's field and then cancelled.
        dialogWith("取消")!!.findViewById<EditText>(com.allalix.ui.R.id.et_alert_dialog_content).setText("600")
        tapInDialog("取消")

        // the score's input again, left empty
        lay(simulation.window.decorView)
        // A second dialog is confirmed without typing. The toast asking for a number above 0 shows
        // the value sent was empty, not the 600 typed before cancelling.
        simulation.findViewById<View>(com.allalix.exam.R.id.ll_simulate_score).tapOnScreen()
        tapInDialog("确定")
        assertEquals("请输入大于0的数字", ShadowToast.getTextOfLatestToast())
    }
}
