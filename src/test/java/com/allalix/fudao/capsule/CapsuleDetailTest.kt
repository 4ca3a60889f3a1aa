/*
 * Opens the capsule detail screen from the main screen with plan p1 and capsule 7, with the stub
 * answering its red-dot, lessons and evaluation requests. It checks what the screen draws and
 * where its taps lead. The red-dot answer decides which test marks show. Started activities are
 * read from Robolectric's shadow of the screen, one Intent per tap, in the order of the taps. The
 * second test feeds 25 lessons so the content can be scrolled, and then checks the title bar's
 * colour.
 */
package com.allalix.fudao.capsule

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.coursedetail.CourseDetailActivity
import com.allalix.fudao.evaluation.EvaluationReportActivity
import com.allalix.fudao.lesson.R
import com.allalix.fudao.openFromMain
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A study plan's capsule (/fd_lesson/CapsuleDetailActivity) lists its lessons with the tasks still
 * to do and marks the capsule's tests not done yet; its trace test, once done, opens the evaluation report,
 * and a lesson opens the course detail.
 */
@RunWith(RobolectricTestRunner::class)
class CapsuleDetailTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theCapsuleListsItsLessonsItsTraceTestOpensTheReportAndALessonItsDetail() {
        // Only isPractice is true here. The assertions expect the practice mark hidden and the
        // pre-study and trace marks shown, so a mark shows for each false flag. afterEvaluationId
        // ev1 is what the trace tap opens.
        backend.answer("v1/smart-plans/p1/capsule/7/red-dot.json",
                """{"code":0,"data":{"isBefore":false,"isPractice":true,"isAfter":false,"beforeEvaluationId":"","afterEvaluationId":"ev1"}}""")
        // Lesson 11 is prepared and has isBeforeClass false, so its row shows the prepare label
        // and the not-done text. Lesson 12 has isBeforeClass true, so its notDoTv is GONE below.
        backend.answer("v1/smart-plans/p1/capsule/7/lessons.json", """{"code":0,"data":[
            {"id":11,"lessonName":"配方法","capsuleType":"同步学习胶囊","isPrepared":true,"isBeforeClass":false,"isSmartPractice":true},
            {"id":12,"lessonName":"公式法","capsuleType":"同步学习胶囊","isBeforeClass":true,"isSmartPractice":true}]}""")
        backend.answer("v2/capsule-evaluations/ev1.json", """{"code":0,"data":{"id":"ev1","type":2,"report":{"level":"B"}}}""")

        val screen = openFromMain(app, "/fd_lesson/CapsuleDetailActivity", CapsuleDetailActivity::class.java) {
            withString("key_plan_id", "p1").withString("key_capsule_id", "7").withString("key_capsule_name", "一元二次方程")
                    .withString("key_capsule_type", "同步学习胶囊")
        }
        val lessons = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Two adapter items match the two lessons answered.
        idleUntil("the lessons show") { lessons.adapter!!.itemCount == 2 }
        // The marks are set once the red-dot answer is applied. The practice mark going GONE shows
        // that this has happened.
        idleUntil("the tests' marks show") { screen.findViewById<View>(R.id.consolidateRedPot).visibility == View.GONE }
        // Layout binds the rows, so getChildAt below returns row views.
        lay(screen.window.decorView)

        assertEquals("一元二次方程", screen.findViewById<TextView>(R.id.nameTv).text.toString())
        fun row(i: Int, id: Int) = lessons.getChildAt(i).findViewById<TextView>(id)
        // For row 0 the order text comes from position 1, followed by the lesson's name and the
        // not-done label, because isBeforeClass is false.
        assertEquals(listOf("第1节课", "配方法", "课前小练未做"), listOf(R.id.orderNumTv, R.id.courseNameTv, R.id.notDoTv).map { row(0, it).text.toString() })
        assertEquals(View.VISIBLE, row(0, R.id.prepareTv).visibility)
        assertEquals(View.GONE, row(1, R.id.notDoTv).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.preStudyRedPot).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.traceRedPot).visibility)

        screen.findViewById<View>(R.id.traceGroup).performClick()
        var report: android.content.Intent? = null
        // The Intent may appear on a later loop pass. Once seen it is kept, since each
        // nextStartedActivity call removes the Intent it returns.
        idleUntil("the trace test's report opens") { report = report ?: shadowOf(screen).nextStartedActivity; report != null }
        assertEquals(EvaluationReportActivity::class.java.name, report!!.component!!.className)
        assertEquals("ev1", report!!.getStringExtra("key_evaluation_report_id"))

        lessons.getChildAt(1).performClick()
        // Read straight after the click with no wait, so this start has to happen during
        // performClick.
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, detail.component!!.className)
        // module_id and chapter_id arrive as longs from capsule id 7 and lesson id 12, and
        // position is "2" for the second row.
        assertEquals(listOf("p1", 7L, 12L, "2", "公式法"), listOf(detail.getStringExtra("plan_id"), detail.getLongExtra("module_id", 0),
                detail.getLongExtra("chapter_id", 0), detail.getStringExtra("position"), detail.getStringExtra("lesson_name")))
    }

    /** Scrolled well past the bar's 44dp, the title bar stays the opaque end colour (white). */
    @Test
    fun scrolledPastTheBarTheTitleBarIsOpaqueWhite() {
        backend.answer("v1/smart-plans/p1/capsule/7/red-dot.json", """{"code":0,"data":{"isBefore":false,"isPractice":false,"isAfter":false}}""")
        // 25 generated lessons make the content tall enough to scroll more than 200 pixels.
        backend.answer("v1/smart-plans/p1/capsule/7/lessons.json", """{"code":0,"data":[""" +
                (1..25).joinToString(",") { """{"id":$it,"lessonName":"第${it}课","capsuleType":"同步学习胶囊"}""" } + "]}")

        val screen = openFromMain(app, "/fd_lesson/CapsuleDetailActivity", CapsuleDetailActivity::class.java) {
            withString("key_plan_id", "p1").withString("key_capsule_id", "7").withString("key_capsule_name", "一元二次方程")
                    .withString("key_capsule_type", "同步学习胶囊")
        }
        val lessons = screen.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the lessons show") { lessons.adapter!!.itemCount == 25 }
        lay(screen.window.decorView)
        val scrollView = screen.findViewById<NestedScrollView>(R.id.scrollView)
        // Drags the scroll view upward by 600 pixels on the screen.
        scrollView.dragUpOnScreen(600f)

        // The bar's colour is only read after the view has scrolled past 200 pixels.
        assertTrue("scrolled by ${scrollView.scrollY}", scrollView.scrollY > 200)
        // At this scroll the bar's background is a plain ColorDrawable equal to full white.
        assertEquals(Color.WHITE, (screen.findViewById<View>(R.id.titleBar).background as ColorDrawable).color)
    }
}
