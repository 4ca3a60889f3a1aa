/*
 * Covers the member check on the career hub's interpretation tiles, with no backend answers
 * registered. Each test opens the hub, takes its single CareerCpjdFragment, lays out the tile list
 * and clicks the first of its five tiles. Membership comes only from the IS_MEMBER flag in
 * StudentInfoSPCache: the member test sets it, and tear-down resets it. The member's start is read
 * from the hub, while the non-member's start is polled on both the hub and the application.
 */
package com.allalix.career

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.career.elective.activity.GuideVideoActivity
import com.allalix.career.school.activity.CareerSchoolActivityNew
import com.allalix.career.school.fragment.CareerCpjdFragment
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The career hub's third tab lists the evaluation-interpretation videos; for a member a
 * tile opens its video page, anyone else is sent to buy membership instead.
 */
@RunWith(RobolectricTestRunner::class)
class InterpretationVideosTest {
    /**
     * No BackendRule here, so the tiles and the video title must come from the app itself.
     */
    @get:Rule val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A parent with a bound student, as after the binding.
        HfsCommonPref.setCommonFlag(true)
    }

    @After
    fun tearDown() {
        // Reset, because the member test sets it and the flag is shared preference state.
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, false)
        logOut()
    }

    /** Opens the hub and taps the first interpretation tile; returns the hub. */
    private fun tapFirstInterpretation(): CareerSchoolActivityNew {
        val hub = screens.open(CareerSchoolActivityNew::class.java)
        // single() fails if the hub holds none or several of these fragments.
        val tab = hub.supportFragmentManager.fragments.filterIsInstance<CareerCpjdFragment>().single()
        val tiles = tab.requireView().findViewById<RecyclerView>(R.id.entrCpjd)
        // Laid out so holders exist for the click on position 0.
        tiles.measure(1080, 1920); tiles.layout(0, 0, 1080, 1920)
        assertEquals(5, tiles.adapter!!.itemCount)
        // Stale starts are cleared on the application; the member test reads the hub's own shadow.
        shadowOf(app).clearNextStartedActivities()
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return hub
    }

    @Test
    fun aMemberOpensTheInterpretationVideo() {
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
        val hub = tapFirstInterpretation()
        val opened = shadowOf(hub).nextStartedActivity
        assertEquals(GuideVideoActivity::class.java.name, opened.component!!.className)
        val video = screens.open(GuideVideoActivity::class.java, opened)
        // The first tile's video page carries its title.
        assertEquals("生涯准备度测评解读", video.findViewById<TextView>(R.id.contentTitle).text.toString())
    }

    @Test
    fun aNonMemberIsSentToBuyMembership() {
        val hub = tapFirstInterpretation()
        // Either the hub or the application may record the purchase start, so both are polled.
        val opened = awaitStart { shadowOf(hub).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertNotEquals(GuideVideoActivity::class.java.name, opened.component!!.className)
        // The purchase screen is recognized by its event id extra, not by its class.
        assertEquals("sycp_cpjd_bf_pay", opened.getStringExtra("extra_event_id"))
    }
}
