/*
 * Opens the timetable and the lesson-preview screens from the main screen against stubbed backend
 * answers and checks what they show and what they request. The timetable test records every
 * drawText call that the current month's MonthView makes while drawing onto a plain Canvas, and
 * checks the day labels and their text sizes from that record. The preview test passes the
 * courseware and timetable ids as route extras and checks the derived percentage and counts.
 */
package com.allalix.fudao.lesson

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import com.allalix.backendstub.BackendRule
import com.allalix.calendar.MonthView
import com.allalix.calendar.YearMonth
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.lesson.curriculum.activity.CurriculumActivity
import com.allalix.fudao.lesson.preview.PreviewBeforeClassActivity
import com.allalix.fudao.openFromMain
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.texts
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/**
 * The timetable (/fd_lesson/curriculumActivity), taken from the host after the tutoring
 * sign-in, lists the month's lessons of the child that the backend serves, each with its teacher (the
 * student's side: the parent's app is not the teacher's client) under its calendar, whose month draws its day numbers at
 * their text sizes with the lesson day's mark; the lesson preview
 * (/fd_lesson/previewbeforeclassactivity, the route the timetable's practise row takes on a phone)
 * shows the courseware's knowledge cards and videos.
 */
@RunWith(RobolectricTestRunner::class)
class TimetableTest {
    /**
     * Order 0 applies the backend rule before the order-1 sign-out rule that is built from it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val stub get() = backend.stub
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Matches substrings, so a fragment of a longer label is enough.
     */
    private fun shows(screen: android.app.Activity, text: String) = screen.window.decorView.texts().any { it.contains(text) }

    @Test
    fun theTimetableRouteListsTheMonthsLessonsFromTheBackend() {
        // Today at 19:00 local time; only the hour and minute are expected on screen.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 19); set(Calendar.MINUTE, 0) }.timeInMillis
        backend.answer("v3/lessons/timetable.json", """{"code":0,"data":[{"id":"t1","key":"k1","lessonType":1,
            "startTime":$today,"endTime":${today + 3600_000},"studentName":"小明","subject":2,"teacherFamilyName":"王"}]}""")

        val screen = openFromMain(app, "/fd_lesson/curriculumActivity", CurriculumActivity::class.java)
        // The expected teacher label joins the served family name 王 with 老师, and the one-hour span
        // gives 19:00~20:00.
        idleUntil("the lesson is listed") { shows(screen, "王老师") && shows(screen, "19:00~20:00") }

        val asked = stub.received.first { it.path == "/v3/lessons/timetable" }.query ?: ""
        // Only checks that both range parameters were sent, not their values.
        assertTrue(asked, asked.contains("startTime=") && asked.contains("endTime="))

        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so 1 is added to get the month number shown in the header.
        val month = YearMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1)
        assertTrue(shows(screen, "${month.year}年${month.month}月"))
        lay(screen.window.decorView)
        // single fails when there is no MonthView for the current month, or more than one.
        val page = monthViews(screen.window.decorView).single { it.yearMonth == month }
        val drawn = mutableListOf<Pair<String, Float>>()
        // The overridden drawText keeps each text with its paint size and draws nothing, so no
        // pixels are checked.
        page.draw(object : Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text to paint.textSize }
        })
        // Today's number is removed because today is expected to be drawn as 今, and 1节 is expected
        // as the mark on the lesson day.
        val days = (1..now.getActualMaximum(Calendar.DAY_OF_MONTH)).map { "$it" } - "${now.get(Calendar.DAY_OF_MONTH)}"
        assertTrue(drawn.toString(), drawn.map { it.first }.containsAll(days + "今" + "1节"))
        // Every drawn text must have a size between 8 and 60 pixels.
        assertTrue(drawn.toString(), drawn.all { it.second in 8f..60f })
    }

    /**
     * Depth-first walk that collects every MonthView under the given view.
     */
    private fun monthViews(view: View): List<MonthView> = when (view) {
        is MonthView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { monthViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun thePreviewRouteShowsTheCoursewaresKnowledgeCardsAndVideos() {
        // studyProportion 455 is expected to show as 45.5%, and cardStudyCount 12 as 12人.
        backend.answer("v2/lessons/knowledge-details.json", """{"code":0,"data":{"studyProportion":455,"curLevel":2,
            "knowledge":[{"name":"配方法","cardStudyCount":12,"videoStudyCount":30,"cards":{"content":[{"type":"text","content":"先配方"}]},
            "video":[{"name":"配方法讲解","url":"http://video.example/1.mp4"}]}]}}""")

        val screen = openFromMain(app, "/fd_lesson/previewbeforeclassactivity", PreviewBeforeClassActivity::class.java) {
            withString("coursewareId", "cw1").withString("timeTableId", "t1").withInt("flag", 0)
        }
        idleUntil("the knowledge shows") { shows(screen, "12人") && shows(screen, "配方法讲解") }

        assertTrue(shows(screen, "45.5%与我水平"))
        val asked = stub.received.filter { it.path == "/v2/lessons/knowledge-details" }.map { it.query ?: "" }
        // Several knowledge-details requests may be sent; at least one must carry coursewareId=cw1
        // and studyType=1.
        assertTrue(asked.toString(), asked.any { it.contains("coursewareId=cw1") && it.contains("studyType=1") })
    }
}
