/*
 * Drives the knowledge base screens end to end against a stubbed backend, with each test serving
 * JSON for the paths it needs and then reading views, started intents, toasts and the requests the
 * stub recorded. The hub is opened by its route. Later screens are built from the intent the
 * previous screen started, so each step checks both the target class and the extras it carries.
 * Filter and setting tests also check the exact, URL-decoded query or body sent. Shared
 * preferences touched by a test are restored in `finally` or `tearDown`, so no state leaks into
 * the next test.
 */
package com.allalix.hfs.knowledge.index

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.knowledge.R
import com.allalix.hfs.knowledge.download.DownloadManagerActivity
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperActivity
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperAnalysisActivity
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperConfigSettingActivity
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperListActivity
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperQuestionDetailActivity
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperQuestionListActivity
import com.allalix.hfs.knowledge.examquestion.activity.CheckErrorActivity
import com.allalix.hfs.knowledge.examquestion.activity.SubjectKnowledgeActivity
import com.allalix.hfs4p.homepage.LogOutAfter
import com.allalix.hfs4p.homepage.NoAccounts
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.logInOnTheLoginScreen
import com.allalix.hfs.view.PopListView
import java.net.URLDecoder
import com.allalix.yxdnaui.YxTitleBar3a
import com.allalix.yxrequest.tikuApi.request.BookProfileReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The knowledge base hub on its route (no caller in the first commit): the lately updated papers (their count
 * capped at 30), the raise books and the question bank's subjects, each leading on; the exam papers from the
 * hub's "more": a subject's papers by the saved config, a paper's questions under their parts (a question's
 * 纠错 opens the error report) and its analysis; the list's exam type and year filters and its textbook setting.
 */
