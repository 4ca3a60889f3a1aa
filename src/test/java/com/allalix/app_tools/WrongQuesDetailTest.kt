/*
 * Drives the wrong-question paging screen through its ARouter route. It loads three questions and
 * starts on the second. Each test opens the screen with openPages, then taps the index arrows, the
 * title bar's more menu or a page's mastered button. It then checks the index text, the adapter's
 * list and what reached the backend stub. Backend answers are written before the screen opens.
 * Replies arrive on other threads and are picked up only while waitFor or idleUntil runs the main
 * looper.
 */
package com.allalix.app_tools

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.app_tools.error.view.WrongQuestionDetailActivity
import com.allalix.app_tools.error.view.WrongQuestionEditActivity
import com.allalix.app_tools.error.view.WrongQuestionFragment
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.withText
import com.allalix.yxrequest.apptools.WrongQues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Paging through recorded wrong questions (/appTools/view/WrongQuestionDetailActivity with the questions as
 * JSON, no caller in the first commit): previous and next stop at the ends, "more" deletes the shown question after
 * confirming or opens it for editing, and marking a question mastered closes the pages.
 */
@RunWith(RobolectricTestRunner::class)
class WrongQuesDetailTest {
    /**
     * Order 0 makes the backend rule the outer one, so its stub is up before any screen opens and
     * is stopped only after the screens rule has finished.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Only q2 carries source, type and difficulty; the mastered test reads its difficulty 3 back
     * as the text 中等.
     */
    private val questions = """[{"qid":"q1","period":"初中","grade":"初二","subject":"数学","status":1},
        {"qid":"q2","period":"初中","grade":"初二","subject":"数学","status":1,"from":"考试","qtype":"解答题","difficulty":3},
        {"qid":"q3","period":"初中","grade":"初二","subject":"物理","status":1}]"""

    /**
     * The index is zero-based, so openPages(1) shows q2 with the index text 2/3; the main looper
     * is idled so work posted while opening has run before the caller looks.
     */
    private fun openPages(index: Int): WrongQuestionDetailActivity {
        val pages = screens.openStarted(WrongQuestionDetailActivity::class.java) {
            ARouter.getInstance().build("/appTools/view/WrongQuestionDetailActivity")
                    .withString(WrongQuestionDetailActivity.EXTRA_JSON, questions)
                    .withInt(WrongQuestionDetailActivity.EXTRA_ITEM_INDEX, index).navigation(app)
        }
        lay(pages.window.decorView)
        shadowOf(Looper.getMainLooper()).idle()
        return pages
    }

    private fun index(pages: WrongQuestionDetailActivity) = pages.tvIndex.text.toString()

    @Test
    fun pagesStopAtTheEndsAndADeletedQuestionLeavesThem() {
        backend.answer("v3/cuoti.delete.json", """{"code":0,"msg":""}""")
        val pages = openPages(1)
        assertEquals("2/3", index(pages))
        // Trace: from 2/3, next gives 3/3 and a second next stays and toasts; three previous taps
        // give 2/3, then 1/3, then the first-question toast, leaving 1/3.
        pages.tvNextQues.performClick()
        assertEquals("3/3", index(pages))
        pages.tvNextQues.performClick()
        assertEquals("已是最后一题", ShadowToast.getTextOfLatestToast())
        pages.tvLastQues.performClick()
        pages.tvLastQues.performClick()
        pages.tvLastQues.performClick()
        assertEquals("已是第一题", ShadowToast.getTextOfLatestToast())
        assertEquals("1/3", index(pages))

        // The title bar's right view opens the more menu; item2 leads to the delete confirmation,
        // while item1, used in the other tests, leads to the editor.
        pages.titleBar4.rightTitleView.performClick()
        pages.morePopWindow.contentView.findViewById<View>(com.allalix.app_tools.R.id.item2).performClick()
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        confirm.withText("确认删除")!!.performClick()
        // Deleting q1 from 1/3 leaves two questions with the first still shown, hence 1/2; the
        // reply comes on another thread, so the index is polled.
        backend.waitFor("the question deleted") { index(pages).takeIf { it == "1/2" } }
        assertEquals("qid=q1", backend.stub.received.single { it.method == "DELETE" }.query)
        assertEquals(listOf("q2", "q3"), pages.adapter.questions.map { it.qid })
    }

