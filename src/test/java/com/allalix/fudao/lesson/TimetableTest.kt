package com.allalix.fudao.lesson

import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.lesson.curriculum.activity.CurriculumActivity
import com.allalix.fudao.lesson.preview.PreviewBeforeClassActivity
import com.allalix.fudao.openFromMain
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.texts
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/**
 * F-004: the timetable (/fd_lesson/curriculumActivity), taken from the host after the tutoring
 * sign-in, lists the month's lessons of the child that the backend serves, each with its teacher (the
 * student's side: the parent's app is not the teacher's client); F-013: the lesson preview
 * (/fd_lesson/previewbeforeclassactivity, the route the timetable's practise row takes on a phone)
 * shows the courseware's knowledge cards and videos.
 */
@RunWith(RobolectricTestRunner::class)
class TimetableTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val stub get() = backend.stub
    private val app get() = RuntimeEnvironment.getApplication()

    private fun shows(screen: android.app.Activity, text: String) = screen.window.decorView.texts().any { it.contains(text) }

    @Test
    fun theTimetableRouteListsTheMonthsLessonsFromTheBackend() {
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 19); set(Calendar.MINUTE, 0) }.timeInMillis
        backend.answer("v3/lessons/timetable.json", """{"code":0,"data":[{"id":"t1","key":"k1","lessonType":1,
            "startTime":$today,"endTime":${today + 3600_000},"studentName":"小明","subject":2,"teacherFamilyName":"王"}]}""")

        val screen = openFromMain(app, "/fd_lesson/curriculumActivity", CurriculumActivity::class.java)
        idleUntil("the lesson is listed") { shows(screen, "王老师") && shows(screen, "19:00~20:00") }

        val asked = stub.received.first { it.path == "/v3/lessons/timetable" }.query ?: ""
        assertTrue(asked, asked.contains("startTime=") && asked.contains("endTime="))
    }

    @Test
    fun thePreviewRouteShowsTheCoursewaresKnowledgeCardsAndVideos() {
        backend.answer("v2/lessons/knowledge-details.json", """{"code":0,"data":{"studyProportion":455,"curLevel":2,
            "knowledge":[{"name":"配方法","cardStudyCount":12,"videoStudyCount":30,"cards":{"content":[{"type":"text","content":"先配方"}]},
            "video":[{"name":"配方法讲解","url":"http://video.example/1.mp4"}]}]}}""")

        val screen = openFromMain(app, "/fd_lesson/previewbeforeclassactivity", PreviewBeforeClassActivity::class.java) {
            withString("coursewareId", "cw1").withString("timeTableId", "t1").withInt("flag", 0)
        }
        idleUntil("the knowledge shows") { shows(screen, "12人") && shows(screen, "配方法讲解") }

        assertTrue(shows(screen, "45.5%与我水平"))
        val asked = stub.received.filter { it.path == "/v2/lessons/knowledge-details" }.map { it.query ?: "" }
        assertTrue(asked.toString(), asked.any { it.contains("coursewareId=cw1") && it.contains("studyType=1") })
    }
}
