/*
 * Loads three backend wrong questions into the local book, then checks the math subject's list and
 * its review pager. It also covers the recycle bin's help dialog and restore, and the search by
 * exam that returns its choice to the list by result. setUp clears the local store and answers the
 * wrong-items list before each test, and openList waits until two rows are listed. Question q3
 * carries master 1, so it is held out of the list and appears in the recycle bin instead.
 */
package com.allalix.exam.error

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.exam.R
import com.allalix.exam.error.activity.ErrorItemDetailContainerActivity
import com.allalix.exam.ExamPref
import com.allalix.exam.error.activity.ErrorGarbageActivity
import com.allalix.exam.error.activity.ErrorItemListActivity
import com.allalix.exam.error.activity.ErrorSearchActivity
import com.allalix.hfs.room.student.impl.WrongDetailImpl
import com.allalix.hfs.room.student.impl.WrongSubjectImpl
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.yxdnaui.YxTitleBar7a
import com.allalix.yxrequest.wrongItems.entity.WrongSubject
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog

/**
 * A subject's wrong questions (ErrorItemListActivity, as the subject card opens it) come from the
 * backend into the local book, newest exam first; a question opens its review page
 * (/error/ErrorItemDetailContainerActivity) with the right and the child's answer, and the pager steps through the
 * subject's questions; the bar's search and recycle-bin icons show and open their screens, and the search by exam lists
 * that exam's questions.
 */
