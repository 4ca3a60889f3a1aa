/*
 * Checks the page shown after a course sign-up against the course's home-page reply, whose form
 * field decides which course home the 查看课程 button opens. Each test sets the reply for course c1
 * and opens the page through its route with that id. It then waits for the reply to reach the
 * views before clicking, and follows any started activity with Screens. The other tests cover a
 * failed reply, which must leave the button without a target, and the ad popup with its close
 * icon.
 */
package com.allalix.live

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.error.activity.VideoPlayActivity
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.CourseHomePageActivity
import com.allalix.live.gensee.activity.LivePaySuccessfullyActivity
import com.allalix.live.gensee.activity.VideoHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The page after a course sign-up (/live/activity/pay_successfully, opened with the course id)
 * reads the course's home page from the backend: its QQ group, and which home "查看课程" opens (form 1 the live
 * course home with its sessions, form 2 the video course home whose sessions play in the video player).
 */
@RunWith(RobolectricTestRunner::class)
class LivePaySuccessTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One session ending 3,600,000 ms (an hour) after it starts; it is spliced into every
     * home-page reply as the row each course home must list.
     */
    private val sessions = """"sessions":[{"id":"s1","name":"第1讲 函数的概念","startTime":1700000000000,"endTime":1700003600000}]"""

    /**
     * form 1 is expected to lead to CourseHomePageActivity and form 2 to VideoHomePageActivity;
     * groupChatStatus 1 with qQ 123456 should show the group row with that number.
     */
    private fun homePage(form: Int) = backend.answer("v2/lives/courses/c1/home-page.json",
            """{"code":0,"msg":"","data":{"name":"高一数学寒假班","form":$form,"groupChatStatus":1,"qQ":"123456",
               "qQJoinKey":{"android":"k1"},$sessions}}""")

    private fun openAfterSignUp(): LivePaySuccessfullyActivity {
        // The key_course_id extra c1 makes the page request v2/lives/courses/c1/home-page, the
        // path every reply here is keyed on.
        return screens.openStarted(LivePaySuccessfullyActivity::class.java) {
            ARouter.getInstance().build("/live/activity/pay_successfully")
                    .withString("key_course_id", "c1").withString("type", "live").navigation(app)
        }
    }

    private fun firstRowName(list: RecyclerView): String? {
        // Lays the list out first because rows are bound only in a layout pass; the result is null
        // until row 0 is bound.
        lay(list)
        return list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_session_name)?.text?.toString()
    }

    /**
     * Runs on a 360x640dp xxhdpi screen, giving the laid-out views a fixed size for the tap below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aLiveCourseShowsItsQqGroupAndOpensTheCourseHomeWithItsSessions() {
        homePage(1)
        // The course reply for c1 is set only here, the test that goes on to the live course home.
        backend.answer("v2/lives/courses/c1.json", """{"code":0,"msg":"","data":{"id":"c1","name":"高一数学寒假班"}}""")
        val page = openAfterSignUp()
        val qq = page.findViewById<TextView>(R.id.qq_group_number_tv)
        idleUntil("the served QQ group shown") { qq.text.toString() == "课程QQ群：123456" }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.qqShowRl).visibility)
        // Waits until no dialog is still showing, so no loading dialog is open when the button is
        // tapped.
        idleUntil("the loading closed") { ShadowDialog.getShownDialogs().none { it.isShowing } }

        shadowOf(app).clearNextStartedActivities()
        lay(page.window.decorView)
        page.findViewById<View>(R.id.btn_view_course).tapOnScreen()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(CourseHomePageActivity::class.java.name, next.component!!.className)
        // The page is expected to finish itself once it has started the course home.
        assertTrue(page.isFinishing)

        val home = screens.open(CourseHomePageActivity::class.java, next)
        val list = home.findViewById<RecyclerView>(R.id.rv_session)
        idleUntil("the course's sessions listed") { firstRowName(list) == "第1讲 函数的概念" }
        // The progress row must be gone once the course home has its sessions.
        assertEquals(View.GONE, home.findViewById<View>(R.id.rl_progress_course).visibility)
    }

    @Test
    fun aVideoCourseOpensTheVideoHomeWhoseSessionPlaysItsServedVideo() {
        homePage(2)
        // The play reply for s1 supplies the url that the player must receive as video_url.
        backend.answer("v2/lives/courses/c1/sessions/s1/play.json",
                """{"code":0,"msg":"","data":{"params":{"url":"http://video.example/s1.mp4"}}}""")
        val page = openAfterSignUp()
        // Any non-empty group text means the home-page reply has been applied, so the button has
        // its target before the click.
        idleUntil("the home page read") { page.findViewById<TextView>(R.id.qq_group_number_tv).text.isNotEmpty() }
        page.findViewById<View>(R.id.btn_view_course).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(VideoHomePageActivity::class.java.name, next.component!!.className)

        val home = screens.open(VideoHomePageActivity::class.java, next)
        val list = home.findViewById<RecyclerView>(R.id.rv_session)
        idleUntil("the video course's sessions listed") { firstRowName(list) == "第1讲 函数的概念" }
        shadowOf(home).clearNextStartedActivities()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val play = awaitStart { shadowOf(home).nextStartedActivity }
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        // The url comes from the play reply and the title from the home-page reply's course name.
        assertEquals("http://video.example/s1.mp4", play.getStringExtra("video_url"))
        assertEquals("高一数学寒假班", play.getStringExtra("title_name"))
    }

    @Test
    fun whenTheHomePageCannotBeReadTheButtonsStayUnset() {
        // code 1 with null data gives the page no form and no group number.
        backend.answer("v2/lives/courses/c1/home-page.json", """{"code":1,"msg":"课程不存在","data":null}""")
        val page = openAfterSignUp()
        // Waits on the request having been received rather than on a view, since a failed reply
        // leaves nothing to see.
        idleUntil("the home page asked for") { backend.stub.received.any { it.path.endsWith("/c1/home-page") } }
        shadowOf(app).clearNextStartedActivities()
        page.findViewById<View>(R.id.btn_view_course).performClick()
        // A null next activity means the click started nothing.
        assertEquals(null, shadowOf(page).nextStartedActivity)
        assertEquals("", page.findViewById<TextView>(R.id.qq_group_number_tv).text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theAdBannerAfterSignUpClosesOnItsCloseIcon() {
        homePage(1)
        // One ad of mode 1 with a picture, which the page shows in a popup window.
        backend.answer("api/ads/user/plan/list-v2.json", """{"code":0,"msg":"","data":[{"id":"ad1","mode":1,"picUrl":"https://img.example/ad1.png"}]}""")
        openAfterSignUp()
        // The banner is a PopupWindow, not a dialog, so it is read from the application shadow's
        // latest popup.
        idleUntil("the banner shown") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val banner = shadowOf(app).latestPopupWindow
        lay(banner.contentView.rootView)
        // The close icon must already have its drawable; tapping it must dismiss the popup.
        banner.contentView.findViewById<ImageView>(R.id.ib_clear).apply { assertNotNull(drawable) }.tapOnScreen()
        assertFalse(banner.isShowing)
    }
}
