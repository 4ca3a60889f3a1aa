/*
 * Drives the lecture detail screen into the video player under a chosen network state and checks
 * what the player shows before and after its tip button. Each test sets the network first with
 * goOnline or goOffline. openLessonPlayer then registers the pack and section-video answers, opens
 * the detail screen, plays one section, and starts the player from the intent the detail screen
 * recorded. The backend rule (order 0) starts before the Screens rule (order 1), so the answers
 * exist before any screen opens.
 */
package com.allalix.hfs.error

import android.net.NetworkCapabilities
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.career.famous.activity.LectureCourseDetailActivity
import com.allalix.hfs.R
import com.allalix.hfs.error.activity.VideoPlayActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.goOffline
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.yxrequest.career.famous.entity.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A playable lesson of a famous-teacher lecture opens the video player with the lesson's served address; on a
 * mobile network the player waits for "继续播放", and without a network it offers a retry and plays nothing.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    private fun openLessonPlayer(): VideoPlayActivity {
        // The pack answer's id p1 matches the COURSE_ID_KEY extra given to the detail screen
        // below. The video answer's src is the address the player should hold once playback is
        // allowed.
        backend.answer("api/v3/micro-course/pack.json", """{"code":0,"msg":"","data":{"_id":"p1","pack_name":"函数精讲","section_num":1}}""")
        backend.answer("api/v2/micro-course/section/video.json", """{"code":0,"msg":"","data":{"src":"http://127.0.0.1:9/s1.mp4"}}""")
        val intent = android.content.Intent(app, LectureCourseDetailActivity::class.java)
                .putExtra(LectureCourseDetailActivity.COURSE_ID_KEY, "p1")
        val detail = screens.open(LectureCourseDetailActivity::class.java, intent)
        detail.playSection(Section(section_name = "第一讲 函数的概念", section_id = "s1"))
        // playSection starts the player asynchronously, so the looper is idled until a
        // started-for-result intent is pending. peek leaves that intent in place, so the next line
        // can still take it with nextStartedActivityForResult.
        idleUntil("the player is started") { shadowOf(detail).peekNextStartedActivityForResult() != null }
        return screens.started(VideoPlayActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent)
    }

    @Test
    fun onAMobileNetworkTheLessonPlaysAfterContinue() {
        goOnline(app, NetworkCapabilities.TRANSPORT_CELLULAR)
        val player = openLessonPlayer()
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.net_work_tip_ll).visibility)
        // On a cellular network the player holds no url until the tip is tapped, so nothing is
        // loaded before the user agrees.
        assertNull(player.videoPlayer.url)
        val tip = player.findViewById<Button>(R.id.tip_btn)
        assertEquals("继续播放", tip.text.toString())
        // This one click sets the served url, shows the section name as the title and hides the
        // tip bar, as the three checks below show.
        tip.performClick()
        assertEquals("http://127.0.0.1:9/s1.mp4", player.videoPlayer.url)
        assertEquals("第一讲 函数的概念", player.videoPlayer.titleTextView.text.toString())
        assertEquals(View.GONE, player.findViewById<View>(R.id.net_work_tip_ll).visibility)
    }

    @Test
    fun withoutANetworkThePlayerOffersARetry() {
        goOffline(app)
        val player = openLessonPlayer()
        // Offline, the same tip button offers a retry instead, and the player still gets no url.
        assertEquals("点击重试", player.findViewById<TextView>(R.id.tip_btn).text.toString())
        assertNull(player.videoPlayer.url)
    }
}
