/*
 * Opens LiveCalendarActivity with today's entry and one session that began ten minutes ago.
 * Tapping that session must start CCLiveActivity, and the room is then opened from that same
 * intent. In the room the test checks the waiting message, sends one chat message and leaves
 * through the exit dialog. Finally it waits for a POST to the session's statistics path whose body
 * counts that single post.
 */
package com.allalix.live

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.Screens
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.LiveCalendarActivity
import com.allalix.live.gensee.cclive.live.CCLiveActivity
import com.allalix.live.gensee.component.InputView
import java.time.Duration
import java.util.Calendar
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
 * The course home's live room: a session of the calendar that is on now enters the CC live room (CCLiveActivity). With the CC
 * SDK a stand-in, no room is joined: the room waits for the teacher. Leaving it (back, then confirm) sends what the
 * user did there, such as the chat messages written.
 */
@RunWith(RobolectricTestRunner::class)
class CCLiveTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Zero-padded year/month/day; Calendar.MONTH counts from 0, so January's 0 becomes "01".
     */
    private fun dayKey(c: Calendar) = String.format("%04d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE))

    @Test
    fun aSessionOnNowEntersTheLiveRoomWhichWaitsForTheTeacherAndLeavingSendsWhatTheUserDid() {
        // The start is 600,000 ms (10 minutes) before now and the end is 3,600,000 ms after the
        // start, so now falls inside the session.
        val start = System.currentTimeMillis() - 600_000
        // Today's key with count 1 makes the calendar list today's session.
        backend.answer("v2/lives/sessions/everyday.json", """{"code":0,"msg":"","data":[{"date":"${dayKey(Calendar.getInstance())}","count":1}]}""")
        backend.answer("v2/lives/sessions/period.json", """{"code":0,"msg":"","data":[{"sessions":[{"courseId":"c1","mtgKey":"m1",
            "courseName":"高一数学寒假班","subject":"数学","isSignedUp":1,"currentSessionNo":3,"totalSessionCount":8,
            "currentSessionStartTime":$start,"currentSessionEndTime":${start + 3_600_000}}]}]}""")
        val calendar = screens.open(LiveCalendarActivity::class.java, Intent(app, LiveCalendarActivity::class.java))
        val sessions = calendar.findViewById<ViewGroup>(R.id.ll_course_content)
        idleUntil("today's session listed") { sessions.childCount == 1 }
        // Cleared so the next started activity is the one the session click starts.
        shadowOf(calendar).clearNextStartedActivities()
        sessions.getChildAt(0).performClick()
        val next = shadowOf(calendar).nextStartedActivity
        assertEquals(CCLiveActivity::class.java.name, next.component!!.className)

        // The room is opened from the intent the calendar built, keeping its course and session
        // extras.
        val room = screens.open(CCLiveActivity::class.java, next)
        // 600 ms of looper time lets delayed work run; "继续观看" is tapped only if that prompt
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        textViews(room.findViewById(R.id.live_room_layout)).firstOrNull { it.text.toString() == "继续观看" }?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The waiting text must be both present and shown.
        assertTrue("the room waits for the teacher",
                textViews(room.window.decorView).any { it.text.toString() == "老师还没有开始上课，请稍候" && it.isShown })

        // Tapping the hint opens the input view, where one message is typed and sent.
        textViews(room.findViewById(R.id.live_room_layout)).first { it.text.toString() == "说点什么…" }.performClick()
        val input = room.findViewById<InputView>(R.id.input_view)
        assertEquals(View.VISIBLE, input.visibility)
        input.editView.setText("老师好")
        textViews(input).first { it.text.toString() == "发送" }.performClick()

        // Back does not close the room at once; it shows a confirm dialog.
        room.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(textViews(exit.window!!.decorView).any { it.text.toString() == "确定退出直播间吗？" })
        textViews(exit.window!!.decorView).first { it.text.toString() == "确定" }.performClick()
        assertTrue(room.isFinishing)
        // c1 and m1 come from courseId and mtgKey in the period answer.
        idleUntil("what the user did sent") { backend.stub.received.any { it.path.endsWith("/courses/c1/sessions/m1/statistics") } }
        val sent = backend.stub.received.first { it.path.endsWith("/statistics") }
        assertEquals("POST", sent.method)
        // postCount 1 matches the one chat message sent.
        assertTrue(sent.body, sent.body.contains("\"postCount\":1"))
    }
}
