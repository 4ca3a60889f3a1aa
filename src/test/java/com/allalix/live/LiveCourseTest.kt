/*
 * Drives the live course screens under Robolectric, checking what each screen shows and which
 * activity each click starts. Each test sets the backend's replies for a screen just before
 * opening it. Screens are opened through the same ARouter route the app uses. Each started
 * activity is caught from the Robolectric shadows and opened in turn with Screens. The tests seed
 * the student's grade and a watched course pack through the preference caches, and tearDown clears
 * both and logs out, so a later test starts with no grade and an empty history.
 */
package com.allalix.live

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.awaitStart
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.career.famous.activity.LectureCourseDetailActivity
import com.allalix.career.famous.fragment.LectureDirectoryFragment
import com.allalix.hfs.error.activity.VideoPlayActivity
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.social.YxShareDialog
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.allalix.live.gensee.activity.CourseDetailsPageActivity
import com.allalix.live.gensee.activity.LiveCourseActivity
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.tikuApi.request.BookProfileReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The route the home page and the member center open (/live/activity/LiveCourseActivity)
 * shows the course types the backend serves for the student's grade; a type opens its course
 * list, a page a subject with the subject's served courses. Without a grade the screen
 * sends the user to the grade setting first. A course in the home's watch
 * history opens the lecture detail the backend serves, with a non-member's ticket count; a locked
 * section spends a ticket through the ticket dialog and plays.
 */
@RunWith(RobolectricTestRunner::class)
class LiveCourseTest {
    /**
     * Order 0 makes the backend rule the outer one, so it is set up before, and torn down after,
     * the Screens rule that opens the activities calling it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // An empty BookProfileReq carries no grade, which the no-grade test depends on when it
        // runs after a test that stored one.
        StudentInfoSPCache.setBookProfileReq(BookProfileReq())
        // Drops the watch history that saveCoursePackDetail adds, so the home's history list
        // starts empty in every later test.
        UserInfoSPCache.prefs.remove(UserInfoSPCache.COURSE_VIDEOS_KEY)
        logOut()
    }

    /**
     * Stores a profile whose only set field is the grade name; the home chooses between the course
     * types and the grade setting from it.
     */
    private fun setGrade(grade: String) =
            StudentInfoSPCache.setBookProfileReq(BookProfileReq().apply {
                bookProfile = BookProfileReq.BookProfileBean().apply { this.grade = grade }
            })

    /** Opens the live course home through its route, as the home page does. */
    private fun openLiveHome(): LiveCourseActivity {
        // openStarted takes the navigation call as a lambda and returns the LiveCourseActivity it
        // starts, so the test goes through the route table rather than building an Intent.
        return screens.openStarted(LiveCourseActivity::class.java) { ARouter.getInstance().build("/live/activity/LiveCourseActivity").navigation(app) }
    }

