/*
 * Runs the knowledge-timeline and PK screens under Robolectric against canned backend replies, and
 * checks what they render and what they send. Each test registers JSON replies with the backend
 * rule and opens a screen, either by its ARouter route or from the intent the previous screen
 * started. It then waits with idleUntil for the UI to reach a state and asserts on shown texts,
 * started intents, and the stub's received requests or bodies. setUp and tearDown reset the saved
 * timeline view, the membership flag, the countdown and the three practice tables, so no test sees
 * another's state.
 */
package com.allalix.hfs.raise

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.raise.timeline.activity.PkPracticeQuestionActivity
import com.allalix.hfs.raise.timeline.util.CountTimeUtils
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl
import com.allalix.hfs.room.student.impl.PracticeStatusImpl
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.shownPage
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.texts
import com.allalix.hfs4p.homepage.useTheOwnedTicket
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.yxrequest.enums.VirtualGoodCode
import com.allalix.hfs.raise.practice.activity.KnowledgeDetailActivity
import com.allalix.hfs.raise.timeline.activity.KnowledgeTimelineActivity
import com.allalix.hfs.raise.timeline.activity.PkDetailActivity
import com.allalix.hfs.raise.timeline.activity.PkHistoryActivity
import com.allalix.hfs.raise.timeline.activity.PracticePkActivity
import com.allalix.hfs.raise.timeline.view.set.TimeLineSetActivity
import com.allalix.hfs.utils.share.ShareAdapter
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.yxdnaui.YxTitleBar3a
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The knowledge timeline opened on its route shows a tab a subject with the subject's textbook and knowledge
 * points from the backend; a point opens its detail, its PK button the PK screen (whose share hands WeChat the PK's
 * link), the title's button the PK history,
 * and the textbook setting changes the subject's textbook; a PK's detail (its own route) joins the PK and opens its
 * questions, a non-member through a ticket used on the consume screen.
 */
@RunWith(RobolectricTestRunner::class)
class KnowledgeTimelineTest {
    /**
     * Order 0 makes the backend rule the outer one. Its setup runs before the Screens rule starts
     * any activity, and its teardown runs after the screens are gone.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so each use reads backend.stub at the time of the call rather than once at
     * construction.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Clears the saved timeline view before opening. The subjects reply below gives subjects 2
        // and 3 to every test in this class.
        CommonSPCache.saveKnowledgeTimeLineView(null)
        backend.answer("v2/knowledge-base/timeline/subjects.json", """{"code":0,"msg":"","data":[
            {"subject":2,"subjectName":"数学"},{"subject":3,"subjectName":"英语"}]}""")
    }

    @After
    fun tearDown() {
        // Destroys the screens before the caches and tables they used are reset below.
        screens.destroyAll()
        CommonSPCache.saveKnowledgeTimeLineView(null)
        // One test sets membership to true. The ticket test relies on it being false, so it is put
        // back here.
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, false)
        // The countdown utility is reset, together with the record, question and status tables.
        CountTimeUtils.reset()
        PractiseRecordDbIml.instance.deleteAll()
        PracticeQuestionsImpl.instance.deleteAll()
        PracticeStatusImpl.instance.deleteAll()
    }

    /**
     * flag is inserted into the reply as given: the textbook test passes 1 and then waits for a
     * textbook dialog, and the other tests pass 0. The reply has book 7 and a single point, 101,
     * which the tests look for on screen.
     */
    private fun answerTimeline(flag: Int) = backend.answer("v2/knowledge-base/timeline.json", """{"code":0,"msg":"","data":{
        "bookId":7,"pressVersionName":"人教版","bookName":"七年级上册","flag":$flag,
        "timeline":[{"knowledgeId":101,"knowledgeName":"有理数","masteryLevel":6,"hasPracticed":true}]}}""")

    private fun openTimeline(): KnowledgeTimelineActivity {
        // Navigates from the application context, so the started activity is collected through
        // Screens.
        ARouter.getInstance().build("/raise/timeline/KnoweledgeTimelineActivity").navigation(app)
        return screens.next(KnowledgeTimelineActivity::class.java)
    }

    /** The texts on screen (views shown only), after a layout pass. */
    private fun Activity.shownTexts() = window.decorView.shownTexts()

