/*
 * Opens the recording screen by its route with a fully tagged question holding one picture, then
 * presses its join button twice under different allowance answers. With none left, the dialog's
 * continue button stays disabled and nothing is posted. After dismissing, an answer with two left
 * lets continue post the question.
 */
package com.allalix.app_tools

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.app_tools.error.view.WrongQuestionActivity
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.yxrequest.apptools.WrongQues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The daily recording allowance behind saving a recorded wrong question: a parent who is not a member is told how many recordings are
 * left before the question is saved, and with none left the dialog offers only membership.
 */
@RunWith(RobolectricTestRunner::class)
class WrongQuesRemainTest {
    /**
     * Order 0 keeps the stub running until the screens rule has closed the screen.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /** The remaining-recordings dialog as it shows now. */
    private fun remainDialog(): View = backend.waitFor("the remaining-recordings dialog") {
        // Only showing dialogs count, and of those the last one holding tvRemainTime, which is the
        // newest; waitFor polls until such a dialog exists.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
                .lastOrNull { it.findViewById<View>(R.id.tvRemainTime) != null }
    }

    @Test
    fun aNonMemberParentIsToldTheRecordingsLeftAndCanGoOnOnlyWhileThereAreSome() {
        val ques = WrongQues().apply {
            // All tags and a picture are set, so joining goes straight to the allowance check; an
            // untagged question asks for tags first, as WrongQuesRecordTest shows.
            period = "初中"; grade = "初二"; subject = "数学"; from = "考试"; qtype = "解答题"; difficulty = 3
            pics = arrayListOf("https://img.example/wrongques/2.jpg")
        }
        val screen = screens.openStarted(WrongQuestionActivity::class.java) {
            ARouter.getInstance().build("/appTools/view/WrongQuestionActivity").withSerializable("wrongQues", ques).navigation(app)
        }

        backend.answer("v3/cuoti/remain-right.json", """{"code":0,"msg":"","data":{"isVip":false,"uploadTotal":5,"uploadRemain":0}}""")
        screen.joinCtButton.performClick()
        val none = remainDialog()
        assertEquals("您还剩0次上传错题", none.findViewById<TextView>(R.id.tvRemainTime).text.toString())
        // the card takes the width its words need in the dialog
        assertTrue(listOf(R.id.tvRemainTime, R.id.toOpenVip).all { none.findViewById<View>(it).width > 0 })
        assertFalse(none.findViewById<View>(R.id.btnContinue).isEnabled)
        assertTrue(backend.stub.bodiesSentTo("/v3/cuoti").isEmpty())
        // Dismissed so the zero-left dialog is no longer showing when the second press's dialog is
        // looked for.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }

        // Answering the same path again overwrites its file, so the next check reads two left.
        backend.answer("v3/cuoti/remain-right.json", """{"code":0,"msg":"","data":{"isVip":false,"uploadTotal":5,"uploadRemain":2}}""")
        backend.answer("v3/cuoti.post.json", """{"code":0,"msg":"","data":"q-2"}""")
        screen.joinCtButton.performClick()
        // Polled on the text itself, so the test waits for the two-left count and not merely for
        // any dialog to appear.
        backend.waitFor("two left") { remainDialog().findViewById<TextView>(R.id.tvRemainTime).text.toString()
                .takeIf { it == "您还剩2次上传错题" } }
        remainDialog().findViewById<View>(R.id.btnContinue).performClick()
        val saved = backend.waitFor("the save") { backend.stub.bodiesSentTo("/v3/cuoti").singleOrNull() }
        assertTrue(saved, saved.contains("wrongques/2.jpg") && saved.contains("\"difficulty\":3"))
    }
}
