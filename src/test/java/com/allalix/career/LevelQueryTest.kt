/*
 * Covers the score-to-rank lookup page against a stubbed backend. setUp serves one year, 2024,
 * with 物理类 (id 7) listed first, and a two-row page in which the 600 row has rank 1260. The career
 * VIP role decides whether a search sends the query or opens CareerVipActivity; the first test
 * sets it to 3 and tear-down resets it to 0. The third test serves pages that each claim to be
 * page 2. It then runs the main looper by hand to check that a page above is requested only once
 * while it is still loading.
 */
package com.allalix.career

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.career.level.LevelQueryActivity
import com.allalix.career.vip.activity.CareerVipActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.Screens
import org.junit.After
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
 * Score-to-rank lookup. The year and category options come from the career backend; a score entered by a
 * career VIP is sent with the query and the row holding it is shown; a user without the professional edition is
 * sent to the VIP page instead.
 */
@RunWith(RobolectricTestRunner::class)
class LevelQueryTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetTheLastClick()
        // The first year and its first category become the defaults, year=2024 and category=7.
        backend.answer("api/bd/v1/scoreline/level/options.json",
                """{"code":0,"msg":"","data":{"options":{"2024":[{"id":7,"name":"物理类"},{"id":8,"name":"历史类"}]}}}""")
        // Row 1 is the 600 row: rank 1260, range 1201-1260.
        backend.answer("api/bd/v1/scoreline/level.json", """{"code":0,"msg":"","data":{"pageNum":1,"pageNums":[1],
            "list":[{"min_score":"601","max_score":"601","rank":"1200","rank_area":"1150-1200","count":50},
                    {"min_score":"600","max_score":"600","rank":"1260","rank_area":"1201-1260","count":60}]}}""")
    }

    @After
    fun tearDown() {
        // Returns the role to 0, the state the non-VIP test relies on.
        UserInfoSPCache.setCareerVipRole(0)
        logOut()
    }

    private fun open(): LevelQueryActivity =
            screens.open(LevelQueryActivity::class.java, Intent(app, LevelQueryActivity::class.java))

    @Test
    fun aVipsScoreIsQueriedAndItsRankShown() {
        // Role 3 is the value this test uses for a career VIP.
        UserInfoSPCache.setCareerVipRole(3)
        val page = open()
        idleUntil("the served year shown") { page.findViewById<TextView>(R.id.tvYear).text.toString() == "2024" }
        assertEquals("物理类", page.findViewById<TextView>(R.id.tvCategory).text.toString())
        page.findViewById<EditText>(R.id.etInputScore).setText("600")
        // etSearch is tapped as the search button.
        page.findViewById<View>(R.id.etSearch).performClick()
        idleUntil("the query with the score sent") {
            backend.stub.received.any { it.path == "/api/bd/v1/scoreline/level" && it.query?.contains("score=600") == true }
        }
        val query = backend.stub.received.first { it.query?.contains("score=600") == true }.query!!
        // Besides the score, the query carries the default year, the first category id 7 and page
        // 1.
        assertTrue(query, query.contains("year=2024") && query.contains("category=7") && query.contains("pageNum=1"))
        val list = page.findViewById<RecyclerView>(R.id.rvLevelResult)
        idleUntil("the served rows listed") { list.row(1) != null }
        assertEquals("1260", list.row(1)!!.findViewById<TextView>(R.id.tvPlace).text.toString())
        assertEquals("1201-1260", list.row(1)!!.findViewById<TextView>(R.id.tvPlaceSection).text.toString())
    }

    @Test
    fun withoutTheProfessionalEditionSearchingOpensTheVipPage() {
        val page = open()
        idleUntil("the served year shown") { page.findViewById<TextView>(R.id.tvYear).text.toString() == "2024" }
        // Without the professional edition the page shows its open-VIP prompt.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tvOpenVip).visibility)
        page.findViewById<EditText>(R.id.etInputScore).setText("600")
        shadowOf(page).clearNextStartedActivities()
        page.findViewById<View>(R.id.etSearch).performClick()
        assertEquals(CareerVipActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // The search sent no query with the score.
        assertTrue(backend.stub.received.none { it.query?.contains("score=600") == true })
    }

    @Test
    fun theRowsAboveAreAskedForOnceWhileTheyLoad() {
        // Thirty rows, with scores 640 down to 611 and ranks 0 to 29.
        val rows30 = (0 until 30).joinToString(",") { """{"min_score":"${640 - it}","max_score":"${640 - it}","rank":"$it","rank_area":"","count":1}""" }
        // Replaces setUp's answer, and every answer claims page 2, so each request adds 30 more
        // rows.
        backend.answer("api/bd/v1/scoreline/level.json", """{"code":0,"msg":"","data":{"pageNum":2,"pageNums":[2],"list":[$rows30]}}""")
        val page = open()
        val list = page.findViewById<RecyclerView>(R.id.rvLevelResult)
        val rows = list.adapter as LevelQueryActivity.FormDetailAdapter
        val sent = { backend.stub.received.count { it.path == "/api/bd/v1/scoreline/level" } }
        // The list begins at page 2, so its top row asks for the page above, which lands above the rows shown.
        idleUntil("the page above listed") { rows.data.size == 60 }
        // Two requests so far: the first page and the page above.
        assertEquals(2, sent())
        // Up to the top, which asks again; then down and back up before that answer is handled (the main looper
        // is not run meanwhile).
        list.scrollBy(0, -6000)
        // Waits up to 10 seconds of wall time without running the main looper, so the third answer
        // stays unhandled during the scrolls below.
        val end = System.currentTimeMillis() + 10_000
        while (sent() < 3 && System.currentTimeMillis() < end) Thread.sleep(20)
        // Reaching the top sent the third request.
        assertEquals(3, sent())
        // Down and back to the top while that answer is pending; a repeated request here would
        // raise the count to 4.
        list.scrollBy(0, 3000)
        list.scrollBy(0, -3000)
        // 90 rows are three pages of 30.
        idleUntil("the next page above listed") { rows.data.size >= 90 }
        // Gives any extra request time to go out, then runs the main looper to handle its answer
        // before the counts are checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, sent())
        // No fourth page was added.
        assertEquals(90, rows.data.size)
    }
}
