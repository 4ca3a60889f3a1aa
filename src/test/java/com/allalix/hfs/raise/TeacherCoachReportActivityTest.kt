/*
 * Drives the practice report screen under Robolectric with a stubbed backend. A practice record is
 * stored before the test, and the backend serves three graded analyses. The screen is opened
 * through its route with the practice id, and the test waits for the total count. It then checks
 * the three tallies, the first cell of each question grid and the title. The backend rule is outer
 * to the screens rule, and tearDown closes the screens before it empties the record and answer
 * stores.
 */
package com.allalix.hfs.raise

import com.allalix.backendstub.BackendRule
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity
import com.allalix.hfs.room.student.impl.PracticeAnswersImpl
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.yxrequest.raise.entity.PractiseRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The report of a finished practice, opened on its route, counts the backend's graded
 * answers into right, half right and wrong and lays out the questions by kind.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherCoachReportActivityTest {
    /**
     * Order 0 makes the backend rule the outer rule, so the stub is running before any screen
     * opens and is still running after the screens close.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The record's practiceId p2 matches the id passed in the route extras and the id in the
        // stubbed analyses path.
        PractiseRecordDbIml.instance.saveRecords(listOf(PractiseRecord().apply {
            practiceId = "p2"; practiseType = 1; subject = 2; time = 1_700_000_000_000L
        }))
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        // The record and answer stores are reached through shared instances, so they are emptied
        // here to keep one test's rows out of the next.
        PractiseRecordDbIml.instance.deleteAll()
        PracticeAnswersImpl.INSTANCE.clearAll()
    }

    @Test
    fun theReportCountsTheGradedAnswers() {
        // The three analyses score 1, 0 and 0.5, and all of them have isCorrect true. The asserts
        // below expect one right, one wrong and one half right, so the tallies follow the score
        // rather than isCorrect.
        backend.answer("v2/practices/specifics/p2/analyses.json", """{"code":0,"msg":"","data":[
                {"questionId":21,"knowledgeName":"函数","difficulty":3,"type":"单选题","score":1,"isCorrect":true,"levelBefore":1,"levelAfter":2},
                {"questionId":22,"knowledgeName":"函数","difficulty":2,"type":"单选题","score":0,"isCorrect":true,"levelBefore":1,"levelAfter":1},
                {"questionId":23,"knowledgeName":"数列","difficulty":4,"type":"解答题","score":0.5,"isCorrect":true,"levelBefore":2,"levelAfter":2}]}""")
        ARouter.getInstance().build("/raise/TeacherCoachReportActivity")
                .withInt(TeacherCoachReportActivity.EXTRA_REPORT_FROM, 1)
                .withString(TeacherCoachReportActivity.EXTRA_PRACTISE_ID, "p2")
                .withString(TeacherCoachReportActivity.EXTRA_SUBJECT_NAME, "数学").navigation(app)
        // Picks up the report activity that the route navigation started.
        val report = screens.next(TeacherCoachReportActivity::class.java)
        fun text(id: Int) = report.findViewById<TextView>(id).text.toString()

        // The total reading 共3题 shows that all three served analyses have arrived, so the tallies
        // are read only after that.
        idleUntil("the backend's answers counted") { text(R.id.activity_teacher_coach_report_item_count_tv) == "共3题" }
        assertEquals("1题", text(R.id.activity_teacher_coach_report_right_count_tv))
        assertEquals("1题", text(R.id.activity_teacher_coach_report_half_right_count_tv))
        assertEquals("1题", text(R.id.activity_teacher_coach_report_error_count_tv))
        // Choice questions go to the objective grid, the rest to the subjective one, numbered in list order.
        fun firstCell(id: Int) = report.findViewById<GridLayout>(id).getChildAt(0).findViewById<TextView>(R.id.tv_question_title).text.toString()
        // Questions 21 and 22 are 单选题, so the objective grid starts at number 1. Question 23 is a
        // 解答题 and third in the list, so the subjective grid starts at 3.
        assertEquals("1", firstCell(R.id.activity_teacher_coach_report_objective_gl))
        assertEquals("3", firstCell(R.id.activity_teacher_coach_report_subjective_gl))
        assertEquals("练习报告", report.findViewById<com.allalix.yxdnaui.YxTitleBar1b>(R.id.title).titleView.text.toString())
    }
}
