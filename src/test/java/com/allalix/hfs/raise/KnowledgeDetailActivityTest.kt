/*
 * Robolectric tests open knowledge point 101 through ARouter and check what its detail screen
 * builds from a stubbed backend: mastery, explanation, exam years, and where the start button
 * leads. Each test registers backend answers, opens the screen, waits with awaitStatus until the
 * practice status has arrived, then clicks the button and checks the started intent or the
 * requests the stub recorded. openForThePk and opensThePksQuestion share the PK setup and the
 * check of the timed answering, for members and for non-members who pay with a ticket. tearDown
 * clears the timer, the practice stores and the student name after each test.
 */
package com.allalix.hfs.raise

import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.raise.activity.PracticeQuestionActivity
import com.allalix.hfs.raise.practice.activity.KnowledgeDetailActivity
import com.allalix.hfs.raise.timeline.activity.PkPracticeQuestionActivity
import com.allalix.hfs.raise.timeline.util.CountTimeUtils
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl
import com.allalix.hfs.room.student.impl.PracticeStatusImpl
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.useTheOwnedTicket
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.user.exchange.activity.CreditConsumeActivity
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxrequest.enums.VirtualGoodCode
import com.allalix.yxrequest.raise.request.StartKnowledgeReq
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
import org.robolectric.shadows.ShadowDialog

/**
 * A knowledge point's detail opened on its route shows the child's mastery, the point's explanation and its
 * exam weight from the backend (its loading closes then), and its button continues the point's unfinished practice,
 * or for a non-member opens the consume screen for a new one (the button lies on a phone's screen); opened for a PK it
 * joins the PK and opens the timed answering, a non-member's through a ticket used on the consume screen.
 */