    /**
     * Textbook dialogs are told apart from loading and share dialogs by having a btn_confirm view.
     * ShadowDialog keeps every dialog shown during the test, so this count includes dialogs opened
     * by an earlier screen.
     */
    private fun textbookDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.btn_confirm) != null }

    /** The first knowledge point's row on the shown subject's page. */
    private fun KnowledgeTimelineActivity.pointRow(): View? {
        // Called only for its layout pass, so the pager's shown page and its rows exist before the
        // lookup below. Its result is dropped.
        shownTexts()
        // Null until the pager has a shown page and its list has laid out a row, which is why
        // callers poll it inside idleUntil.
        return findViewById<ViewPager>(R.id.pager).shownPage()?.findViewById<RecyclerView>(R.id.recycler_view)?.getChildAt(0)
    }

    @Test
    fun theTimelineShowsEachSubjectsPointsAndAPointOpensItsDetail() {
        answerTimeline(flag = 0)
        val timeline = openTimeline()
        // "人教版-七年级上册" is the reply's pressVersionName and bookName joined by a hyphen. The subject
        // names come from setUp's reply.
        idleUntil("the subjects and the first subject's points") {
            timeline.shownTexts().containsAll(listOf("数学", "英语", "人教版-七年级上册", "有理数", "已练"))
        }
        // Waits for the point row itself, so the click below has a row to hit.
        idleUntil("the shown subject's points") { timeline.pointRow() != null }
        // The click is made only after the subjects' loading dialog has closed.
        idleUntil("the subjects' loading dialog closes") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // the pager asks for the shown subject's page and its neighbour's at once: either may come first
        assertTrue(stub.received.filter { it.path == "/v2/knowledge-base/timeline" }.any { it.query?.substringAfter("subject=") == "2" })

        // The row belongs to the first subject, so the detail must carry point 101 and subject 2.
        timeline.pointRow()!!.performClick()
        // awaitStart polls until the click's start shows up on the application's queue.
        val detail = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(KnowledgeDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(101L, detail.getLongExtra(KnowledgeDetailActivity.EXTRA_KNOWLEDGE_ID, -1))
        assertEquals(2, detail.getIntExtra(KnowledgeDetailActivity.EXTRA_SUBJECT, -1))
    }

    @Test
    fun thePkHistoryReportsEndedPksAndAReportRanksByRightAnswersThenTime() {
        answerTimeline(flag = 0)
        // Both PKs have the same times, but only pk1 is done. The reports page should list pk1 and
        // leave out pk2 and its "数轴".
        backend.answer("v2/practices/pk/list.json", """{"code":0,"msg":"","data":{"total":2,"details":[
            {"id":"pk1","organizer":"小明","knowledgeName":"有理数","startTime":1700000000000,"endTime":1700003600000,"isDone":true},
            {"id":"pk2","organizer":"小红","knowledgeName":"数轴","startTime":1700000000000,"endTime":1700003600000,"isDone":false}]}}""")
        // Worked ranking: 小刚 and 小红 both have 4 right, so the shorter duration puts 小刚 first
        // (60000 ms against 120000 ms). 小明 has 3 right and comes last. Durations are shown as
        // mm:ss, so 60000 → 01:00 and 90000 → 01:30.
        backend.answer("v2/practices/pk/pk1/detail.json", """{"code":0,"msg":"","data":{"id":"pk1","organizer":"小明",
            "knowledgeName":"有理数","startTime":1700000000000,"endTime":1700003600000,"isDone":true,"questionNum":5,
            "participators":[{"name":"小明","rightNum":3,"duration":90000},{"name":"小红","rightNum":4,"duration":120000},
            {"name":"小刚","rightNum":4,"duration":60000}]}}""")
        val timeline = openTimeline()
        idleUntil("the subjects") { timeline.shownTexts().contains("英语") }
        // The title bar's right view starts the history. screens.started builds that activity from
        // the intent the timeline started.
        timeline.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.performClick()
        val history = screens.started(PkHistoryActivity::class.java, shadowOf(timeline).nextStartedActivity)

        // The reports page (shown first) lists only the ended PK.
        val reports = { history.findViewById<ViewPager>(R.id.vp_history_pk).shownPage()!!.findViewById<RecyclerView>(R.id.recyerview_practice_pk) }
        // Every clause is needed because reports() dereferences shownPage() with !!, which would
        // throw before the pager has a page.
        idleUntil("the ended PK's report") { history.shownTexts().isNotEmpty() && history.findViewById<ViewPager>(R.id.vp_history_pk).shownPage() != null && reports().childCount > 0 }
        assertTrue(history.shownTexts().contains("有理数"))
        assertFalse(history.shownTexts().contains("数轴"))
        // Splitting the query on & checks rule=2 as a whole parameter rather than as part of a
        // longer one.
        assertTrue(stub.received.any { it.path == "/v2/practices/pk/list" && it.query!!.split("&").contains("rule=2") })

        // The first report row is pk1's, so the detail screen loads pk1's detail reply.
        reports().getChildAt(0).performClick()
        val detail = screens.next(PkDetailActivity::class.java)
        val ranking = detail.findViewById<RecyclerView>(R.id.recycler_pk_detail)
        // 12 texts are three rows of four each: rank, name, right answers over questionNum 5, and
        // time.
        idleUntil("the ranking") { ranking.shownTexts().size == 12 }
        assertEquals(listOf("1", "小刚", "答对4/5", "01:00", "2", "小红", "答对4/5", "02:00", "3", "小明", "答对3/5", "01:30"),
                ranking.shownTexts())
        // pk1 is done, so the start-answer button is gone.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_start_answer).visibility)
    }

    @Test
    fun aNewTextbookTimelineAsksOnceAndTheChosenBookIsSavedAndShown() {
        // flag 1 is expected to bring up the textbook dialog. Subject 2 has two press versions in
        // the books reply, and the PUT reply moves the timeline to book 8.
        answerTimeline(flag = 1)
        backend.answer("v2/knowledge-base/timeline/books.json", """{"code":0,"msg":"","data":[{"subject":2,"pressVersions":[
            {"pressVersionName":"人教版","books":[{"id":7,"name":"七年级上册"},{"id":8,"name":"七年级下册"}]},
            {"pressVersionName":"北师大版","books":[{"id":9,"name":"七年级上册"}]}]}]}""")
        backend.answer("v2/knowledge-base/timeline/book.put.json", """{"code":0,"msg":"","data":{"bookId":8,
            "pressVersionName":"人教版","bookName":"七年级下册","flag":0,"timeline":[]}}""")
        val timeline = openTimeline()
        idleUntil("the textbook dialog") { textbookDialogs().size == 1 }
        val dialog = textbookDialogs().single()
        // The dialog names the current book in the same joined form as the timeline header.
        assertTrue(dialog.findViewById<TextView>(R.id.content).text.contains("人教版-七年级上册"))
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Confirm starts the setting screen for a result, and the request is kept so the result
        // can be delivered back to the timeline later.
        val request = shadowOf(timeline).nextStartedActivityForResult
        // Robolectric records a start-for-result in the plain started queue as well. This read
        // drains it so later reads see only new starts.
        shadowOf(timeline).nextStartedActivity
        val setting = screens.started(TimeLineSetActivity::class.java, request.intent)

        val books = setting.findViewById<RecyclerView>(R.id.book_name_recycler)
        // Only the saved version's books (7 and 8) are listed, and the saved book 7 is
        // preselected.
        idleUntil("the textbooks of the saved version") { books.shownTexts() == listOf("七年级上册", "七年级下册") }
        assertTrue(books.getChildAt(0).isSelected)
        books.getChildAt(1).performClick()
        setting.findViewById<View>(R.id.confirm).performClick()
        // The screen finishes once the choice is saved, so the PUT body can be checked afterwards.
        idleUntil("the choice saved") { setting.isFinishing }
        // Exactly one PUT is sent, and it names the clicked book 8.
        assertTrue(stub.bodiesSentTo("/v2/knowledge-base/timeline/book", "PUT").single().contains("\"bookId\":8"))

        val result = shadowOf(setting)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The shadow does not deliver results by itself, so the timeline is handed the setting
        // screen's result as if it had returned.
        shadowOf(timeline).receiveResult(request.intent, result.resultCode, result.resultIntent)
        idleUntil("the new textbook shown") { timeline.shownTexts().contains("人教版-七年级下册") }

        // The subject's dialog is not asked again.
        val again = openTimeline()
        idleUntil("the timeline again") { again.shownTexts().contains("有理数") }
        assertEquals(1, textbookDialogs().size)
    }

    /** Native graphics: the share decodes its bundled logo as Android does (the legacy shadow makes a bitmap of anything). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPointsPkButtonStartsAPkSharedToMomentsThatOpensThePointForThePk() {
        // The PK list is empty and the POST creates pk9. That id must then appear in both the
        // share link and the detail's extra.
        answerTimeline(flag = 0)
        backend.answer("v2/practices/pk/list.json", """{"code":0,"msg":"","data":{"total":0,"details":[]}}""")
        backend.answer("v2/practices/pk.post.json", """{"code":0,"msg":"","data":{"id":"pk9"}}""")
        val timeline = openTimeline()
        idleUntil("the point") { timeline.pointRow() != null }
        // The point row's tv_pk view starts the PK screen.
        timeline.pointRow()!!.findViewById<View>(R.id.tv_pk).performClick()
        val pk = screens.started(PracticePkActivity::class.java, shadowOf(timeline).nextStartedActivity)

        pk.findViewById<View>(R.id.btn_pk_share).performClick()
        idleUntil("the share choice") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val channels = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.share_rv)
        // The share dialog's list is checked to have channels before one is picked.
        assertTrue((channels.adapter as ShareAdapter).itemCount > 0)
        // The dialog's list is measured and laid out by hand so its rows exist. Row 1 is then
        // clicked, and its start is later checked to be WeChat Moments.
        channels.measure(0, 0); channels.layout(0, 0, 1080, 400)
        channels.getChildAt(1).performClick()

        // The PK is created only after a channel is picked, and the test waits for exactly one
        // creation request.
        idleUntil("the PK created") { stub.bodiesSentTo("/v2/practices/pk").size == 1 }
        val body = stub.bodiesSentTo("/v2/practices/pk").single()
        // The creation body names subject 2 and point 101 from the timeline reply. The body is the
        // assertion's message, so a failure shows what was sent.
        assertTrue(body, body.contains("\"subject\":2") && body.contains("\"knowledgeId\":101"))
        // Two starts are expected, in either order: WeChat's share, and the point's detail opened
        // for the PK.
        val started = (1..2).map { awaitStart { shadowOf(app).nextStartedActivity } }
        // The share has no picture of its own: WeChat gets the PK's link for Moments with the logo as its thumbnail.
        val weChat = started.single { it.component!!.packageName == "com.tencent.mm" }
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, weChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        // The shared link ends with the created id pk9 and type=2.
        assertTrue(weChat.getStringExtra("_wxwebpageobject_webpageUrl")!!.endsWith("synchronouspk.html?id=pk9&type=2"))
        // The native graphics mode on this test makes the thumbnail bytes come from a real decode
        // of the bundled logo.
        assertTrue(weChat.getByteArrayExtra("_wxobject_thumbdata")!!.isNotEmpty())
        // The point's detail gets both the PK id and the point id.
        val detail = started.single { it.component!!.className == KnowledgeDetailActivity::class.java.name }
        assertEquals("pk9", detail.getStringExtra(KnowledgeDetailActivity.EXTRA_PK_ID))
        assertEquals(101L, detail.getLongExtra(KnowledgeDetailActivity.EXTRA_KNOWLEDGE_ID, -1))
    }

    @Test
    fun joiningARunningPkWithLittleTimeLeftAsksFirstThenOpensTheTimedQuestions() {
        // The end time is ten minutes from now. The test expects this running PK to ask for
        // confirmation before joining.
        val endTime = System.currentTimeMillis() + 10 * 60 * 1000
        backend.answer("v2/practices/pk/pk7/detail.json", """{"code":0,"msg":"","data":{"id":"pk7","organizer":"小明",
            "knowledgeName":"有理数","startTime":1700000000000,"endTime":$endTime,"isDone":false,"questionNum":1,
            "participators":[{"name":"小明","rightNum":1,"duration":60000}]}}""")
        backend.answer("v2/practices/pk/pk7/participator.post.json", """{"code":0,"msg":"","data":{"id":"pkp7","subject":2,
            "knowledgeName":"有理数","questions":[]}}""")
        // Membership is set so the join goes ahead without a ticket once the question is
        // confirmed.
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
        ARouter.getInstance().build("/raise/timeline/activity/PkDetailActivity").withString("practicePkId", "pk7").navigation(app)
        val detail = screens.next(PkDetailActivity::class.java)
        idleUntil("the PK's detail") { detail.shownTexts().contains("知识点：有理数") }

        detail.findViewById<View>(R.id.tv_start_answer).performClick()
        // The start click is expected to show a confirmation dialog as the latest dialog.
        val ask = ShadowDialog.getLatestDialog() as YxAlertDialog
        assertTrue(ask.isShowing)
        // Nothing is sent until the positive button is pressed.
        assertTrue(stub.bodiesSentTo("/v2/practices/pk/pk7/participator").isEmpty())
        ask.getButton(YxAlertDialog.BUTTON_POSITIVE).performClick()

        // Accepting the dialog sends the join and starts the questions screen.
        val answering = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(PkPracticeQuestionActivity::class.java.name, answering.component!!.className)
        assertEquals("pkp7", answering.getStringExtra("practiceId"))
        // The PK's end time reaches the timed questions unchanged.
        assertEquals(endTime, answering.getLongExtra("endTime", 0))
        // Exactly one join request is sent for the whole flow.
        assertEquals(1, stub.received.count { it.path == "/v2/practices/pk/pk7/participator" })
    }

    @Test
    fun aPkDetailAnsweredWithAFailureAndNoDataToastsItsMessageAndLeavesTheDetailEmpty() {
        // A failure code with null data, whose msg is expected as the toast.
        backend.answer("v2/practices/pk/pk8/detail.json", """{"code":-1,"msg":"PK不存在","data":null}""")
        // an exception that reaches the main thread's handler (Rx hands it there) kills the app on a phone
        val crashes = mutableListOf<Throwable>()
        // The previous handler is kept so the finally block can restore it even when the wait
        // fails.
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Exceptions are collected instead of being passed on, so a crash becomes a failed
        // assertion below.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        val detail = try {
            ARouter.getInstance().build("/raise/timeline/activity/PkDetailActivity").withString("practicePkId", "pk8").navigation(app)
            screens.next(PkDetailActivity::class.java).also {
                idleUntil("the failure's message") { ShadowToast.getTextOfLatestToast() == "PK不存在" }
            }
        } finally {
            // Restored in finally so the collecting handler never outlives this test.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
        // No exception may have reached the handler while the failure was handled.
        assertEquals(emptyList<Throwable>(), crashes)
        // The screen stays open after the failure.
        assertFalse(detail.isFinishing)
        // With no data nothing was bound, so the knowledge name view is empty.
        assertEquals("", detail.findViewById<TextView>(R.id.tv_knowledge_name).text.toString())

        detail.findViewById<View>(R.id.tv_start_answer).performClick()
        // Idles the main looper so any request the click posted would have been sent before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        // Without a loaded PK the start button sends no join.
        assertTrue(stub.bodiesSentTo("/v2/practices/pk/pk8/participator").isEmpty())
    }

    @Test
    fun aNonMemberJoinsAPkWithATicketOnTheConsumeScreenAndGetsItsQuestions() {
        // The end time is one hour ahead, and membership is left false by tearDown.
        backend.answer("v2/practices/pk/pk7/detail.json", """{"code":0,"msg":"","data":{"id":"pk7","organizer":"小明",
            "knowledgeName":"有理数","startTime":1700000000000,"endTime":${System.currentTimeMillis() + 3_600_000},"isDone":false,
            "questionNum":1,"participators":[{"name":"小明","rightNum":1,"duration":60000}]}}""")
        // The join reply carries one single-choice question, so the answering screen should count
        // 1/1.
        backend.answer("v2/practices/pk/pk7/participator.post.json", """{"code":0,"msg":"","data":{"id":"pkp7","subject":2,
            "knowledgeName":"有理数","questions":[{"questionId":11,"knowledgeName":"有理数","difficulty":3,"type":"单选题",
            "questionObj":{"blocks":{"types":["单选题"],"stems":[{"stem":[{"t":"text","v":"-2 的相反数是"}],
            "options":{"A":[{"t":"text","v":"2"}],"B":[{"t":"text","v":"-2"}]}}]}}}]}}""")
        ARouter.getInstance().build("/raise/timeline/activity/PkDetailActivity").withString("practicePkId", "pk7").navigation(app)
        val detail = screens.next(PkDetailActivity::class.java)
        idleUntil("the PK's detail") { detail.shownTexts().contains("知识点：有理数") }

        detail.findViewById<View>(R.id.tv_start_answer).performClick()
        // For a non-member the start click sends no join yet.
        assertTrue(stub.bodiesSentTo("/v2/practices/pk/pk7/participator").isEmpty())
        // The ticket for the knowledge-practice good is used on the consume screen. Only then is
        // the single join checked.
        useTheOwnedTicket(screens, backend, detail, VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE)
        assertEquals(1, stub.received.count { it.path == "/v2/practices/pk/pk7/participator" })
        // The questions screen is taken from Screens after the ticket flow.
        val answering = screens.next(PkPracticeQuestionActivity::class.java)
        assertEquals("pkp7", answering.intent.getStringExtra("practiceId"))
        // The page counter 1/1 confirms that the joined PK's single question was loaded.
        idleUntil("the PK's question") { answering.findViewById<TextView>(R.id.page_number).text.toString() == "1/1" }
    }
}
