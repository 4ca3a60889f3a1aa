package com.allalix.career

import com.allalix.backendstub.BackendRule
import com.allalix.exam.tapHomeTile
import com.allalix.hfs4p.homepage.awaitStart
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalix.career.school.activity.CareerSchoolActivityNew
import com.allalix.hfs.score.enums.FeatureType
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.texts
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
 * The home shortcut grid's career tile (SYGH) opens the career hub through its route; the
 * hub's class-video page lists the groups and sections the career backend serves, a non-member sees
 * the ticket count the mall serves (in the hub's font), the list's loading goes away and the title
 * bar leaves the screen to the sections.
 */
@RunWith(RobolectricTestRunner::class)
class CareerHubTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        logOut()
    }

    /** Taps the grid tile with the given tag code and opens the screen its route starts. */
    private fun tapTool(tagCode: String): android.app.Activity {
        shadowOf(app).clearNextStartedActivities()
        tapHomeTile("生涯规划", tagCode)
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        val type = Class.forName(opened.component!!.className)
        return screens.open(type as Class<android.app.Activity>, opened)
    }

    @Test
    fun careerTileOpensTheHubWithTheServedClassVideosAndTicketCount() {
        backend.answer("api/m/v2/xt/list.json", """{"code":0,"msg":"","data":{
            "list":[{"_id":"g1","name":"新高考政策","[sections]":[{"id":"s1","name":"选科怎么选","studying_num":120}]}],
            "menuList":[{"_id":"m1","name":"生涯学堂","functionType":2,"subMenu":[{"_id":"g1","name":"新高考政策","functionType":2}]}]}}""")
        backend.answer("v3/grow/ticket/right.json", """{"code":0,"msg":"","data":{"count":3,"exchanged":[]}}""")
        val hub = tapTool(FeatureType.SYGH.tagCode) as CareerSchoolActivityNew
        assertEquals(3, hub.findViewById<ViewPager>(com.allalix.career.R.id.viewpager).adapter!!.count)
        idleUntil("the served section listed") {
            hub.findViewById<ViewPager>(com.allalix.career.R.id.viewpager).findViewById<RecyclerView>(com.allalix.career.R.id.recycleView)
                    ?.let { list -> list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); list.texts().contains("选科怎么选") } == true
        }
        idleUntil("the ticket count shown") { hub.findViewById<TextView>(com.allalix.career.R.id.countTv).text.toString() == "3" }
        idleUntil("the loading closed") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        lay(hub.window.decorView)
        assertTrue(hub.findViewById<View>(com.allalix.career.R.id.couponLayout).isShown)
        val titleBar = hub.findViewById<View>(com.allalix.career.R.id.yxTitleBar)
        assertTrue("the title bar keeps its own height", titleBar.height in 1..(48 * hub.resources.displayMetrics.density).toInt())
    }
}