@RunWith(RobolectricTestRunner::class)
class KnowledgeDetailActivityTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * stub is read through a getter, so each use goes to the backend rule's current stub.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Knowledge 101's name, one explanation section and one exam year serve every test.
        backend.answer("kb_api/v2/knowledges/101.json", """{"code":0,"msg":"","data":{"name":"一元二次方程",
            "contents":[{"name":"定义","content":"只含有一个未知数且未知数最高次数是2的整式方程"}],
            "years":[{"year":2023,"avgProportion":2.5,"examTimes":4}]}}""")
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        // The timer, the three practice stores and the student name are reset so one test's
        // practice or name does not reach the next.
        CountTimeUtils.reset()
        PractiseRecordDbIml.instance.deleteAll()
        PracticeQuestionsImpl.instance.deleteAll()
        PracticeStatusImpl.instance.deleteAll()
        HfsCommonPref.setStudentName("")
    }

    private fun open(pkId: String? = null): KnowledgeDetailActivity {
        // Knowledge 101 of subject 2 is opened; pkId stays null unless a PK test passes one.
        ARouter.getInstance().build("/raise/knowledgeDetailActivity")
                .withInt(KnowledgeDetailActivity.EXTRA_SUBJECT, 2)
                .withLong(KnowledgeDetailActivity.EXTRA_KNOWLEDGE_ID, 101L)
                .withString(KnowledgeDetailActivity.EXTRA_KNOWLEDGE_NAME, "一元二次方程的定义与解法")
                .withString(KnowledgeDetailActivity.EXTRA_PK_ID, pkId)
                .navigation(app)
        return screens.next(KnowledgeDetailActivity::class.java)
    }

    /** The button does nothing until the point's practice status has arrived. */
    private fun KnowledgeDetailActivity.awaitStatus() {
        // The private field is read by reflection with access forced on; if it is renamed,
        // getDeclaredField throws NoSuchFieldException and every test that waits for the status
        // fails.
        val status = KnowledgeDetailActivity::class.java.getDeclaredField("mKnowledgeStatus").apply { isAccessible = true }
        idleUntil("the point's practice status") { status.get(this) != null }
    }

    private fun KnowledgeDetailActivity.layOut() {
        val pager = findViewById<ViewPager>(R.id.viewPager)
        // The pager gets a fixed 1080×1600 measure and layout before its page content is looked
        // up.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1600)
    }

    @Test
    fun thePointShowsItsMasteryAndContinuesItsUnfinishedPractice() {
        backend.answer("tiku_api_proxy/v1/student/profile/knowledges/101.json", """{"code":0,"msg":"","data":{"level":3}}""")
        // isMember true with unfinishedPracticeId k1 makes the button continue k1, and the k1
        // detail answer serves that continuation.
        backend.answer("v2/practices/knowledges/status.json", """{"code":0,"msg":"","data":{"unfinishedPracticeId":"k1","isMember":true}}""")
        backend.answer("v2/practices/knowledges/k1/detail.json", """{"code":0,"msg":"","data":{"practiceId":"k1","practiseType":2,"subject":2}}""")
        // The name is stored before opening so the header can show it.
        HfsCommonPref.setStudentName("小明")
        val screen = open()
        assertEquals("小明", screen.findViewById<TextView>(R.id.username).text.toString())
        // A name over ten characters is cut.
        assertEquals("一元二次方程的定义与...", screen.findViewById<YxTitleBar1b>(R.id.title).titleView.text.toString())
        val level = screen.findViewById<RatingBar>(R.id.level)
        // Profile level 3 is expected to show as a rating of 1.5.
        idleUntil("the child's mastery") { level.rating == 1.5f }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.need_up).visibility)

        screen.layOut()
        val explain = screen.findViewById<LinearLayout>(R.id.content_ll)
        // The one contents entry gives one row, titled with its name 定义.
        idleUntil("the point's explanation") { explain.childCount == 1 }
        assertEquals("定义", explain.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        // No dialog still showing means the loading closed after the point's data arrived.
        idleUntil("the loading closed with the point's data") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        val years = screen.findViewById<LinearLayout>(R.id.years_ll)
        idleUntil("the point's exam years") { years.childCount > 0 }
        // Year 2023 from the answer renders as 2023年.
        assertEquals("2023年", years.getChildAt(0).findViewById<TextView>(R.id.year_tv).text.toString())

        // The click is made only after the status is in, since the button ignores clicks before
        // then.
        screen.awaitStatus()
        screen.findViewById<View>(R.id.start_practise).performClick()
        val practice = awaitStart { shadowOf(screen).nextStartedActivity }
        assertEquals(PracticeQuestionActivity::class.java.name, practice.component!!.className)
        assertEquals("k1", practice.getStringExtra("practiceId"))
    }

    @Test
    fun aNonMembersNewPracticeGoesThroughTheConsumeScreen() {
        // isMember false and no unfinished id send the click to the consume screen instead of a
        // new practice request.
        backend.answer("v2/practices/knowledges/status.json", """{"code":0,"msg":"","data":{"isMember":false}}""")
        val screen = open()
        screen.awaitStatus()
        // on a phone's screen the button lies whole on it, below the point's pages
        lay(screen.window.decorView)
        val start = screen.findViewById<View>(R.id.start_practise)
        val place = start.placeOnScreen()
        // The rectangle must be non-empty and lie between pixel 0 and pixel 1920 vertically.
        assertTrue("$place", place.height() > 0 && place.top >= 0 && place.bottom <= 1920)
        start.performClick()
        // The consume screen is started for a result, so its intent is taken from the for-result
        // record.
        val consume = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(CreditConsumeActivity::class.java.name, consume.component!!.className)
        // It receives the knowledge-practice good code and a StartKnowledgeReq as the body to
        // exchange.
        assertEquals(VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE, consume.getSerializableExtra("goodCode"))
        assertTrue(consume.getSerializableExtra("exchangeBody") is StartKnowledgeReq)
    }

    @Test
    fun aPointWithoutQuestionsSaysSoAndAnUntestedPointShowsNoMastery() {
        // Code 5 for the profile must show has_not_test and hide the rating.
        backend.answer("tiku_api_proxy/v1/student/profile/knowledges/101.json", """{"code":5,"msg":"未考查","data":null}""")
        backend.answer("v2/practices/knowledges/status.json", """{"code":0,"msg":"","data":{"isMember":true}}""")
        // The new-practice request is refused with code 1, so a dialog appears and nothing starts.
        backend.answer("v2/practices/knowledges.post.json", """{"code":1,"msg":"暂无题目","data":null}""")
        val screen = open()
        val notTested = screen.findViewById<View>(R.id.has_not_test)
        idleUntil("the untested state") { notTested.visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.level).visibility)

        screen.awaitStatus()
        screen.findViewById<View>(R.id.start_practise).performClick()
        // Exactly one body sent to the new-practice path shows the click asked the backend before
        // the dialog came.
        idleUntil("the new practice asked for") { stub.bodiesSentTo("/v2/practices/knowledges").size == 1 }
        idleUntil("the no-question dialog") { (ShadowDialog.getLatestDialog() as? YxAlertDialog)?.isShowing == true }
        // No activity may start when the backend has no questions.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    /** Opens the point for the running PK pk7 (an hour left), whose join the backend answers with one question. */
    private fun openForThePk(member: Boolean): KnowledgeDetailActivity {
        backend.answer("tiku_api_proxy/v1/student/profile/knowledges/101.json", """{"code":0,"msg":"","data":{"level":6}}""")
        backend.answer("v2/practices/knowledges/status.json", """{"code":0,"msg":"","data":{"isMember":$member}}""")
        // endTime is now plus 3,600,000 ms, one hour, so the PK is still running when it is
        // joined.
        backend.answer("v2/mapi/practices/pk/pk7/brief.json", """{"code":0,"msg":"","data":{"endTime":${System.currentTimeMillis() + 3_600_000}}}""")
        // The join answer returns participation pkp1 with a single single-choice question.
        backend.answer("v2/practices/pk/pk7/participator.post.json", """{"code":0,"msg":"","data":{"id":"pkp1","subject":2,"knowledgeName":"一元二次方程",
            "questions":[{"questionId":11,"knowledgeName":"一元二次方程","difficulty":3,"type":"单选题","questionObj":{"blocks":{
              "types":["单选题"],"stems":[{"stem":[{"t":"text","v":"x²=4 的正根是"}],
              "options":{"A":[{"t":"text","v":"2"}],"B":[{"t":"text","v":"4"}]}}]}}}]}}""")
        // The PK tests click only after awaitStatus, like the other tests.
        return open(pkId = "pk7").also { it.awaitStatus() }
    }

    /** The PK's timed answering, started for the joined PK, shows the PK's question. */
    private fun opensThePksQuestion(screen: KnowledgeDetailActivity) {
        val pk = awaitStart { shadowOf(screen).nextStartedActivity }
        assertEquals(PkPracticeQuestionActivity::class.java.name, pk.component!!.className)
        assertEquals("pkp1", pk.getStringExtra("practiceId"))

        // Robolectric only records the started intent, so the answering screen is opened from that
        // intent here.
        val answering = screens.open(PkPracticeQuestionActivity::class.java, pk)
        // One question makes the page counter read 1/1.
        idleUntil("the PK's question") { answering.findViewById<TextView>(R.id.page_number).text.toString() == "1/1" }
    }

    @Test
    fun inAPkTheButtonJoinsThePkAndOpensItsTimedQuestions() {
        val screen = openForThePk(member = true)
        screen.findViewById<View>(R.id.start_practise).performClick()
        opensThePksQuestion(screen)
    }

    @Test
    fun inAPkANonMemberJoinsWithATicketOnTheConsumeScreen() {
        val screen = openForThePk(member = false)
        screen.findViewById<View>(R.id.start_practise).performClick()
        // Before the ticket is used, the non-member's click must not send a join request.
        assertTrue(stub.bodiesSentTo("/v2/practices/pk/pk7/participator").isEmpty())
        // The ticket for knowledge practice is used on the consume screen.
        useTheOwnedTicket(screens, backend, screen, VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE)
        // After the ticket, exactly one join request reaches the PK.
        assertEquals(1, stub.received.count { it.path == "/v2/practices/pk/pk7/participator" })
        opensThePksQuestion(screen)
    }
}