    @Test
    fun anEditedQuestionIsSavedAndGoesBackToItsPage() {
        // The editor's save is served the allowance check, the post and the detail fetch, and the
        // detail already holds the answer x=2 typed below.
        backend.answer("v3/cuoti/remain-right.json", """{"code":0,"msg":"","data":{"isVip":true}}""")
        backend.answer("v3/cuoti.post.json", """{"code":0,"msg":"","data":"q2"}""")
        backend.answer("v3/cuoti/detail.json", """{"code":0,"msg":"","data":{"qid":"q2","period":"初中","grade":"初二",
            "subject":"数学","from":"考试","qtype":"解答题","difficulty":3,"myAnswer":"x=2","status":1}}""")
        val pages = openPages(1)
        pages.titleBar4.rightTitleView.performClick()
        pages.morePopWindow.contentView.findViewById<View>(com.allalix.app_tools.R.id.item1).performClick()
        // The edit start is captured rather than followed, then opened by hand with the same
        // intent, so the editor sees exactly what the pages sent.
        val edit = shadowOf(pages).nextStartedActivityForResult
        val editor = screens.open(WrongQuestionEditActivity::class.java, edit.intent)
        editor.fragment.myAnswerJieDaView.jieDaEditText.setText("x=2")
        editor.saveButton.performClick()
        idleUntil("the edit goes back") { editor.isFinishing }
        val saved = backend.stub.bodiesSentTo("/v3/cuoti").single()
        assertTrue(saved, saved.contains("\"qid\":\"q2\"") && saved.contains("\"myAnswer\":\"x=2\""))

        // Hands the editor's result back to the pages as the reply to that start; only after this
        // does the adapter's second question carry the new answer.
        shadowOf(pages).receiveResult(edit.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertEquals("x=2", pages.adapter.questions[1].myAnswer)
    }

    @Test
    fun editingOpensTheShownQuestionAndMarkingItMasteredClosesThePages() {
        backend.answer("v3/cuoti/question/mark.post.json", """{"code":0,"msg":""}""")
        val pages = openPages(1)
        pages.titleBar4.rightTitleView.performClick()
        pages.morePopWindow.contentView.findViewById<View>(com.allalix.app_tools.R.id.item1).performClick()
        val edit = shadowOf(pages).nextStartedActivityForResult
        assertEquals(WrongQuestionEditActivity::class.java.name, edit.intent.component!!.className)
        assertEquals(WrongQuestionEditActivity.REQUEST_CODE_EDIT, edit.requestCode)
        assertEquals("q2", (edit.intent.getSerializableExtra("wrongQues") as WrongQues).qid)

        // Each page is a WrongQuestionFragment in the pages' fragment manager, and the one holding
        // q2 is the shown page.
        val page = pages.supportFragmentManager.fragments.filterIsInstance<WrongQuestionFragment>()
                .single { it.question.qid == "q2" }
        assertEquals("中等", page.degreeView.text.toString())
        assertEquals("标记掌握", page.markMasterView.text.toString())
        page.markMasterView.performClick()
        // Marking sends status 2 for q2, where the listed questions start at status 1; afterwards
        // the whole pages screen finishes.
        idleUntil("the pages close") { pages.isFinishing }
        val mark = backend.stub.bodiesSentTo("/v3/cuoti/question/mark").single()
        assertTrue(mark, mark.contains("\"id\":\"q2\"") && mark.contains("\"status\":2"))
    }
}
