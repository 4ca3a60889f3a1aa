/*
 * Opens the live calendar by intent and follows what the backend serves: the month comes from
 * sessions/everyday, a chosen day from sessions/period. Day cells are picked out as clickable
 * TextViews under the calendar content; a cell's text holds the date, then on a second line its
 * count. Expected texts and dates are built from the current Calendar at run time, because the
 * screen shows the real month. The live member flag is cleared before each test so the summary
 * checked is the non-member one.
 */
package com.allalix.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.Screens
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.LiveCalendarActivity
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The live calendar (LiveCalendarActivity, opened by its class: nothing in the tree opens it) shows the month
 * with each day's session count and today's sessions as the backend serves them; a session still to come offers its
 * course home. A tapped day asks for that day's sessions, a day without any (or an answer that fails) says so, and
 * turning the month asks for the new month.
 */
@RunWith(RobolectricTestRunner::class)
class LiveCalendarTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StudentInfoSPCache.setLiveMember(false)
    }

    private fun open(): LiveCalendarActivity = screens.open(LiveCalendarActivity::class.java, Intent(app, LiveCalendarActivity::class.java))

    /**
     * Keeps only TextViews with click listeners, which is how day cells are told apart here.
     */
    private fun days(page: LiveCalendarActivity) = textViews(page.findViewById(R.id.calendar_content)).filter { it.hasOnClickListeners() }

    @Test
    fun theMonthShowsEachDaysCountAndTodaysSessionsAndAComingSessionOffersItsCourseHome() {
        backend.answerAComingSession()
        val page = open()
        val summary = page.findViewById<TextView>(R.id.tv_current_des)
        // The message shows the summary's current text if the wait times out.
        idleUntil("today's sessions counted: ${summary.text}") { summary.isShown && summary.text.toString() == "今天共1节课,成为会员免费上所有课程" }
        val date = today().get(Calendar.DATE)
        // Today's cell must show its date, a newline and a count of 2 sessions.
        assertTrue(days(page).any { it.text.toString() == "$date\n2节" })
        val month = backend.stub.received.first { it.path.endsWith("/sessions/everyday") }.query!!
        val times = Regex("startTime=(\\d+)&endTime=(\\d+)").find(month)!!.groupValues
        // Even February spans over 27 days of 86,400,000 ms from its first day to its last, so a
        // shorter span means less than the whole month was asked for.
        assertTrue("the month is asked for from its first day to its last", times[2].toLong() - times[1].toLong() > 27L * 86_400_000)

        val row = page.findViewById<ViewGroup>(R.id.ll_course_content).getChildAt(0)
        assertEquals("数", row.findViewById<TextView>(R.id.tv_live_gradle).text.toString())
        assertEquals("   3/共8节", row.findViewById<TextView>(R.id.tv_live_course_count).text.toString())
        tapTheComingSession(page, row)
    }

    @Test
    fun aTappedDayWithoutSessionsOrWhoseAnswerFailsSaysSoAndTheNextMonthIsAskedFor() {
        backend.answer("v2/lives/sessions/everyday.json", """{"code":0,"msg":"","data":[]}""")
        backend.answer("v2/lives/sessions/period.json", """{"code":0,"msg":"","data":[]}""")
        val page = open()
        val noCourse = page.findViewById<TextView>(R.id.tv_no_course)
        idleUntil("today has no course") { noCourse.isShown && noCourse.text.toString() == "今天没有课哦～" }

        // A day in the same month other than today: day 1, or day 2 when today is the 1st.
        val other = if (today().get(Calendar.DATE) == 1) 2 else 1
        // Month and day are zero-padded; Calendar.MONTH counts from zero, hence the plus one.
        val otherText = String.format("%02d月%02d日没有课哦～", today().get(Calendar.MONTH) + 1, other)
        // A code-1 answer with null data makes the day request fail; the screen must still show
        // the no-course text for that day.
        backend.answer("v2/lives/sessions/period.json", """{"code":1,"msg":"出错了","data":null}""")
        days(page).first { it.text.toString() == "$other" }.performClick()
        idleUntil("the chosen day's no-course text") { noCourse.text.toString() == otherText }
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_current_des).visibility)

        // Counting before turning the month lets the wait below expect exactly one more month
        // request.
        val asked = backend.stub.received.count { it.path.endsWith("/sessions/everyday") }
        textViews(page.findViewById(R.id.calendar_content)).first { it.text.toString() == "›" }.performClick()
        idleUntil("the next month asked for") { backend.stub.received.count { it.path.endsWith("/sessions/everyday") } == asked + 1 }
        // First day of the month after today's; the new request's startTime must format to that
        // date in the default time zone.
        val next = today().apply { set(Calendar.DATE, 1); add(Calendar.MONTH, 1) }
        val query = backend.stub.received.last { it.path.endsWith("/sessions/everyday") }.query!!
        val first = Regex("startTime=(\\d+)").find(query)!!.groupValues[1].toLong()
        assertEquals(String.format("%04d/%02d/01", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1),
                java.text.SimpleDateFormat("yyyy/MM/dd").format(java.util.Date(first)))
    }
}
