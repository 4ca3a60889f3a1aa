/*
 * Runs the teacher-coached homework screens and an exam's practice history under Robolectric
 * against canned backend replies. openTheHomeworkList registers the homework reply, opens the
 * raise page by route and taps its homework entry, then returns the list for the tests to poll. A
 * private RecyclerView.texts lays the list out at a fixed size and gathers every TextView's text,
 * so rows can be checked as soon as they are bound. tearDown destroys the screens and empties the
 * record and question tables.
 */
package com.allalix.hfs.raise

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.raise.activity.RaiseStudentActivity
import com.allalix.hfs.raise.activity.TeacherCoachHomeworkActivity
import com.allalix.hfs.raise.activity.TeacherCoachPreviewParentActivity
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity
import com.allalix.hfs.raise.practice.activity.PracticeRecorderActivity
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.ui.YxTitleBar
import com.allalix.hfs4p.homepage.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The teacher-coached homework list (from the raise page, route
 * /raise/RaiseStudentActivity) and an exam's practice history (route
 * /raise/PracticeRecorderActivity) list what the backend has for the child; a homework row opens its preview; the
 * history's bar has its title and its back closes it.
 */
@RunWith(RobolectricTestRunner::class)
class PracticeRecordsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        screens.destroyAll()
        PractiseRecordDbIml.instance.deleteAll()
        PracticeQuestionsImpl.instance.deleteAll()
    }

    /**
     * For a RecyclerView receiver this private member wins over the imported texts. The difficulty
     * legend below is a plain View and uses the imported one.
     */
    private fun RecyclerView.texts(): List<String> {
        // A width of exactly 1080 and a height of at most 4000 make the list bind its rows before
        // they are read.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 4000)
        val out = mutableListOf<String>()
        // Walks depth-first and collects hidden TextViews too, so the result follows view order
        // rather than visibility.
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(this)
        return out
    }

    private fun openTheHomeworkList(): RecyclerView {
        // One homework, m1, from teacher 王 for subject 2. The list is expected to show it as "王老师
        // 数学".
        backend.answer("v2/practices/mentorings/list.json", """{"code":0,"msg":"","data":[
            {"practiceId":"m1","subject":2,"teacherName":"王","time":1700000000000,"payStatus":1,"submitStatus":0}]}""")
        ARouter.getInstance().build("/raise/RaiseStudentActivity").navigation(app)
        val raise = screens.next(RaiseStudentActivity::class.java)
        // Tapping the homework entry on the raise page opens the list.
        raise.findViewById<View>(R.id.item_home_work_rl).performClick()
        val homework = screens.next(TeacherCoachHomeworkActivity::class.java)
        return homework.findViewById<RecyclerView>(R.id.recycler_view)
    }

    @Test
    fun theRaisePageListsTheTeachersHomework() {
        val list = openTheHomeworkList()
        idleUntil("the backend's homework listed") { list.texts().contains("王老师 数学") }
    }

    /** The questions' difficulty is a level from 1 (容易) to 5 (困难); the preview's legend names each served level. */
    @Test
    fun aHomeworkRowsPreviewCountsTheTeachersQuestions() {
        // Worked counts: two questions give "共2道题". The single choice counts as objective and the
        // answer question as subjective, one each. Difficulties 2 and 4 give exactly two legend
        // names.
        backend.answer("v2/practices/mentorings/m1/questions.json", """{"code":0,"msg":"","data":[
            {"questionId":31,"knowledgeName":"函数","difficulty":2,"type":"单选题","levelBefore":2},
            {"questionId":32,"knowledgeName":"数列","difficulty":4,"type":"解答题","levelBefore":3}]}""")
        val list = openTheHomeworkList()
        idleUntil("the backend's homework listed") { list.texts().contains("王老师 数学") }
        // Finds the preview view of the first bound row, which is m1's.
        list.findViewById<View>(R.id.preview_tv).performClick()
        val preview = screens.next(TeacherCoachPreviewParentActivity::class.java)
        fun text(id: Int) = preview.findViewById<TextView>(id).text.toString()
        // The teacher's name is expected to read "王老师" here.
        assertEquals("王老师", text(R.id.teacher_name_tv))
        idleUntil("the backend's questions counted") { text(R.id.activity_teacher_coach_preview_homework_count_tv) == "共2道题" }
        assertEquals(listOf("1", "1"), listOf(R.id.activity_teacher_coach_preview_homework_objective_count_tv,
                R.id.activity_teacher_coach_preview_homework_subjective_count_tv).map { text(it) })
        assertEquals(listOf("较易", "较难"), preview.findViewById<View>(R.id.activity_teacher_coach_preview_difficulty_percent_ll).texts())
    }

    @Test
    fun anExamsPracticeHistoryOpensAPracticeReport() {
        // The record is for subject 3 with 3 right out of 4, and the history is expected to list
        // it under "英语".
        backend.answer("v2/practices/specifics/finished-practice.json", """{"code":0,"msg":"","data":[
            {"subject":3,"practices":[{"practiceId":"r1","subject":3,"time":1700000000000,"rightCount":3,"totalCount":4}]}]}""")
        ARouter.getInstance().build("/raise/PracticeRecorderActivity").withString("examId", "e1").navigation(app)
        val history = screens.next(PracticeRecorderActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.recycleView)
        idleUntil("the backend's record listed") { list.texts().contains("英语") }
        // The examId given to the route is sent as the request's examId parameter.
        assertEquals("e1", stub.received.single { it.path == "/v2/practices/specifics/finished-practice" }.query?.substringAfter("examId="))

        // The report view of the only row opens that practice's report.
        list.findViewById<View>(R.id.tvLookReport).performClick()
        val report = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(TeacherCoachReportActivity::class.java.name, report.component!!.className)
        assertEquals("r1", report.getStringExtra(TeacherCoachReportActivity.EXTRA_PRACTISE_ID))
        val bar = history.findViewById<YxTitleBar>(R.id.title)
        assertEquals("练习记录", bar.titleText.text.toString())
        // Lays out the window so the back button has a position for the screen tap.
        lay(history.window.decorView)
        // Taps the bar's back button on the screen; it must close the history.
        bar.leftBtn.tapOnScreen()
        assertTrue(history.isFinishing)
    }
}
