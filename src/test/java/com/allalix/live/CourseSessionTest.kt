/*
 * Walks from the course home page into one session's detail and on to its replays, the video
 * player and the session figures, registering each backend answer before the screen that asks for
 * it opens or resumes. openSession builds the course and home-page answers around a given start
 * time, so whether the session has ended or is still to come follows from the clock when the test
 * runs. Replay taps are repeated by tapReplayUntil because the replays answer arrives
 * asynchronously. Toasts are reset before each test so the latest-toast checks only see this
 * test's messages.
 */
package com.allalix.live

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.error.activity.VideoPlayActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.CourseHomePageActivity
import com.allalix.live.gensee.activity.CourseSessionDetailActivity
import com.allalix.live.gensee.activity.LiveCourseCountActivity
import com.allalix.live.gensee.activity.PlaybackListActivity
import com.allalix.ui.YxButton
import com.allalix.ui.YxListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A session of the course home opens its detail (schedule, teacher); the replays the backend serves for it
 * are listed and play in the video player, and after the session its figures (time in the room, questions, hands,
 * words) open. A session still to come waits for both; a replay not made yet or off the shelves says so.
 */
@RunWith(RobolectricTestRunner::class)
class CourseSessionTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowToast.reset()
    }

    /**
     * start is in epoch ms and the session lasts 3,600,000 ms; mtgKey m1 is the segment the replay
     * and figure paths use (sessions/m1/...).
     */
    private fun openSession(start: Long): CourseSessionDetailActivity {
        backend.answer("v2/lives/courses/c1.json", """{"code":0,"msg":"","data":{"id":"c1","name":"高一数学寒假班"}}""")
        backend.answer("v2/lives/courses/c1/home-page.json", """{"code":0,"msg":"","data":{"name":"高一数学寒假班","form":1,
            "teacher":{"liveTeacherName":"王老师"},"sessions":[{"id":"s1","name":"第1讲 函数的概念","mtgKey":"m1",
            "startTime":$start,"endTime":${start + 3_600_000}}]}}""")
        val home = screens.open(CourseHomePageActivity::class.java,
                Intent(app, CourseHomePageActivity::class.java).putExtra(CourseHomePageActivity.EXTRA_COURSE_ID, "c1"))
        val list = home.findViewById<RecyclerView>(R.id.rv_session)
        // Row 0 exists only after the answer binds, so each poll lays the list out and looks for
        // it again.
        idleUntil("the course's sessions listed") { lay(list); list.findViewHolderForAdapterPosition(0) != null }
        // Starts are read from the home activity's shadow because the row click starts the detail
        // from that activity.
        shadowOf(home).clearNextStartedActivities()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(CourseSessionDetailActivity::class.java.name, next.component!!.className)
        return screens.open(CourseSessionDetailActivity::class.java, next)
    }

    /** Taps the replay button until it acts (it waits for the replays' answer). */
    private fun tapReplayUntil(page: Activity, done: () -> Boolean) {
        val button = page.findViewById<YxButton>(R.id.item_course_playback)
        // Each poll clicks again, so a click made before the answer arrived is simply repeated;
        // done decides when to stop.
        idleUntil("the replay button acted") { button.performClick(); done() }
    }

    @Test
    fun anEndedSessionListsItsReplaysWhichPlayAndOpensItsFigures() {
        // status 1 with two params yields two replay rows; the second row's url is the one the
        // player must receive.
        backend.answer("v2/lives/courses/c1/sessions/m1/replays.json", """{"code":0,"msg":"","data":{"status":1,"type":1,
            "params":[{"name":"第1讲 上半场","startTime":1700000000000,"url":"http://video.example/r1.mp4"},
                      {"name":"第1讲 下半场","startTime":1700001800000,"url":"http://video.example/r2.mp4"}]}}""")
        // Starting 7,200,000 ms ago puts the one-hour session's end an hour in the past.
        val page = openSession(System.currentTimeMillis() - 7_200_000)
        assertEquals("第1讲 函数的概念", page.findViewById<TextView>(R.id.tv_course_session_title).text.toString())
        assertEquals("王老师", page.findViewById<TextView>(R.id.tv_course_session_teacher_name).text.toString())

        shadowOf(page).clearNextStartedActivities()
        // peek leaves the intent queued, so the next line can take it with nextStartedActivity.
        tapReplayUntil(page) { shadowOf(page).peekNextStartedActivity() != null }
        val replays = screens.open(PlaybackListActivity::class.java, shadowOf(page).nextStartedActivity)
        val list = replays.findViewById<RecyclerView>(R.id.mRecyclerView)
        lay(list)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("第1讲 下半场", list.findViewHolderForAdapterPosition(1)!!.itemView
                .findViewById<TextView>(R.id.tv_playback_name).text.toString())
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val play = shadowOf(replays).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        assertEquals("http://video.example/r2.mp4", play.getStringExtra("video_url"))

        // Registered only now, before the figures screen opens and asks for it.
        backend.answer("v2/lives/courses/c1/sessions/m1/stat.json", """{"code":0,"msg":"","data":{"attendanceTime":125000,
            "totalQuestionsCount":5,"finishQuestionsCount":4,"raiseHandCount":2,"calledCount":1,"postCount":7}}""")
        page.findViewById<YxListItem>(R.id.item_course_display_count).performClick()
        val figures = shadowOf(page).nextStartedActivity
        assertEquals(LiveCourseCountActivity::class.java.name, figures.component!!.className)
        val count = screens.open(LiveCourseCountActivity::class.java, figures)
        val time = count.findViewById<TextView>(R.id.tv_live_room_time)
        // attendanceTime 125000 ms is 125 s, shown as 2 minutes and 05 seconds with a zero-padded
        // second count.
        idleUntil("the session's figures shown") { time.text.toString() == "2分05秒" }
        assertEquals("4道", count.findViewById<TextView>(R.id.tv_live_student_complete_count).text.toString())
        assertEquals("7次", count.findViewById<TextView>(R.id.tv_live_disscus_speak_count).text.toString())
    }

    @Test
    fun aComingSessionWaitsForItsFiguresAndAReplayNotMadeOrOffTheShelvesSaysSo() {
        backend.answer("v2/lives/courses/c1/sessions/m1/replays.json",
                """{"code":0,"msg":"","data":{"status":0,"message":"回放将在课后生成"}}""")
        // Starting an hour from now keeps the session ahead, so the figures item shows its waiting
        // text and takes no clicks.
        val page = openSession(System.currentTimeMillis() + 3_600_000)
        val figures = page.findViewById<YxListItem>(R.id.item_course_display_count)
        assertEquals("将在课后生成", figures.rightText.toString())
        assertFalse(figures.hasOnClickListeners())

        // status 0 shows the served message as a toast and relabels the replay button.
        tapReplayUntil(page) { ShadowToast.getTextOfLatestToast() == "回放将在课后生成" }
        assertEquals("回放还未生成", page.findViewById<YxButton>(R.id.item_course_playback).text.toString())

        // status 2 replaces the earlier answer; the session detail is paused and resumed before
        // the button is tapped again under it.
        backend.answer("v2/lives/courses/c1/sessions/m1/replays.json", """{"code":0,"msg":"","data":{"status":2}}""")
        screens.opened.last().pause().resume()
        tapReplayUntil(page) { ShadowToast.getTextOfLatestToast() == "课程已下架，无法进行查看" }
    }
}
