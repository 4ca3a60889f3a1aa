package com.allalix.exam

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.awaitStart
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.exam.history.view.ExamClaimActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.yxrequest.YxServerAPI
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * E-003: claiming an exam (/exam/ExamClaimActivity; the history fragment that would open it is hosted nowhere):
 * the grade's recent exams from the backend, and a tapped exam asks the backend for its answer cards.
 */
@RunWith(RobolectricTestRunner::class)
class ExamClaimTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        YxServerAPI.getInstance().init(app)
        routeFrom(app)
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun RecyclerView.firstRow(withView: Int): View? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.findViewById<View>(withView) != null }
    }

    @Test
    fun theGradesExamsListAndATappedExamAsksForItsAnswerCards() {
        backend.answer("v2/students/grade-last-exams.json",
                """{"code":0,"msg":"","data":[{"examId":42,"name":"期末考试","eventTime":1700000000000}]}""")
        backend.answer("v2/students/exam-student.json", """{"code":0,"msg":"","data":[{"studentId":"s9","image":[]}]}""")
        backend.answer("v2/students/migrate-exam.json", """{"code":0,"msg":""}""")

        shadowOf(app).clearNextStartedActivities()
        ARouter.getInstance().build("/exam/ExamClaimActivity").navigation(app)
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        val claim = Robolectric.buildActivity(ExamClaimActivity::class.java, opened).setup().also { screens += it }.get()
        val exams = claim.findViewById<RecyclerView>(R.id.recycleView)
        idleUntil("the grade's exams") { exams.firstRow(R.id.tvBianHao) != null }
        val exam = exams.firstRow(R.id.tvBianHao)!!
        assertEquals("期末考试", exam.findViewById<TextView>(R.id.tv_name_exam).text.toString())
        assertEquals("考试编号：42", exam.findViewById<TextView>(R.id.tvBianHao).text.toString())

        exam.performClick()
        idleUntil("the exam's students asked") { backend.stub.received.any { it.path == "/v2/students/exam-student" } }
    }
}