@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseTest {
    /**
     * Rules with a lower order wrap those with a higher one, so the backend stub is up before the
     * accounts, logout and screen rules run and is torn down after them.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val accounts = NoAccounts()
    @get:Rule(order = 2) val loggedOut = LogOutAfter()
    @get:Rule(order = 3) val screens = Screens()
    /**
     * A getter rather than a stored value, so every use reads the stub held by the rule at that
     * moment.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    /** The child active before the test: the virtual child logged in stays active, and later tests expect the earlier one. */
    private val activeChild = HfsCommonPref.getStudentId()

    @Before
    fun setUp() {
        forgetTheLastClick()
    }

    /**
     * Restores the student id read when this test instance was built, undoing the virtual child
     * that `logInOnTheLoginScreen` may have made active.
     */
    @After
    fun tearDown() = HfsCommonPref.setCommonValue(activeChild)

    /**
     * Navigates through the router with the application as context, then takes the
     * `KnowledgeBaseActivity` that `Screens` returns for the started screen.
     */
    private fun openHub(): KnowledgeBaseActivity {
        ARouter.getInstance().build("/knowledge/index/KnowledgeBaseActivity").navigation(app)
        return screens.next(KnowledgeBaseActivity::class.java)
    }

    /**
     * Serves the three sections the hub loads: one recent paper (with `totalNum` 45), one raise
     * book and two subjects.
     */
    private fun serveHub() {
        backend.answer("tiku_api_proxy/v1/papers/last_update.json", """{"code":0,"msg":"","data":{"totalNum":45,
            "exampapers":[{"id":7,"name":"2023年七年级期中数学","subject":"数学","fromYear":"2023"}]}}""")
        backend.answer("tiku_api_proxy/v1/raise_books.json", """{"code":0,"msg":"","data":{"totalNum":1,
            "exampapers":[{"id":"rb1","name":"七年级数学提分宝典","subject":"数学","viewTime":12,"downloadTime":3}]}}""")
        backend.answer("tiku_api_proxy/v1/questions/statistics.json", """{"code":0,"msg":"","data":{"subjects":[
            {"subject":"数学","questionNum":1200},{"subject":"语文","questionNum":800}]}}""")
    }

    @Test
    fun theHubShowsItsThreeSectionsAndLeadsOn() {
        // The linked student has `isVirtual` 1. This is what makes the raise books' "more" answer
        // with the 绑定孩子 toast further down.
        logInOnTheLoginScreen(screens, backend, """{"linkedStudent":{"studentId":"v1","studentName":"小宝","isVirtual":1}}""")
        serveHub()
        val hub = openHub()
        val papers = hub.findViewById<RecyclerView>(R.id.last_update_recycler_view)
        val books = hub.findViewById<RecyclerView>(R.id.raise_book_recycler_view)
        val subjects = hub.findViewById<RecyclerView>(R.id.exam_question_recycler_view)
        // Waits until all three adapters hold what `serveHub` served: 1 paper, 1 book and 2
        // subjects.
        idleUntil("the three sections") {
            papers.adapter!!.itemCount == 1 && books.adapter!!.itemCount == 1 && subjects.adapter!!.itemCount == 2
        }
        // The backend reports 45 papers, but the label shows 30, the cap.
        assertEquals("最近更新 30套", hub.findViewById<TextView>(R.id.last_update_size_tv).text.toString())
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.raise_book_more_ll).visibility)
        assertEquals(View.GONE, hub.findViewById<View>(R.id.no_raise_book_ll).visibility)
        // RecyclerView rows exist as children only after a layout pass, so the `getChildAt` calls
        // below depend on this step.
        lay(hub.window.decorView)
        assertEquals("2023年七年级期中数学", papers.getChildAt(0).findViewById<TextView>(R.id.exam_paper_tv).text.toString())
        assertEquals("七年级数学提分宝典", books.getChildAt(0).findViewById<TextView>(R.id.raise_book_name_tv).text.toString())
        assertEquals("1200题", subjects.getChildAt(0).findViewById<TextView>(R.id.size_tv).text.toString())

        // Each click is followed by exactly one `nextStartedActivity` read, which takes the
        // intents off the queue in the order they were started.
        subjects.getChildAt(0).performClick()
        val subject = shadowOf(hub).nextStartedActivity
        assertEquals(SubjectKnowledgeActivity::class.java.name, subject.component!!.className)
        assertEquals("数学", subject.getStringExtra("key_subject"))

        // The click goes to `content_rl` inside the row, not to the row view itself.
        papers.getChildAt(0).findViewById<View>(R.id.content_rl).performClick()
        val paper = shadowOf(hub).nextStartedActivity
        assertEquals(ExamPaperQuestionListActivity::class.java.name, paper.component!!.className)
        // The paper id 7 from the JSON arrives as a long. The default -1 would show up only if the
        // extra were missing.
        assertEquals(7L, paper.getLongExtra(ExamPaperQuestionListActivity.EXTRA_PAPER_ID, -1))

        // a virtual child is no bound child: the raise books are not opened
        hub.findViewById<View>(R.id.raise_book_more_ll).performClick()
        assertEquals("绑定孩子", ShadowToast.getTextOfLatestToast())
        // The title bar's right text is the entry to the download manager.
        hub.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.performClick()
        assertEquals(DownloadManagerActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
    }

    @Test
    fun failedSectionsShowTheirPlaceholders() {
        // The three sections fail in different ways: papers with code 1 and no message, raise
        // books with code 2 and a message, and subjects with success but an empty list.
        backend.answer("tiku_api_proxy/v1/papers/last_update.json", """{"code":1,"msg":"","data":null}""")
        backend.answer("tiku_api_proxy/v1/raise_books.json", """{"code":2,"msg":"宝典维护中","data":null}""")
        backend.answer("tiku_api_proxy/v1/questions/statistics.json", """{"code":0,"msg":"","data":{"subjects":[]}}""")
        val hub = openHub()
        idleUntil("the raise books' failure") { hub.findViewById<View>(R.id.no_raise_book_ll).visibility == View.VISIBLE }
        // A failing raise-book response shows its `msg` as a toast.
        assertEquals("宝典维护中", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, hub.findViewById<View>(R.id.raise_book_more_ll).visibility)
        idleUntil("the papers' failure") { hub.findViewById<View>(R.id.exam_paper_no_data_ll).visibility == View.VISIBLE }
        // A failed papers request puts the count back to 0 (0套).
        assertEquals("最近更新 0套", hub.findViewById<TextView>(R.id.last_update_size_tv).text.toString())
        lay(hub.window.decorView)
        // Checked only after layout, because the subjects' empty state is read from the laid-out
        // window.
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.exam_question_no_data_ll).visibility)
    }

    @Test
    fun aSubjectsPapersLeadToAPapersQuestionsAndAnalysis() {
        serveHub()
        // The total `num` 120 becomes the overview's 120套, and the two subjects become its two
        // grid cells.
        backend.answer("tiku_api_proxy/v1/papers/subjects.json", """{"code":0,"msg":"","data":{"num":120,
            "subjects":[{"subject":"数学","num":80},{"subject":"语文","num":40}]}}""")
        // The saved config supplies `categoryId` 5 for the list query and 人教版 plus 七年级 for the
        // list's title button.
        backend.answer("tiku_api_proxy/v1/papers/config.json", """{"code":0,"msg":"","data":{"period":"初中",
            "grade":"七年级","pressVersion":"人教版","categoryId":5,"subject":"数学"}}""")
        backend.answer("kb_api/v2/exampapers/filters.json", """{"code":0,"msg":"","data":{
            "grades":[{"grade":"七年级","type":["期中","期末"]}],"year":["2023","2022"]}}""")
        backend.answer("kb_api/v2/regions/simple.json", """{"code":0,"msg":"","data":{"region":{"children":[
            {"name":"北京","children":[{"name":"海淀区"}]}]}}}""")
        backend.answer("tiku_api_proxy/v1/papers/list.json", """{"code":0,"msg":"","data":{"totalNum":1,
            "exampapers":[{"id":7,"name":"2023年七年级期中数学","subject":"数学","fromYear":"2023"}]}}""")
        // The paper has a full score of 120, one type score and one part (一、选择题) holding one
        // question with id 9001. These feed the question list and the analysis.
        backend.answer("kb_api/v2/exampapers/7.json", """{"code":0,"msg":"","data":{"name":"2023年七年级期中数学",
            "score":120,"typeScoreList":[{"type":"选择题","score":30}],
            "statistics":{"children":[{"name":"数与式","children":[{"name":"有理数","children":[
                {"name":"正数和负数","proportion":20},{"name":"数轴","proportion":10}]}]}]},
            "blocks":[{"title":"一、选择题","questions":[{"id":9001,"difficulty":2,"blocks":{"types":["选择题"],
                "stems":[{"stem":[{"t":"text","v":"下列各数中是正数的是"}],"options":{"A":[{"t":"text","v":"-1"}],
                "B":[{"t":"text","v":"3"}]}}]}}]}]}}""")

        val hub = openHub()
        hub.findViewById<View>(R.id.exam_paper_more_tv).performClick()
        // Builds the overview from the intent the hub's "more" started.
        val overview = screens.started(ExamPaperActivity::class.java, shadowOf(hub).nextStartedActivity)
        val grid = overview.findViewById<RecyclerView>(R.id.subject_recycler_view)
        idleUntil("the subjects' papers") { grid.adapter!!.itemCount == 2 }
        assertEquals("120套", overview.findViewById<TextView>(R.id.exam_paper_size_tv).text.toString())
        lay(overview.window.decorView)
        // A tap on the first cell (数学) opens that subject's paper list.
        grid.getChildAt(0).findViewById<View>(R.id.item_rl).performClick()

        val list = screens.started(ExamPaperListActivity::class.java, shadowOf(overview).nextStartedActivity)
        // The list's title is the subject name carried by the intent.
        assertEquals("数学", list.findViewById<YxTitleBar3a>(R.id.title).titleView.text.toString())
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the subject's papers") { rows.adapter?.itemCount == 1 }
        // The right title joins the config's `pressVersion` and `grade`: 人教版 plus 七年级.
        assertEquals("人教版七年级", list.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.text.toString())
        assertEquals("共1套试题", list.findViewById<TextView>(R.id.size_tv).text.toString())
        // The first page is asked for with the config's `categoryId` 5, `limit` 10 and `offset` 0.
        // The test takes the last request to that path.
        assertEquals("category_id=5&limit=10&offset=0",
                stub.received.last { it.path == "/tiku_api_proxy/v1/papers/list" }.query)
        lay(rows)
        rows.getChildAt(0).performClick()

        val paper = screens.started(ExamPaperQuestionListActivity::class.java, shadowOf(list).nextStartedActivity)
        val questions = paper.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the paper's questions") { questions.adapter?.itemCount == 1 }
        lay(paper.window.decorView)
        // Questions are numbered from 1 within the paper (第1题).
        assertEquals("第1题", questions.getChildAt(0).findViewById<TextView>(R.id.num_tv).text.toString())
        questions.getChildAt(0).tapOnScreen()
        val detail = screens.started(ExamPaperQuestionDetailActivity::class.java, shadowOf(paper).nextStartedActivity)
        lay(detail.window.decorView)
        // In the question detail, the title's right text opens the error report
        // (`CheckErrorActivity`).
        detail.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.tapOnScreen()
        assertEquals(CheckErrorActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        // Back on the question list, `item_practise_history` opens the analysis.
        paper.findViewById<View>(R.id.item_practise_history).performClick()

        val analysis = screens.started(ExamPaperAnalysisActivity::class.java, shadowOf(paper).nextStartedActivity)
        // 满分120 is the paper's `score` of 120.
        assertEquals("满分120", analysis.findViewById<TextView>(R.id.total_score_tv).text.toString())
        val types = analysis.findViewById<RecyclerView>(R.id.recycler_view)
        // One row, matching the single entry in `typeScoreList`.
        assertEquals(1, types.adapter!!.itemCount)
    }

    /**
     * Stores a book profile with only `period` set. Callers reset it to an empty `BookProfileReq`
     * in `finally`.
     */
    private fun setPeriod(period: String) = StudentInfoSPCache.setBookProfileReq(BookProfileReq().apply {
        bookProfile = BookProfileReq.BookProfileBean().apply { this.period = period }
    })

    /**
     * Decodes each recorded query for the path as UTF-8, so Chinese values compare as plain text.
     */
    private fun queriesTo(path: String) = stub.received.filter { it.path == path }.map { URLDecoder.decode(it.query, "UTF-8") }

    @Test
    fun theOverviewAsksForTheTextbooksPeriod() {
        setPeriod("初中")
        try {
            screens.started(ExamPaperActivity::class.java, Intent(app, ExamPaperActivity::class.java))
            idleUntil("the subjects' overview") { queriesTo("/tiku_api_proxy/v1/papers/subjects").isNotEmpty() }
            // `single()` also checks that the overview asked for the subjects exactly once.
            val query = queriesTo("/tiku_api_proxy/v1/papers/subjects").single()
            assertTrue(query, query.contains("period=初中"))
        } finally {
            StudentInfoSPCache.setBookProfileReq(BookProfileReq())
        }
    }

    @Test
    fun thePaperListAsksTheSavedConfigForTheChildsGrade() {
        setPeriod("初中")
        // Writes the grade straight into the preferences. `finally` removes it again.
        StudentInfoSPCache.sp.putString(StudentInfoSPCache.STUDENT_GRADE, "初一")
        try {
            screens.started(ExamPaperListActivity::class.java,
                    Intent(app, ExamPaperListActivity::class.java).putExtra("key_subject_name", "数学"))
            idleUntil("the saved config") { queriesTo("/tiku_api_proxy/v1/papers/config").isNotEmpty() }
            // The grade goes out as stored (初一), next to the period from the book profile and the
            // subject from the intent.
            assertEquals("period=初中&grade=初一&subject=数学", queriesTo("/tiku_api_proxy/v1/papers/config").single())
        } finally {
            StudentInfoSPCache.setBookProfileReq(BookProfileReq())
            StudentInfoSPCache.sp.remove(StudentInfoSPCache.STUDENT_GRADE)
        }
    }

    /**
     * The filters list 八年级 ahead of 七年级, so picking the exam types of the config's grade (七年级)
     * cannot rely on list order. Regions and the paper list are served empty.
     */
    private fun serveSubjectPapers() {
        backend.answer("tiku_api_proxy/v1/papers/config.json", """{"code":0,"msg":"","data":{"period":"初中",
            "grade":"七年级","pressVersion":"人教版","categoryId":5,"subject":"数学"}}""")
        backend.answer("kb_api/v2/exampapers/filters.json", """{"code":0,"msg":"","data":{
            "grades":[{"grade":"八年级","type":["月考"]},{"grade":"七年级","type":["期中","期末"]}],"year":["2023","2022"]}}""")
        backend.answer("kb_api/v2/regions/simple.json", """{"code":0,"msg":"","data":{"region":{"children":[]}}}""")
        backend.answer("tiku_api_proxy/v1/papers/list.json", """{"code":0,"msg":"","data":{"totalNum":0,"exampapers":[]}}""")
    }

    private fun listQueries() = queriesTo("/tiku_api_proxy/v1/papers/list")

    /**
     * Reads the activity's private `PopListView` field by name through reflection, so renaming
     * that field breaks this helper. It waits until the pop holds more than `index` entries, opens
     * it from its anchor, lays out its list, and clicks that entry's text.
     */
    private fun choose(list: ExamPaperListActivity, popField: String, anchor: Int, index: Int) {
        val pop = ExamPaperListActivity::class.java.getDeclaredField(popField).apply { isAccessible = true }
                .get(list) as PopListView
        idleUntil("the filter's entries") { (pop.items?.size ?: 0) > index }
        list.findViewById<View>(anchor).performClick()
        lay(pop.recyclerView)
        pop.recyclerView.getChildAt(index).findViewById<View>(com.allalix.hfs.R.id.item_tv).performClick()
    }

    @Test
    fun thePaperListsFiltersAndTextbookSettingNarrowIt() {
        serveSubjectPapers()
        val list = screens.started(ExamPaperListActivity::class.java,
                Intent(app, ExamPaperListActivity::class.java).putExtra("key_subject_name", "数学"))
        // Loading the list sends one request. Each filter choice below sends exactly one more,
        // which is why the counts step 2, 3, 4.
        idleUntil("the papers of the saved config") { listQueries().size == 1 }
        // the exam types are those of the config's grade, after an "all" entry; the year goes as a number
        choose(list, "examTypePop", R.id.exam_type_ll, 2)
        idleUntil("the exam type's papers") { listQueries().size == 2 }
        // Index 1 gives `year=2023`, the first year served, so the year pop also has one entry
        // ahead of "2023".
        choose(list, "yearPop", R.id.year_ll, 1)
        idleUntil("the narrowed papers") { listQueries().size == 3 }
        // The filters add to the config's `category_id` and reset to the first page (`offset` 0).
        assertEquals("category_id=5&type=期末&year=2023&limit=10&offset=0", listQueries().last())
        // "all" types send no type
        choose(list, "examTypePop", R.id.exam_type_ll, 0)
        idleUntil("all types") { listQueries().size == 4 }
        assertEquals("category_id=5&year=2023&limit=10&offset=0", listQueries().last())

        // The category tree is 初中 > 数学 > 人教版 > 七年级 (id 5) / 八年级 (id 6). The setting screen's
        // second list shows these two grades.
        backend.answer("kb_api/v2/exampapers/categorys.json", """{"code":0,"msg":"","data":{"category":{"children":[
            {"name":"初中","children":[{"name":"数学","children":[{"name":"人教版","children":[
                {"name":"七年级","id":5},{"name":"八年级","id":6}]}]}]}]}}}""")
        // The `.post` name answers the POST that saves the config.
        backend.answer("tiku_api_proxy/v1/papers/config.post.json", """{"code":0,"msg":"","data":null}""")
        list.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.performClick()
        // The setting screen is started for a result.
        val started = shadowOf(list).nextStartedActivityForResult
        val setting = screens.started(ExamPaperConfigSettingActivity::class.java, started.intent)
        val grades = setting.findViewById<RecyclerView>(com.allalix.hfs.R.id.second_recycler_view)
        idleUntil("the categories") { grades.adapter!!.itemCount == 2 }
        lay(grades)
        // Index 1 is 八年级, so the saved config should carry `categoryId` 6.
        grades.getChildAt(1).findViewById<View>(com.allalix.hfs.R.id.name_tv).performClick()
        setting.findViewById<View>(com.allalix.hfs.R.id.commit_btn).performClick()
        // Committing sends the config and finishes the screen.
        idleUntil("saved") { setting.isFinishing }
        val sent = stub.bodiesSentTo("/tiku_api_proxy/v1/papers/config").single()
        assertTrue(sent, sent.contains("\"categoryId\":6") && sent.contains("\"grade\":\"八年级\"")
                && sent.contains("\"pressVersion\":\"人教版\"") && sent.contains("\"subject\":\"数学\""))
        // The setting screen reports `RESULT_OK` to the list that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).resultCode)
    }
}
