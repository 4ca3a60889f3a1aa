/*
 * Opens the free course set directly by intent with a status of 1 and the grade, after registering
 * answers for its subject tabs and its course list. The tests check the rows, the query the list
 * was asked with, and what tapping a row or the subject menu starts or requests. The first served
 * tab (code 103) is the subject the first list request must carry; picking the menu's second row
 * must lead to a request with 101. The menu is a private field read by reflection, so the test
 * waits until the screen has built it before tapping the title's right view.
 */
package com.allalix.live

import android.content.Intent
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.CombinationCourseIntroductionActivity
import com.allalix.live.gensee.activity.CourseIntroductionActivity
import com.allalix.live.gensee.activity.CourseSetActivity
import com.allalix.yxdnaui.YxTitleBar5a
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The free course set (CourseSetActivity, opened by its class: nothing in the tree opens it) lists the
 * served courses for the grade; a tapped course opens its introduction (a combined course the combined-course
 * one), and the subject menu asks for the chosen subject's courses.
 */
@RunWith(RobolectricTestRunner::class)
class CourseSetTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    private fun open(): CourseSetActivity {
        backend.answer("v2/lives/course-sets/free/tabs.json",
                """{"code":0,"msg":"","data":{"activatedTab":[{"tabName":"数学","tabCode":103},{"tabName":"语文","tabCode":101}]}}""")
        // Row type decides which introduction a tap opens: type 1 the plain one, type 2 the
        // combined one.
        backend.answer("v2/lives/course-sets/free.json", """{"code":0,"msg":"","data":[
               {"type":1,"id":"c1","name":"初二数学直播课","subject":"数学","studentNumber":8,"startTime":1900000000000,"endTime":1900003600000},
               {"type":2,"id":"c2","name":"初二数理联报","subject":"物理","studentNumber":3,"startTime":1900000000000,"endTime":1900003600000}]}""")
        val intent = Intent(app, CourseSetActivity::class.java)
                .putExtra(CourseSetActivity.EXTRA_COURSE_SET_STATUS, 1).putExtra(CourseSetActivity.EXTRA_CHOICE_GRADE, "初二")
        return screens.open(CourseSetActivity::class.java, intent)
    }

    /**
     * Returns null until the screen has created the popup; renaming the subjectMenu field breaks
     * this helper.
     */
    private fun subjectMenu(page: CourseSetActivity) = CourseSetActivity::class.java.getDeclaredField("subjectMenu")
            .apply { isAccessible = true }.get(page) as PopupWindow?

    private fun rows(page: CourseSetActivity): RecyclerView = page.findViewById<RecyclerView>(R.id.rv_course).also { lay(it) }

    @Test
    fun theFreeCoursesOfTheGradeAreListedAndATappedOneOpensItsIntroduction() {
        val page = open()
        assertEquals("免费直播", page.findViewById<YxTitleBar5a>(R.id.title).titleView.text.toString())
        idleUntil("the served courses listed") { rows(page).adapter?.itemCount == 2 }
        val first = rows(page).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("初二数学直播课", first.findViewById<TextView>(R.id.tv_live_name).text.toString())
        assertEquals("8 人已报名", first.findViewById<TextView>(R.id.tv_live_state).text.toString())
        // The query is URL-decoded so the grade list can be compared as text: the chosen grade is
        // sent with two more grade values, comma-separated.
        val asked = backend.stub.received.first { it.path == "/v2/lives/course-sets/free" }
        val query = java.net.URLDecoder.decode(asked.query!!, "UTF-8")
        assertTrue(query, query.contains("subject=103") && query.contains("grades=初二,初中,全部"))

        shadowOf(app).clearNextStartedActivities()
        first.performClick()
        val intro = shadowOf(app).nextStartedActivity
        assertEquals(CourseIntroductionActivity::class.java.name, intro.component!!.className)
        assertEquals("c1", intro.getStringExtra("extra_courseid"))
        rows(page).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(CombinationCourseIntroductionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSubjectMenuAsksForTheChosenSubjectsCourses() {
        val page = open()
        // Waits for both the tabs request and the list, so the menu is looked for only after the
        // served tabs could have built it.
        idleUntil("the subject menu read") { backend.stub.received.any { it.path == "/v2/lives/course-sets/free/tabs" } && rows(page).adapter?.itemCount == 2 }
        idleUntil("the subject menu built") { subjectMenu(page) != null }
        page.findViewById<YxTitleBar5a>(R.id.title).rightTitleView.performClick()
        val menu = subjectMenu(page)!!
        assertTrue(menu.isShowing)
        val rowsOfMenu = menu.contentView as android.view.ViewGroup
        (rowsOfMenu.getChildAt(1) as TextView).performClick()
        idleUntil("the chosen subject's courses asked for") {
            backend.stub.received.any { it.path == "/v2/lives/course-sets/free" && it.query!!.contains("subject=101") }
        }
        assertEquals("语文", page.findViewById<YxTitleBar5a>(R.id.title).rightTitleView.text.toString())
    }
}
