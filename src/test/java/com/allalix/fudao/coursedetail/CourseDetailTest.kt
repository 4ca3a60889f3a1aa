/*
 * Opens the course detail screen with the plan, module, chapter and position that a capsule lesson
 * row passes. It checks the header and the task and material rows. Only the preview material
 * endpoint is answered. Tapping the first material starts StudyDatumActivity, and the query the
 * stub recorded shows which module, chapter and scene the material was fetched for.
 */
package com.allalix.fudao.coursedetail

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.preview.StudyDatumActivity
import com.allalix.fudao.openFromMain
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A capsule lesson's course detail (/fd_lesson/CourseDetailActivity) shows the lesson's tasks and
 * materials; its preview material is fetched for the lesson's chapter and opens the study material screen.
 */
@RunWith(RobolectricTestRunner::class)
class CourseDetailTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theLessonsPreviewMaterialIsFetchedForItsChapterAndOpensTheMaterialScreen() {
        // The knowledge list for the preview material. The request for it must carry moduleId 7
        // and chapterId 12 from the extras below.
        backend.answer("v2/smart-plans/p1/datum.json", """{"code":0,"data":{"knowledges":[{"id":1,"name":"配方法"}]}}""")

        val screen = openFromMain(app, "/fd_lesson/CourseDetailActivity", CourseDetailActivity::class.java) {
            withString("plan_id", "p1").withLong("module_id", 7).withLong("chapter_id", 12).withString("position", "1")
                    .withString("lesson_name", "配方法").withString("capsule_type", "同步学习胶囊")
        }

        assertEquals("配方法", screen.findViewById<TextView>(R.id.tvCourseName).text.toString())
        // The screen builds two task rows and three material rows for this lesson.
        assertEquals(2, screen.findViewById<ViewGroup>(R.id.civTask).childCount)
        val materials = screen.findViewById<ViewGroup>(R.id.civData)
        assertEquals(3, materials.childCount)

        // The first material row is the preview one, whose started Intent carries the title 预习资料.
        materials.getChildAt(0).performClick()
        var opened: Intent? = null
        // The Intent is kept once seen, since each nextStartedActivity call removes the Intent it
        // returns.
        idleUntil("the material screen opens") { opened = opened ?: shadowOf(screen).nextStartedActivity; opened != null }
        assertEquals(StudyDatumActivity::class.java.name, opened!!.component!!.className)
        assertEquals("预习资料", opened!!.getStringExtra("title_study_datum"))
        // Empty when the request had no query, so the assertion message shows what was asked.
        val asked = backend.stub.received.first { it.path == "/v2/smart-plans/p1/datum" }.query ?: ""
        assertTrue(asked, asked.contains("moduleId=7") && asked.contains("chapterId=12") && asked.contains("scene=pre"))
    }
}