@RunWith(RobolectricTestRunner::class)
class ErrorBookTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Empties the local book so rows from earlier tests don't count.
        WrongDetailImpl.instance.clearAll()
        // q1 belongs to e1; q2 and q3 belong to the later exam e2, and only q3 has master 1.
        backend.answer("v2/wrong-items.json", """{"code":0,"msg":"","data":{"questions":[
            {"questionId":"q1","examId":"e1","examName":"期中考试","examTime":1760000000000,"semesterName":"高一上",
             "name":"第3题","shortName":"选择题3","score":5,"realScore":0,"type":0,"answer":"B","myAnswer":"C"},
            {"questionId":"q2","examId":"e2","examName":"月考","examTime":1765000000000,"semesterName":"高一上",
             "name":"第7题","shortName":"选择题7","score":5,"realScore":0,"type":0,"answer":"A","myAnswer":"D"},
            {"questionId":"q3","examId":"e2","examName":"月考","examTime":1765000000000,"semesterName":"高一上",
             "name":"第9题","shortName":"选择题9","score":5,"realScore":0,"type":0,"answer":"C","myAnswer":"B","master":1}]}}""")
    }

    /** The subject's list as the subject card opens it, once the backend's questions are listed. */
    private fun openList(): Pair<ErrorItemListActivity, RecyclerView> {
        // The subject name is passed the way the subject card passes it.
        val intent = Intent(app, ErrorItemListActivity::class.java).putExtra("extra_subject_name", "数学")
        val list = screens.open(ErrorItemListActivity::class.java, intent)
        val rows = list.findViewById<RecyclerView>(R.id.lv_content)
        // Two of the three questions are listed; q3, marked master, is left out.
        idleUntil("the wrong questions are listed") { rows.adapter!!.itemCount == 2 }
        return list to rows
    }

    @Test
    fun aSubjectsWrongQuestionsOpenTheirReviewPages() {
        val (list, rows) = openList()
        lay(rows)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // The first row is q2 because the newer exam's questions come first.
        assertEquals("第7题", first.findViewById<TextView>(R.id.tv_question_name).text.toString())
        assertEquals("数学考试错题", list.findViewById<YxTitleBar7a>(R.id.title).titleView.text.toString())

        // Captures the activity that the row's click starts.
        val detail = screens.openStarted(ErrorItemDetailContainerActivity::class.java) { first.performClick() }
        val pageNumber = detail.findViewById<TextView>(R.id.page_number)
        // Waits for the child's answer D (q2's myAnswer); the safe calls allow for a view that is
        // not yet inflated.
        idleUntil("the review page shows the answers") {
            detail.findViewById<TextView>(R.id.keguan_answer_tv)?.text?.toString()?.contains("D") == true
        }
        // Two questions in the pager, and this is the first.
        assertEquals("1/2", pageNumber.text.toString())
        // q2's right answer, A.
        assertTrue(detail.findViewById<TextView>(R.id.keguan_answer_tv).text.toString().contains("A"))

        detail.findViewById<View>(R.id.next).performClick()
        idleUntil("the next question is shown") { pageNumber.text.toString() == "2/2" }
    }

    @Test
    fun aQuestionRestoredFromTheRecycleBinIsMarkedByItsOwnIdAndReturnsToTheList() {
        // With the help flag set, the recycle-bin screen shows its help dialog; the flag is
        // checked again after it is shown.
        ExamPref.setShowGarbageHelp(true)
        // Answers the PATCH that marks q3.
        backend.answer("v2/wrong-items/q3/mark.json", """{"code":0,"msg":""}""")
        val (list, _) = openList()

        shadowOf(app).clearNextStartedActivities()
        val bar = list.findViewById<YxTitleBar7a>(R.id.title)
        assertTrue(bar.rightFirstIconView.drawable != null && bar.rightSecondeIconView.drawable != null)
        // Lays out the whole window so that the taps land on the icons' on-screen positions.
        lay(list.window.decorView)
        bar.rightFirstIconView.tapOnScreen()
        // The first icon starts the search screen.
        assertEquals(ErrorSearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        bar.rightSecondeIconView.tapOnScreen()
        val garbageIntent = shadowOf(app).nextStartedActivity
        // The second icon's intent is opened as the recycle-bin screen.
        val garbage = screens.open(ErrorGarbageActivity::class.java, garbageIntent)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Showing the help once clears the flag, so it is not shown again.
        assertFalse(ExamPref.shouldShowGarbageHelp())
        ShadowDialog.getLatestDialog().dismiss()
        val bin = garbage.findViewById<RecyclerView>(R.id.lv_content)
        lay(bin)
        // Only q3, the mastered question, is in the bin.
        assertEquals(1, bin.adapter!!.itemCount)
        val row = bin.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("第9题", row.findViewById<TextView>(R.id.tv_question_name).text.toString())

        row.findViewById<View>(R.id.tv_restore).performClick()
        idleUntil("the question leaves the recycle bin") { bin.adapter!!.itemCount == 0 }
        // Exactly one PATCH is sent: the restore.
        val sent = backend.stub.received.single { it.method == "PATCH" }
        assertEquals("/v2/wrong-items/q3/mark", sent.path)
        // The body sets mark to 0, unmarking q3.
        assertEquals(0, JSONObject(sent.body).getInt("mark"))

        // The second argument separates the states: after the restore all three questions are
        // under 0 and none are under 1.
        assertEquals(listOf("q1", "q2", "q3"), WrongDetailImpl.instance.listBySubject("数学", 0)!!.map { it.questionId }.sorted())
        assertTrue(WrongDetailImpl.instance.listBySubject("数学", 1)!!.isEmpty())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun searchingByAnExamListsThatExamsWrongQuestions() {
        // Saves a subject with exam e2 so the search has an exam to offer.
        WrongSubjectImpl.saveAll(listOf(WrongSubject().apply {
            subject = "数学"
            examList = listOf(WrongSubject.WrongExam().apply { examId = "e2"; examType = 3; examTime = 1765000000000 })
        }))
        val (list, rows) = openList()
        lay(list.window.decorView)
        list.findViewById<YxTitleBar7a>(R.id.title).rightFirstIconView.tapOnScreen()
        // The search is started for a result, so the request is captured to answer later.
        val asked = shadowOf(list).nextStartedActivityForResult
        val search = screens.started(ErrorSearchActivity::class.java, asked.intent)
        lay(search.window.decorView)
        search.findViewById<View>(R.id.select_exam_rb).tapOnScreen()
        lay(search.window.decorView)
        // Taps the row whose text joins e2's exam name with its date.
        search.window.decorView.withText("月考2025-12-06")!!.tapOnScreen()
        // Choosing an exam finishes the search.
        assertTrue(search.isFinishing)
        // Robolectric does not deliver results by itself, so the search's result is handed back to
        // the list here.
        shadowOf(list).receiveResult(asked.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        lay(list.window.decorView)
        // Only q2 remains: q1 belongs to e1, and q3 stays excluded as mastered.
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals("第7题", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_question_name).text.toString())
    }
}
