/*
 * The test stubs three student endpoints, opens ExamClaimActivity by its route, and waits until
 * the first list row carries an exam number. After checking that row's name and number, it clicks
 * the row and waits for the backend stub to record a request to /v2/students/exam-student. The
 * firstRow helper advances the main looper by 20 ms on each call, so posted work can run while
 * idleUntil keeps polling it.
 */
package com.allalix.exam

import com.allalix.backendstub.BackendRule
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.exam.history.view.ExamClaimActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Claiming an exam (/exam/ExamClaimActivity; the history fragment that would open it is hosted nowhere):
 * the grade's recent exams from the backend, and a tapped exam asks the backend for its answer cards.
 */
@RunWith(RobolectricTestRunner::class)
class ExamClaimTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The helper gives null until position 0 is bound. It also gives null when that row lacks the
     * withView view, so a row of some other layout is never mistaken for an exam.
     */
    private fun RecyclerView.firstRow(withView: Int): View? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.findViewById<View>(withView) != null }
    }

    @Test
    fun theGradesExamsListAndATappedExamAsksForItsAnswerCards() {
        backend.answer("v2/students/grade-last-exams.json",
                """{"code":0,"msg":"","data":[{"examId":42,"name":"期末考试","eventTime":1700000000000}]}""")
        // These two answers serve the requests that follow the tap. The test itself only waits for
        // the exam-student request.
        backend.answer("v2/students/exam-student.json", """{"code":0,"msg":"","data":[{"studentId":"s9","image":[]}]}""")
        backend.answer("v2/students/migrate-exam.json", """{"code":0,"msg":""}""")

        val claim = screens.openStarted(ExamClaimActivity::class.java) { ARouter.getInstance().build("/exam/ExamClaimActivity").navigation(app) }
        val exams = claim.findViewById<RecyclerView>(R.id.recycleView)
        idleUntil("the grade's exams") { exams.firstRow(R.id.tvBianHao) != null }
        val exam = exams.firstRow(R.id.tvBianHao)!!
        assertEquals("期末考试", exam.findViewById<TextView>(R.id.tv_name_exam).text.toString())
        // The number text is built from the stubbed examId 42.
        assertEquals("考试编号：42", exam.findViewById<TextView>(R.id.tvBianHao).text.toString())

        exam.performClick()
        // Recorded request paths begin with "/" and have no ".json", unlike the keys passed to
        // answer().
        idleUntil("the exam's students asked") { backend.stub.received.any { it.path == "/v2/students/exam-student" } }
    }
}
