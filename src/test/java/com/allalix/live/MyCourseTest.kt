/*
 * Tests the my-courses list and the timetable reached from its title, each built from replies set
 * before the screen opens. The list screen holds a RecyclerView per tab with the same id, so reads
 * go through visibleList, which only finds the one being shown. The timetable checks read the day
 * summary text, the calendar's day cells and the query of the period request. They finish by
 * tapping a coming session, which goes through tapTheComingSession. tearDown clears the live
 * member flag that the member test sets.
 */
package com.allalix.live

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.Screens
import com.allalix.live.gensee.activity.CourseHomePageActivity
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.LiveCurriculumActivity
import com.allalix.live.gensee.activity.MyCourseActivity
import java.util.Calendar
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
 * My courses (/live/activity/my_course, the old Mine page's "孩子课程") lists the courses still to come and,
 * after the title's switch, the finished ones, as the backend serves them; a course opens its course home. The
 * title's calendar icon opens the timetable: the month with each day's session count and the sessions of the day.
 */
@RunWith(RobolectricTestRunner::class)
class MyCourseTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        StudentInfoSPCache.setLiveMember(false)
    }

    /**
     * Lays out the whole window so row 0 of the shown list is bound; null while the list is empty
     * or unbound.
     */
    private fun firstShownCourse(page: Activity): String? {
        lay(page.window.decorView)
        return visibleList(page.window.decorView)?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_my_course_name)?.text?.toString()
    }

    /**
     * Depth-first search that gives up on any hidden branch, so the hidden tab's list is skipped
     * even though it also has the id rv_my_courses.
     */
    private fun visibleList(view: View): RecyclerView? = when {
        !view.isShown -> null
        view is RecyclerView && view.id == R.id.rv_my_courses -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { visibleList(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Every course has 1 of 8 sessions finished, which the row shows as 已上1/8节.
     */
    private fun course(id: String, name: String) =
            """{"courseId":"$id","name":"$name","subject":"数学","finishedSessionCount":1,"totalSessionCount":8}"""

    private fun openMyCourses(): MyCourseActivity {
        return screens.openStarted(MyCourseActivity::class.java) { ARouter.getInstance().build("/live/activity/my_course").navigation(app) }
    }

    @Test
    fun myCoursesListsTheComingAndTheFinishedCoursesAndACourseOpensItsHome() {
        // c1 is in the coming list and c2 in the finished one; after the switch row 0 of the
        // visible list must be c2.
        backend.answer("v2/lives/my-courses.json", """{"code":0,"msg":"","data":{"timestamp":"1700000000000",
            "unfinishedCourse":[${course("c1", "高一数学寒假班")}],"finishedCourse":[${course("c2", "高一数学秋季班")}]}}""")
        val page = openMyCourses()
        idleUntil("the coming course listed") { firstShownCourse(page) == "高一数学寒假班" }

        // The switch is found by its text among the title's TextViews; first() fails if that text
        // is absent.
        textViews(page.findViewById(R.id.title)).first { it.text.toString() == "已结束课程" }.performClick()
        idleUntil("the finished course listed") { firstShownCourse(page) == "高一数学秋季班" }
        val list = visibleList(page.window.decorView)!!
        assertEquals("已上1/8节", list.findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<TextView>(R.id.tv_my_course_progress).text.toString())

        shadowOf(app).clearNextStartedActivities()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(CourseHomePageActivity::class.java.name, home.component!!.className)
        // The tapped row was the finished course, so its id c2 must be the course-home extra.
        assertEquals("c2", home.getStringExtra(CourseHomePageActivity.EXTRA_COURSE_ID))
    }

    /**
     * Month is MONTH + 1 because Calendar months count from 0, with no padding: month index 2 and
     * day 5 give 3月5日.
     */
    private fun shown(c: Calendar) = "${c.get(Calendar.MONTH) + 1}月${c.get(Calendar.DATE)}日"

    private fun openTimetable(): LiveCurriculumActivity {
        // A reply with only a timestamp and no course lists; the list screen is only a way to the
        // title's icon here.
        backend.answer("v2/lives/my-courses.json", """{"code":0,"msg":"","data":{"timestamp":"1"}}""")
        val page = openMyCourses()
        shadowOf(page).clearNextStartedActivities()
        page.findViewById<ViewGroup>(R.id.title).let { title ->
            fun icons(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { icons(v.getChildAt(it)) }
                    else listOf(v)
            // Collects the title's leaf views depth-first and clicks the last ImageView, the icon
            // that must open the timetable.
            icons(title).filterIsInstance<android.widget.ImageView>().last().performClick()
        }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(LiveCurriculumActivity::class.java.name, next.component!!.className)
        return screens.open(LiveCurriculumActivity::class.java, next)
    }

    @Test
    fun theTimetableShowsTheMonthsCountsAndTheDaysSessionsAndAComingSessionLeadsToItsCourseHome() {
        // Serves today with 2 sessions in the month and one coming session of c1, session 3 of 8,
        // starting an hour from now.
        backend.answerAComingSession()
        val page = openTimetable()
        val summary = page.findViewById<TextView>(R.id.dailyLessonTv)
        // The non-member summary is the day's count followed by the membership hint; the current
        // text goes into the wait's description for a failure.
        idleUntil("today's sessions counted: ${summary.text}") { summary.isShown && summary.text.toString() == "${shown(today())}共1节,成为会员免费上所有课程" }
        val date = today().get(Calendar.DATE)
        idleUntil("today's count in the month") {
            // A cell holds the day number and the month reply's count on two lines, e.g. day 14
            // with a count of 2 reads 14\n2节.
            textViews(page.findViewById(R.id.calendarView)).any { it.text.toString() == "$date\n2节" }
        }
        // The day must be asked for by a startTime below its endTime; the !! fails the test if the
        // query lacks either.
        val period = backend.stub.received.first { it.path.endsWith("/sessions/period") }.query!!
        val times = Regex("startTime=(\\d+)&endTime=(\\d+)").find(period)!!.groupValues
        assertTrue("the day is asked for from its start to its end", times[1].toLong() < times[2].toLong())

        val row = page.findViewById<ViewGroup>(R.id.ll_course_content).getChildAt(0)
        // currentSessionNo 3 and totalSessionCount 8 show as 3/8节.
        assertEquals("3/8节", row.findViewById<TextView>(R.id.tv_live_course_count).text.toString())
        tapTheComingSession(page, row)
    }

    @Test
    fun aLiveMemberGetsNoMembershipHintAndADayThatCannotBeReadShowsNoCourse() {
        // For a member the summary loses the hint and gains a space before 共.
        StudentInfoSPCache.setLiveMember(true)
        // No counts for the month; the day's one session comes from the period reply alone.
        backend.answer("v2/lives/sessions/everyday.json", """{"code":0,"msg":"","data":[]}""")
        backend.answer("v2/lives/sessions/period.json", """{"code":0,"msg":"","data":[{"sessions":[{"courseId":"c1",
            "courseName":"高一数学寒假班","subject":"数学","isSignedUp":1,"currentSessionNo":1,"totalSessionCount":8}]}]}""")
        val page = openTimetable()
        val summary = page.findViewById<TextView>(R.id.dailyLessonTv)
        idleUntil("today's sessions counted: ${summary.text}") { summary.isShown && summary.text.toString() == "${shown(today())} 共1节" }

        // From here the period request fails with code 1, so the day chosen next has nothing to
        // list.
        backend.answer("v2/lives/sessions/period.json", """{"code":1,"msg":"出错了","data":null}""")
        val calendar = page.findViewById<View>(R.id.calendarView)
        // Picks a day other than today, day 1, or day 2 when today is the 1st, so the click
        // changes the chosen day.
        val other = if (today().get(Calendar.DATE) == 1) "2" else "1"
        // The text before the line break is the day number; only cells with a click listener are
        // taken.
        textViews(calendar).first { it.text.toString().substringBefore("\n") == other && it.hasOnClickListeners() }.performClick()
        val noCourse = page.findViewById<TextView>(R.id.tv_no_course)
        idleUntil("the no-course text of the chosen day") { noCourse.isShown }
        // E.g. month index 0 and day 1 give 1月1日没有课哦～.
        assertEquals("${today().get(Calendar.MONTH) + 1}月${other}日没有课哦～", noCourse.text.toString())
        // The summary line is hidden while the chosen day has no course.
        assertEquals(View.GONE, summary.visibility)
    }
}