    @Test
    fun liveHomeShowsTheServedCourseTypesAndATypeOpensItsCourses() {
        setGrade("高一")
        // Types sit under a grade and subjects under a type; grade_name matches the stored 高一, so
        // its one type 同步精讲 is the row expected at position 0.
        backend.answer("api/v4/micro-course/pack/options.json", """{"code":0,"msg":"","data":[
            {"grade":10,"grade_name":"高一","types":[{"type":1,"type_name":"同步精讲","subjects":[{"subject":2,"subject_name":"数学"}]}]}]}""")
        val home = openLiveHome()
        val types = home.findViewById<RecyclerView>(com.allalix.live.gensee.R.id.ryCourseType)
        idleUntil("the served course type shown") {
            // The list is measured and laid out by hand at 1080x1920 inside the condition, because
            // findViewHolderForAdapterPosition returns no holder until a layout pass has bound the
            // row.
            types.measure(1080, 1920); types.layout(0, 0, 1080, 1920)
            (types.findViewHolderForAdapterPosition(0)?.itemView as? TextView)?.text?.toString() == "同步精讲"
        }
        // Clearing earlier starts leaves the start caused by the click below as the next one read.
        shadowOf(app).clearNextStartedActivities()
        types.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The start is looked for on both the activity's and the application's shadow, so it is
        // caught whichever context launched it.
        val next = awaitStart { shadowOf(home).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(CourseDetailsPageActivity::class.java.name, next.component!!.className)
        // These two replies are set only now, just before the course list opens, since that screen
        // is the one requesting them.
        backend.answer("tiku_api_proxy/v1/tiku-kecheng-version.json", """{"code":0,"msg":"","data":{"version":3}}""")
        backend.answer("api/v3/micro-course/search.json", """{"code":0,"msg":"","data":[{"_id":"p2","pack_name":"集合精讲"}]}""")
        val courses = screens.open(CourseDetailsPageActivity::class.java, next)
        idleUntil("the subject's served course listed") {
            courses.findViewById<RecyclerView>(com.allalix.hfs.R.id.recyclerView)?.adapter?.itemCount == 1
        }
    }

    @Test
    fun withoutAGradeTheLiveHomeOpensTheGradeSettingAndCloses() {
        // No grade is stored, so the home is expected to finish at once and start the grade
        // setting for a result; that class is compared by its name string.
        val home = openLiveHome()
        assertTrue(home.isFinishing)
        assertEquals("com.allalix.user.mine.activity.RGVSettingActivity",
                awaitStart { shadowOf(home).nextStartedActivityForResult }.intent.component!!.className)
    }

    @Test
    fun aWatchedCourseOpensTheServedLectureDetailWhereATicketUnlocksASection() {
        setGrade("高一")
        // One saved pack p1 becomes the single row of the home's history list.
        UserInfoSPCache.saveCoursePackDetail(CoursePackDetail(_id = "p1", pack_name = "函数精讲").apply { subject = "数学" })
        // One section s1 is served; s1 is the id the ticket request body must carry later.
        backend.answer("api/v3/micro-course/pack.json", """{"code":0,"msg":"","data":{"_id":"p1","pack_name":"函数精讲","section_num":3,
            "teachers":[{"teacher_name":"王老师"}],"sections":[{"section_name":"函数的概念","section_id":"s1"}]}}""")
        // A count of 3 with nothing exchanged leaves s1 locked, so the detail shows 3 and tapping
        // the section asks for a ticket.
        backend.answer("v3/grow/ticket/right.json", """{"code":0,"msg":"","data":{"count":3,"exchanged":[]}}""")
        val home = openLiveHome()
        idleUntil("the watched course listed") {
            home.findViewById<RecyclerView>(com.allalix.live.gensee.R.id.recyclerView)?.adapter?.itemCount == 1
        }
        val history = home.findViewById<RecyclerView>(com.allalix.live.gensee.R.id.recyclerView)
        history.measure(1080, 1920); history.layout(0, 0, 1080, 1920)
        shadowOf(app).clearNextStartedActivities()
        history.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(LectureCourseDetailActivity::class.java.name, opened.component!!.className)
        // The course id travels under COURSE_ID_KEY, which is how the detail knows to load pack
        // p1.
        assertEquals("p1", opened.getStringExtra(LectureCourseDetailActivity.COURSE_ID_KEY))
        val detail = screens.open(LectureCourseDetailActivity::class.java, opened)
        idleUntil("the served lecture shown") {
            detail.findViewById<TextView>(com.allalix.career.R.id.courseNameTv).text.toString() == "函数精讲"
        }
        idleUntil("the ticket count shown") { detail.findViewById<TextView>(com.allalix.career.R.id.countTv).text.toString() == "3" }

        backend.answer("v3/grow/ticket-service.post.json", """{"code":0,"msg":""}""")
        backend.answer("api/v3/micro-course/section/video.json", """{"code":0,"msg":"","data":{"src":"http://127.0.0.1:9/s1.mp4"}}""")
        // single() fails the test if the directory fragment is missing or added twice.
        val directory = detail.supportFragmentManager.fragments.filterIsInstance<LectureDirectoryFragment>().single()
        // Row 0 is the locked section s1; its click shows the ticket dialog instead of playing.
        directory.requireView().findViewById<RecyclerView>(com.allalix.career.R.id.recyclerView).awaitRow(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val shown = dialog.window!!.decorView.shownTexts()
        // The assertion message is the list of shown texts, so a failure prints what the dialog
        // held.
        assertTrue(shown.toString(), shown.containsAll(listOf("当前有3张课程观看券", "取消", "确定使用")))
        shadowOf(app).clearNextStartedActivities()
        // Confirming should post to ticket-service, then fetch the section's video, then start the
        // player.
        dialog.window!!.decorView.withText("确定使用")!!.performClick()
        val player = backend.waitFor("the section played") { shadowOf(detail).nextStartedActivityForResult }
        assertEquals(VideoPlayActivity::class.java.name, player.intent.component!!.className)
        // Exactly one ticket post must go out, naming the section by its id s1 as paperId.
        assertTrue(backend.stub.bodiesSentTo("/v3/grow/ticket-service").single().contains("\"paperId\":\"s1\""))
        // the bar's 分享 opens the share sheet
        lay(detail.window.decorView)
        detail.window.decorView.withText("分享")!!.tapOnScreen()
        // Passes only if the latest dialog is a YxShareDialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog().let { it is YxShareDialog && it.isShowing })
    }
}
