package com.allalix.exam

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.exam.history.view.HistoryExamActivity
import com.allalix.exam.line.view.HomeWorkTestActivity
import com.allalix.exam.line.view.HomeWorkTestListFragment
import com.allalix.hfs.score.enums.FeatureType
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.dragDownOnScreen
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.yxrequest.online.entity.OnlineExam
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The home grid's online test tile (ZYCY) opens /exam/HistoryExamActivity, whose list
 * shows the online tests the backend serves, a pull up the next page below them and a pull down the first page again;
 * starting a running test asks first, checks the server's clock and opens the test with its exam; a test whose time
 * has run out by the server's clock is not opened. The opened test's answer card shows its choice, subjective and
 * optional questions, a picked option or optional question number looking picked, a question's answer photos side by
 * side on a phone's screen; the options picked are submitted.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineTestTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend.answer("v2/online-exams/list.json", """{"code":0,"msg":"","data":{"exams":[
            {"examId":"e1","paperId":"p1-2","status":0,"name":"数学周测","subject":"数学","kaohao":"2026001",
             "startTime":1765000000000,"endTime":1765003600000,"answerStatus":0},
            {"examId":"e2","paperId":"p2","status":2,"name":"语文周测","subject":"语文","kaohao":"2026001",
             "startTime":1764000000000,"endTime":1764003600000,"answerStatus":2}]}}""")
    }

    /** Opens the online tests from the home grid's tile and waits for the backend's list. */
    private fun openFromHomeTile(): Pair<HistoryExamActivity, RecyclerView> {
        val history = screens.openStarted(HistoryExamActivity::class.java) { tapHomeTile("在线考试", FeatureType.ZYCY.tagCode) }
        val list = (history.contentFragment as HomeWorkTestListFragment).view!!.findViewById<RecyclerView>(R.id.rv_test)
        idleUntil("the online tests from the backend") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(1) != null
        }
        return history to list
    }

    private fun startFirstTest(list: RecyclerView) {
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.btn_begin).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        ask.window!!.decorView.withText("开始测验")!!.performClick()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theOnlineTestTileListsTheTestsAndStartsARunningOne() {
        backend.answer("v2/online-exams/server_time.json", """{"code":0,"msg":"","data":{"timestamp":1765001000000}}""")
        val (history, list) = openFromHomeTile()

        val fragment = history.contentFragment as HomeWorkTestListFragment
        assertEquals("考号：2026001", fragment.studentInfoView.text.toString())
        val running = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(running.findViewById<TextView>(R.id.tv_name_exam).text.startsWith("数学周测"))
        assertEquals(View.VISIBLE, running.findViewById<View>(R.id.btn_begin).visibility)
        val ended = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.GONE, ended.findViewById<View>(R.id.btn_begin).visibility)
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.tv_container).visibility)
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.iv_icon_ytj).visibility)

        startFirstTest(list)
        var test: android.content.Intent? = null
        idleUntil("the server time checked and the test opened") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            test = test ?: shadowOf(history).nextStartedActivity; test != null
        }
        assertEquals(HomeWorkTestActivity::class.java.name, test!!.component!!.className)
        assertEquals("e1", (test!!.getSerializableExtra("examBean") as OnlineExam.ExamsBean).examId)

        // the answer card shows the paper's choice question with its stored answer; a picked option is added and the
        // card is submitted with both
        backend.answer("v2/online-exams/token.json", """{"code":0,"msg":"","data":{"token":"tk"}}""")
        backend.answer("v370/online/status.post.json", """{"code":0,"msg":""}""")
        backend.answer("v370/structure/online.json", """{"code":0,"msg":"","data":{"paperId":"p1","originPaper":[],
            "keguanti":[{"name":"一、选择题","questions":[{"name":"1","key":"k1","options":["A","B","C","D"],"policy":1,"stuAns":"A"}]}],
            "zhuguanti":[{"name":"21","blockid":20,"httpPath":["a.png","b.png"],"files":["f1","f2"]}],
            "xuanzuoGroups":[{"allowed":1,"name":"二、选做题","total":2,"xuanzuoid":7,"blocks":[{"blockid":21,"index":0,"name":"22"},{"blockid":22,"index":1,"name":"23"}]}]}}""")
        backend.answer("v370/upload/online/answer.post.json", """{"code":0,"msg":""}""")
        goOnline(app)
        val answering = screens.open(HomeWorkTestActivity::class.java, test!!)
        answering.viewPager.currentItem = 1
        val card = answering.testFragment.recyclerView
        idleUntil("the answer card") { card.measure(1080, 1920); card.layout(0, 0, 1080, 1920); card.childCount == 3 }
        val options = card.getChildAt(0).findViewById<RecyclerView>(R.id.tvOptions).apply { measure(1080, 200); layout(0, 0, 1080, 200) }
        val optionViews = (0 until 4).map { options.getChildAt(it).findViewById<TextView>(R.id.tvOption) }
        assertEquals(listOf(true, false, false, false), optionViews.map { it.isSelected })
        // the picked option looks picked: its own fill and text colour
        assertTrue(optionViews[0].currentTextColor != optionViews[1].currentTextColor
                && optionViews[0].background.current.constantState != optionViews[1].background.current.constantState)
        options.getChildAt(2).findViewById<View>(R.id.tvOption).performClick()
        // the optional group's picked question number looks picked
        val numbers = card.getChildAt(2).findViewById<RecyclerView>(R.id.tvOptions)
        numbers.getChildAt(0).findViewById<View>(R.id.tvOption).performClick()
        lay(answering.window.decorView)
        assertTrue(numbers.getChildAt(0).findViewById<View>(R.id.tvOption).isSelected)
        // the subjective question's two answer photos stand side by side
        val photos = card.getChildAt(1).findViewById<RecyclerView>(R.id.rvImag)
        assertFalse(Rect.intersects(photos.getChildAt(0).placeOnScreen(), photos.getChildAt(1).placeOnScreen()))
        answering.testFragment.view!!.findViewById<View>(R.id.btn_submit_exam).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.withText("提交")!!.performClick()
        idleUntil("the card submitted") { backend.stub.bodiesSentTo("/v370/upload/online/answer").isNotEmpty() }
        val sent = backend.stub.bodiesSentTo("/v370/upload/online/answer").single()
        assertTrue(sent, sent.contains(""""key":"k1"""") && sent.contains(""""answer":"AC""""))
    }

    /** A list page of tests (id, name, status), each running from the same start to the same end. */
    private fun page(tests: List<Triple<String, String, Int>>) = """{"code":0,"msg":"","data":{"exams":[""" +
            tests.joinToString(",") { (id, name, status) -> """{"examId":"$id","paperId":"p-$id","status":$status,
                "name":"$name","subject":"数学","kaohao":"2026001","startTime":1765000000000,"endTime":1765003600000}""" } + "]}}"

    /** Checks that the rows the list shows, top first, are tests in a row, each with its own name and the buttons of its
     * status, and the bottom view only under the last test; gives their positions. */
    private fun RecyclerView.showsRowsOf(tests: List<Triple<String, String, Int>>): List<Int> {
        assertEquals(tests.size, adapter!!.itemCount)
        lay(rootView)
        val rows = children.sortedBy { it.top }.toList()
        val positions = rows.map { getChildAdapterPosition(it) }
        assertEquals((positions.first()..positions.last()).toList(), positions)
        rows.zip(positions).forEach { (row, at) ->
            val (_, name, status) = tests[at]
            assertTrue(name, row.findViewById<TextView>(R.id.tv_name_exam).text.startsWith(name))
            assertEquals(name, listOf(status == 0, status == 1, status == 2, at == tests.lastIndex),
                    listOf(R.id.btn_begin, R.id.btn_prepare, R.id.tv_container, R.id.ll_bottom_view)
                            .map { row.findViewById<View>(it).visibility == View.VISIBLE })
        }
        return positions
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aPullUpShowsTheNextPageOfTestsThatStartsAndAPullDownTheFirstPageAgain() {
        val first = listOf(Triple("e1", "数学周测", 0), Triple("e2", "语文周测", 2), Triple("e3", "英语周测", 1))
        val all = first + listOf(Triple("e4", "物理周测", 0), Triple("e5", "化学周测", 1))
        backend.answer("v2/online-exams/list.json", page(first))
        val (history, list) = openFromHomeTile()
        assertEquals(listOf(0, 1, 2), list.showsRowsOf(first))

        backend.answer("v2/online-exams/list.json", page(all.drop(3)))
        list.awaitRow(2).dragUpOnScreen(1500f)
        idleUntil("page 2") { list.adapter!!.itemCount == 5 }
        assertTrue(backend.stub.received.last { it.path == "/v2/online-exams/list" }.query!!.startsWith("start=3&"))
        backend.answer("v2/online-exams/list.json", page(emptyList())) // none after page 2
        list.awaitRow(2).dragUpOnScreen(1500f)
        assertEquals(4, list.showsRowsOf(all).last())

        backend.answer("v2/online-exams/server_time.json", """{"code":0,"msg":"","data":{"timestamp":1765001000000}}""")
        list.awaitRow(3).findViewById<View>(R.id.btn_begin).tapOnScreen()
        assertTrue(dialogWith("准备好开始测验了？") != null)
        tapInDialog("开始测验")
        val test = awaitStart { shadowOf(history).nextStartedActivity }
        assertEquals(HomeWorkTestActivity::class.java.name, test.component!!.className)
        assertEquals("e4", (test.getSerializableExtra("examBean") as OnlineExam.ExamsBean).examId)

        val again = listOf(Triple("e6", "生物周测", 0), Triple("e1", "数学周测", 2))
        backend.answer("v2/online-exams/list.json", page(again))
        list.awaitRow(3).dragDownOnScreen(1500f)
        list.children.minBy { it.top }.dragDownOnScreen(1000f)
        idleUntil("page 1 again") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf(0, 1), list.showsRowsOf(again))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aPullDownToNoTestsLeavesNoRowsUnderTheEmptyNotice() {
        val (history, list) = openFromHomeTile()
        backend.answer("v2/online-exams/list.json", page(emptyList()))
        list.awaitRow(0).dragDownOnScreen(1000f)
        val notice = (history.contentFragment as HomeWorkTestListFragment).emptyView
        idleUntil("the empty notice") { notice.visibility == View.VISIBLE }
        lay(list.rootView)
        assertEquals(0, list.childCount)
    }

    @Test
    fun aTestWhoseTimeRanOutByTheServerClockIsNotOpened() {
        // the server's clock says the end time has come, whatever the device's clock says
        backend.answer("v2/online-exams/server_time.json", """{"code":0,"msg":"","data":{"timestamp":1765003600000}}""")
        val (history, list) = openFromHomeTile()

        startFirstTest(list)
        idleUntil("the notice") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            ShadowToast.getTextOfLatestToast() == "考试时间已经结束"
        }
        assertNull(shadowOf(history).nextStartedActivity)
    }
}
