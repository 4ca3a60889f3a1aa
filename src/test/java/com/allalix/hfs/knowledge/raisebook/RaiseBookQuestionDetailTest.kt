/*
 * Opens a raise book's question list from an intent, taps a question, and follows the detail
 * screen that tap starts, using a stubbed backend for the book and its answers. The detail pages
 * through the questions with a `ViewPager`. Tests find the page on screen as the one fragment with
 * a visible hint, and read its question, answer, title and difficulty. The answer request's
 * response decides what a page shows: a choice answer, top students' image answers, or the
 * membership prompt.
 */
package com.allalix.hfs.knowledge.raisebook

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.exam.pdf.ExportPDFService
import com.allalix.hfs.knowledge.R
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookQuestionDetailActivity
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookQuestionListActivity
import com.allalix.hfs.knowledge.raisebook.fragment.RaiseBookQuestionDetailFragment
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A raise book's question tapped in the book's list opens its detail, paging moves to the next question, and
 * 换一个答案 shows the next top student's answer.
 */
@RunWith(RobolectricTestRunner::class)
class RaiseBookQuestionDetailTest {
    /**
     * The stub rule wraps `Screens`, so the backend outlives the screens opened in a test.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Storage permissions are granted up front, so the book's screen does not stop to ask for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the book's screen binds the PDF export service; created and never destroyed here: its onDestroy ends the process
        val service = Robolectric.buildService(ExportPDFService::class.java).create().get()
        // Any bind to this component is handed the binder of the service created just above.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ExportPDFService::class.java), service.onBind(Intent()))
    }

    /**
     * The page on screen is the only fragment in the detail activity whose `userVisibleHint` is
     * true.
     */
    private fun shown(pager: ViewPager) = (pager.context as RaiseBookQuestionDetailActivity).supportFragmentManager
            .fragments.single { it.userVisibleHint } as RaiseBookQuestionDetailFragment

    /** Opens the book's screen, taps its first wrong-prone question and opens the detail it starts. */
    private fun openFirstQuestion(): RaiseBookQuestionDetailActivity {
        // Of the three questions, only 第1题 and 第3题 have type `aplus`. The list shows these two,
        // and the detail pages between them (1/2, 2/2).
        backend.answer("tiku_api_proxy/v1/papers.json", """{"code":0,"msg":"","data":{"questions":[
            {"name":"第1题","type":"aplus","imageUrl":"q1","difficulty":3},
            {"name":"第2题","type":"common","imageUrl":"q2","difficulty":2},
            {"name":"第3题","type":"aplus","imageUrl":"q3","difficulty":4}]}}""")
        val intent = Intent(app, RaiseBookQuestionListActivity::class.java)
                .putExtra(RaiseBookQuestionListActivity.KEY_PAPER_ID, "rb1")
                .putExtra(RaiseBookQuestionListActivity.KEY_RAISE_BOOK_NAME, "七年级数学提分宝典")
                .putExtra(RaiseBookQuestionListActivity.KEY_RAISE_BOOK_SUBJECT, "数学")
        val book = screens.open(RaiseBookQuestionListActivity::class.java, intent)
        val list = book.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the book's wrong-prone questions") { list.adapter?.itemCount == 2 }
        lay(list)
        list.getChildAt(0).performClick()

        // Builds the detail from the intent the list's tap started.
        return screens.started(RaiseBookQuestionDetailActivity::class.java, shadowOf(book).nextStartedActivity)
    }

    @Test
    fun aTappedQuestionOpensItsDetailAndPagingShowsTheNextOne() {
        // Every question request gets the choice answer B.
        backend.answer("tiku_api_proxy/v1/questions.post.json",
                """{"code":0,"msg":"","data":[{"answer":{"type":"choice","contents":[["B"]]}}]}""")
        val detail = openFirstQuestion()
        val pager = detail.findViewById<ViewPager>(R.id.view_paper)
        val page = detail.findViewById<TextView>(R.id.page_number)
        assertEquals("1/2", page.text.toString())
        assertEquals("第1题", shown(pager).question.name)

        // Moving to the next page skips 第2题 (type `common`) and lands on 第3题.
        detail.findViewById<View>(R.id.next).performClick()
        idleUntil("the next question's answer") { shown(pager).objectAnswerView.text.toString() == "B" }
        assertEquals("2/2", page.text.toString())
        assertEquals("第3题", shown(pager).question.name)
        assertEquals("七年级数学提分宝典", shown(pager).titleView.text.toString())
        // On the last page `next` is disabled while `last` stays enabled.
        assertFalse(detail.findViewById<View>(R.id.next).isEnabled)
        assertTrue(detail.findViewById<View>(R.id.last).isEnabled)
        // The answer for the new page is asked for with that question's `imageUrl` (q3) in the
        // body.
        assertTrue(backend.stub.bodiesSentTo("/tiku_api_proxy/v1/questions/").any { it.contains("q3") })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFingersTapOnChangeAnswerShowsTheNextTopStudentsAnswer() {
        // Two top students' answers, `a1` and `a2`. The page shows the first, and 换一个答案 moves on
        // to the next.
        backend.answer("tiku_api_proxy/v1/questions.post.json",
                """{"code":0,"msg":"","data":[{"answer":{"type":"excellent","contents":[["a1"],["a2"]]}}]}""")
        val detail = openFirstQuestion()
        val shown = shown(detail.findViewById(R.id.view_paper))
        idleUntil("the first top student's answer") { shown.objectImageUrls == listOf("a1") }
        assertTrue(detail.window.decorView.shownTexts().contains("换一个答案"))
        shown.changeAnswerView.tapOnScreen()
        // One tap replaces `a1` with `a2`.
        assertEquals(listOf("a2"), shown.objectImageUrls)
    }

    /** Code 8 (not a member): the question and its difficulty stay, the answer gives way to the membership prompt. */
    @Test
    fun aNonMemberSeesTheQuestionWithoutItsAnswer() {
        // Every question request gets code 8.
        backend.answer("tiku_api_proxy/v1/questions.post.json", """{"code":8,"msg":"","data":null}""")
        val detail = openFirstQuestion()
        val shown = shown(detail.findViewById(R.id.view_paper))
        val prompt = shown.view!!.findViewById<View>(R.id.no_member_ll)
        idleUntil("the membership prompt") { prompt.visibility == View.VISIBLE }
        assertEquals(View.GONE, shown.view!!.findViewById<View>(R.id.member_ll).visibility)
        // The rating is the first question's `difficulty` of 3.
        assertEquals(3f, shown.difficultyBar.rating)
    }
}
