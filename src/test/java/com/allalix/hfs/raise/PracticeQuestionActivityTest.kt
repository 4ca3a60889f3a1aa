/*
 * Runs the practice-question screen under Robolectric: opened by route for practice p1, it loads
 * questions from a canned reply and pages through them. setUp saves a practice record for p1
 * before any screen opens. tearDown destroys the screens and empties the record, question and
 * status tables, so saved answers do not carry over. openPractice checks that the route resolves
 * to the expected activity and then has Screens create it from that same intent.
 */
package com.allalix.hfs.raise

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.raise.activity.PracticeQuestionActivity
import com.allalix.hfs.raise.activity.PracticeQuestionNavigationActivity
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl
import com.allalix.hfs.room.student.impl.PracticeStatusImpl
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.yxrequest.raise.entity.PractiseRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A practice opened on its route loads its questions from the backend and pages through
 * them; a single choice moves on to the next question by itself and the last page's button opens
 * the answer sheet.
 */
@RunWith(RobolectricTestRunner::class)
class PracticeQuestionActivityTest {
    /**
     * Order 0 keeps the backend rule outside the Screens rule, so the stub exists before and after
     * the screens.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The stored record gives p1 its type, subject and knowledge name before the screen is
        // opened for it.
        PractiseRecordDbIml.instance.saveRecords(listOf(PractiseRecord().apply {
            practiceId = "p1"; practiseType = 1; subject = 2; knowledgeName = "一元二次方程"
        }))
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        PractiseRecordDbIml.instance.deleteAll()
        PracticeQuestionsImpl.instance.deleteAll()
        PracticeStatusImpl.instance.deleteAll()
    }

    private fun openPractice(): PracticeQuestionActivity {
        ARouter.getInstance().build("/raise/PracticeQuestionActivity").withString("practiceId", "p1").navigation(app)
        // The route's start is taken from the application's queue, then reused to build the
        // activity.
        val intent = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(PracticeQuestionActivity::class.java.name, intent.component!!.className)
        return screens.open(PracticeQuestionActivity::class.java, intent)
    }

    private fun PracticeQuestionActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aSingleChoiceMovesOnAndTheLastPageOpensTheAnswerSheet() {
        // Two questions: a single choice with options A and B, then an answer question without
        // options. The counter therefore goes 1/2, then 2/2.
        backend.answer("v2/practices/specifics/p1/questions.json", """{"code":0,"msg":"","data":[
            {"questionId":11,"knowledgeName":"一元二次方程","difficulty":3,"type":"单选题","questionObj":{"blocks":{
              "types":["单选题"],"stems":[{"stem":[{"t":"text","v":"x²=4 的正根是"}],
              "options":{"A":[{"t":"text","v":"2"}],"B":[{"t":"text","v":"4"}]}}]}}},
            {"questionId":12,"knowledgeName":"一元二次方程","difficulty":2,"type":"解答题","questionObj":{"blocks":{
              "types":["解答题"],"stems":[{"stem":[{"t":"text","v":"解方程 x²-5x+6=0"}]}]}}}]}""")
        val practice = openPractice()
        idleUntil("the first of the backend's questions") { practice.text(R.id.page_number) == "1/2" }
        assertEquals("智能练习", practice.titleBar.titleText.text.toString())
        val options = practice.findViewById<ViewGroup>(R.id.ll_options)
        // Two option rows, one for each option in the first question's reply.
        assertEquals(2, options.childCount)

        options.getChildAt(0).performClick()
        // The click checks the option's box straight away, before any page change.
        assertEquals(true, options.getChildAt(0).findViewById<CheckBox>(R.id.cb_option).isChecked)
        // Advances the main looper 300 ms, because the move to the next question is expected to
        // follow the choice after a delay.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        idleUntil("the next question after the choice") { practice.text(R.id.page_number) == "2/2" }
        // The choice was kept for the practice when its page left.
        assertEquals("A", PracticeStatusImpl.instance.findResponse("p1", 11)!!.answers[0].value)
        // On the last page the next button reads "答题卡".
        assertEquals("答题卡", practice.text(R.id.next))

        // Clears the application's recorded starts before the last click.
        shadowOf(app).clearNextStartedActivities()
        practice.findViewById<View>(R.id.next).performClick()
        assertEquals(PracticeQuestionNavigationActivity::class.java.name,
                awaitStart { shadowOf(practice).nextStartedActivityForResult }.intent.component!!.className)
    }

    @Test
    fun aRefusedQuestionListShowsNoPage() {
        // A non-zero code with null data.
        backend.answer("v2/practices/specifics/p1/questions.json", """{"code":1001,"msg":"练习不存在","data":null}""")
        val practice = openPractice()
        // Waits until the request has arrived, then idles so the reply's handling finishes before
        // the checks.
        idleUntil("the request answered") { stub.received.any { it.path == "/v2/practices/specifics/p1/questions" } }
        ShadowLooper.idleMainLooper()
        // No questions were loaded, so the counter reads 0/0 and no question fragment is added.
        assertEquals("0/0", practice.text(R.id.page_number))
        assertNull(practice.supportFragmentManager.findFragmentById(R.id.fl_container))
    }
}
