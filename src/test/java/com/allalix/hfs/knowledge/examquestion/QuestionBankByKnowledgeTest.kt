/*
 * Walks the subject knowledge screen and the screens that follow it, against stubbed answers.
 * serveMath registers each answer the flow needs: the saved config, the book it names, question
 * filters, point 501's questions and the errata POST. openMath opens the screen by route with the
 * subject, and openPositiveNumbers builds on it to reach point 501's question list.
 * questionQueries reads back the decoded query of each request for that point, in order, so tests
 * can check filter requests. One test writes StudentInfoSPCache and resets it in a finally block,
 * so no other test sees that profile or grade.
 */
package com.allalix.hfs.knowledge.examquestion

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.knowledge.R
import com.allalix.hfs.knowledge.examquestion.activity.CheckErrorActivity
import com.allalix.hfs.knowledge.examquestion.activity.ExamQuestionSettingActivity
import com.allalix.hfs.knowledge.examquestion.activity.KnowledgePointQuestionDetailActivity
import com.allalix.hfs.knowledge.examquestion.activity.KnowledgePointQuestionListActivity
import com.allalix.hfs.knowledge.examquestion.activity.SubjectKnowledgeActivity
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.yxdnaui.YxTitleBar3a
import com.allalix.yxrequest.tikuApi.request.BookProfileReq
import com.allalix.hfs.view.PopListView
import java.net.URLDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The question bank by knowledge tree on its route: the subject's saved textbook config gives the book's
 * knowledge under chapter headers; a section expands to its knowledge points, a point lists its questions, a question
 * shows its detail, and its error report is sent. With no saved config the settings open.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionBankByKnowledgeTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    private fun openMath(): SubjectKnowledgeActivity {
        ARouter.getInstance().build("/knowledge/SubjectKnowledgeActivity").withString("key_subject", "数学")
                .navigation(app)
        return screens.next(SubjectKnowledgeActivity::class.java)
    }

    /**
     * The saved config's id 22 is the book id under which the next answer is keyed.
     */
    private fun serveMath(questions: String) {
        backend.answer("tiku_api_proxy/v1/questions/config.json", """{"code":0,"msg":"","data":{"subject":"数学",
            "period":"初中","pressVersion":"人教版","grade":"七年级上","type":"book","id":22}}""")
        // One chapter holds two sections. "1.1 正数和负数" has knowledge points 501 and 502, and "1.2
        // 有理数" has none. The list starts at two rows, and expanding the first section makes four.
        backend.answer("kb_api/v2/books/22.json", """{"code":0,"msg":"","data":{"book":{"children":[
            {"name":"第一章 有理数","children":[
                {"name":"1.1 正数和负数","id":"11","children":[{"name":"正数","id":"501","key":"knowledge"},
                                                          {"name":"负数","id":"502","key":"knowledge"}]},
                {"name":"1.2 有理数","id":"503"}]}]}}}""")
        // The filters for "初中" math give two difficulties, "容易" and "较难". The difficulty popup
        // adds one more entry at index 0, so "较难" sits at index 2.
        backend.answer("kb_api/v2/questions/filters.json", """{"code":0,"msg":"","data":[{"period":"初中","subjects":[
            {"subject":"数学","type":["选择题","填空题"],"difficulty":["容易","较难"],"examType":["期中","期末"]}]}]}""")
        // Options arrive with key B before A. The answer block holds "B", which the detail shows
        // as the answer.
        backend.answer("kb_api/v2/knowledges/501/questions.json", """{"code":0,"msg":"","data":{"totalNum":1,"questions":[
            {"id":9001,"type":"选择题","difficulty":2,"blocks":{"types":["选择题"],
                "stems":[{"stem":[{"t":"text","v":"下列各数中是正数的是"}],"options":{"B":[{"t":"text","v":"3"}],"A":[{"t":"text","v":"-1"}]}}],
                "answers":[[[{"t":"text","v":"B"}]]],"explanations":[[{"t":"text","v":"大于0的数是正数"}]]}}]}}""")
        backend.answer("kb_api/v2/errata.post.json", """{"code":0,"msg":"感谢纠错","data":null}""")
        // Registered after the default, this replaces point 501's questions for tests that pass a
        // body.
        if (questions.isNotEmpty()) backend.answer("kb_api/v2/knowledges/501/questions.json", questions)
    }

    /** The subject's first section expanded, its first point tapped: that point's questions. */
    private fun openPositiveNumbers(): KnowledgePointQuestionListActivity {
        val subject = openMath()
        val list = subject.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the book's knowledge") { list.adapter!!.itemCount == 2 }
        lay(list)
        // Tapping row 0 expands "1.1 正数和负数". The list is laid out again because the new rows have
        // no views yet. Row 1 is then "正数" (501).
        list.getChildAt(0).performClick()
        lay(list)
        list.getChildAt(1).performClick()
        return screens.started(KnowledgePointQuestionListActivity::class.java, shadowOf(subject).nextStartedActivity)
    }

    /**
     * The path ends in a slash here. Queries are URL-decoded so that Chinese filter values compare
     * as plain text.
     */
    private fun questionQueries() = stub.received.filter { it.path == "/kb_api/v2/knowledges/501/questions/" }
            .map { URLDecoder.decode(it.query, "UTF-8") }

    @Test
    fun aKnowledgePointsQuestionIsShownAndItsErrorReported() {
        serveMath("")

        val subject = openMath()
        val list = subject.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the book's knowledge") { list.adapter!!.itemCount == 2 }
        // Unlike the homework book, this title joins version and grade with "-".
        assertEquals("人教版-七年级上", subject.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.text.toString())
        lay(list)
        assertEquals("1.1 正数和负数", list.getChildAt(0).findViewById<TextView>(R.id.name_tv).text.toString())
        list.getChildAt(0).performClick()
        // Two sections plus the two points of the expanded section make four rows.
        assertEquals(4, list.adapter!!.itemCount)
        lay(list)
        assertEquals("正数", list.getChildAt(1).findViewById<TextView>(R.id.name_tv).text.toString())
        list.getChildAt(1).performClick()

        val points = screens.started(KnowledgePointQuestionListActivity::class.java, shadowOf(subject).nextStartedActivity)
        val questions = points.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the point's questions") { questions.adapter?.itemCount == 1 }
        assertEquals("共1道题", points.findViewById<TextView>(R.id.size_tv).text.toString())
        val asked = stub.received.single { it.path == "/kb_api/v2/knowledges/501/questions/" }
        // The first page asks for ten questions from offset 0, with no filter parameters.
        assertEquals("limit=10&offset=0", asked.query)
        lay(questions)
        questions.getChildAt(0).performClick()

        val detail = screens.started(KnowledgePointQuestionDetailActivity::class.java, shadowOf(points).nextStartedActivity)
        assertEquals("下列各数中是正数的是", detail.findViewById<TextView>(R.id.stem_tv).text.toString().trim())
        assertEquals("B", detail.findViewById<TextView>(R.id.answer_tv).text.toString().trim())
        detail.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.performClick()

        val report = screens.started(CheckErrorActivity::class.java, shadowOf(detail).nextStartedActivity)
        val types = report.findViewById<RecyclerView>(R.id.error_type_recycler_view)
        lay(types)
        // The fourth error type is ticked. The body is expected to carry "答案有误" together with the
        // typed description.
        types.getChildAt(3).findViewById<CheckBox>(R.id.checkbox).performClick()
        report.findViewById<EditText>(R.id.error_description_et).setText("答案应为B")
        report.findViewById<View>(R.id.commit_btn).performClick()
        idleUntil("reported") { report.isFinishing }
        val sent = stub.bodiesSentTo("/kb_api/v2/errata/").single()
        // resourceId is the question's id 9001, and resourceType is "question".
        assertTrue(sent, sent.contains("\"resourceId\":9001") && sent.contains("\"resourceType\":\"question\"")
                && sent.contains("答案有误") && sent.contains("答案应为B"))
    }

    @Test
    fun aFilterNarrowsTheQuestionsAndItsAllEntryClearsIt() {
        serveMath("")
        val points = openPositiveNumbers()
        val questions = points.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the point's questions") { questions.adapter?.itemCount == 1 }
        val difficulty = points.findViewById<TextView>(R.id.difficulty_tv)
        // The popup is a private field, read by reflection. Renaming difficultyPopup breaks this
        // test.
        val popup = KnowledgePointQuestionListActivity::class.java.getDeclaredField("difficultyPopup")
                .apply { isAccessible = true }.get(points) as PopListView
        // Three entries are the two served difficulties plus the index-0 entry, which shows only
        // after the filters load.
        idleUntil("the filters") { popup.items?.size == 3 }

        difficulty.performClick()
        assertTrue(popup.isShowing)
        lay(popup.recyclerView)
        popup.recyclerView.getChildAt(2).findViewById<View>(R.id.item_tv).performClick()
        // Two queries are the first load and the narrowed reload.
        idleUntil("the narrowed questions") { questionQueries().size == 2 }
        assertEquals("较难", difficulty.text.toString())
        // The narrowed reload adds difficulty and starts again from offset 0.
        assertEquals("difficulty=较难&limit=10&offset=0", questionQueries()[1])

        difficulty.performClick()
        lay(popup.recyclerView)
        // Entry 0 clears the difficulty. The label returns to "全部难度" and the query drops the
        // parameter.
        popup.recyclerView.getChildAt(0).findViewById<View>(R.id.item_tv).performClick()
        idleUntil("all questions again") { questionQueries().size == 3 }
        assertEquals("全部难度", difficulty.text.toString())
        assertEquals("limit=10&offset=0", questionQueries()[2])
    }

    @Test
    fun aFailedQuestionListShowsTheEmptyPage() {
        // Code 5 with null data is passed as point 501's answer, so the question request fails.
        serveMath("""{"code":5,"msg":"没有试题","data":null}""")
        val points = openPositiveNumbers()
        // This waits for both the request and the empty view, so the check cannot pass before the
        // answer arrives.
        idleUntil("the failure") { questionQueries().isNotEmpty() && points.findViewById<View>(R.id.no_item_ll).visibility == View.VISIBLE }
        assertEquals(View.GONE, points.findViewById<View>(R.id.recycler_view).visibility)
        // After the failure, the count shows zero questions.
        assertEquals("共0道题", points.findViewById<TextView>(R.id.size_tv).text.toString())
    }

    @Test
    fun theSavedConfigIsAskedForTheChildsGrade() {
        serveMath("")
        // The period comes from the cached book profile and the grade from STUDENT_GRADE. Both
        // must appear in the config query along with the subject.
        StudentInfoSPCache.setBookProfileReq(BookProfileReq().apply {
            bookProfile = BookProfileReq.BookProfileBean().apply { period = "初中" }
        })
        StudentInfoSPCache.sp.putString(StudentInfoSPCache.STUDENT_GRADE, "初一")
        try {
            openMath()
            val asked = { stub.received.filter { it.path == "/tiku_api_proxy/v1/questions/config" } }
            idleUntil("the saved config") { asked().isNotEmpty() }
            assertEquals("period=初中&subject=数学&grade=初一", URLDecoder.decode(asked().single().query, "UTF-8"))
        } finally {
            // Shared preferences outlive a single test, so both values are reset even when an
            // assertion fails.
            StudentInfoSPCache.setBookProfileReq(BookProfileReq())
            StudentInfoSPCache.sp.remove(StudentInfoSPCache.STUDENT_GRADE)
        }
    }

    @Test
    fun withNoSavedConfigTheSettingsOpen() {
        // Null data means there is no saved config, so the screen starts the settings instead of
        // loading a book.
        backend.answer("tiku_api_proxy/v1/questions/config.json", """{"code":0,"msg":"","data":null}""")

        val subject = openMath()
        // awaitStart waits until the subject screen records a started activity.
        val settings = awaitStart { shadowOf(subject).nextStartedActivity }
        assertEquals(ExamQuestionSettingActivity::class.java.name, settings.component!!.className)
        assertEquals(1001, settings.getIntExtra("key_config_type", -1))
        assertEquals("数学", settings.getStringExtra("key_subject"))
    }
}
