/*
 * Drives the rank query page and its result page under Robolectric, with every backend reply
 * canned by BackendRule in setUp. The first test opens the query page in rank mode and waits for
 * the served year. It checks that an empty rank starts nothing and that a typed rank starts the
 * result page with that rank. It then opens the result page from the captured intent and checks
 * what was posted to the college search. The second test uses screen-level taps and drags to pull
 * the result list up twice, then reads the page number out of each posted body.
 */
package com.allalix.career

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.career.voluntaryfill.activity.QueryUniversityByRankOrScoreActivity
import com.allalix.career.voluntaryfill.activity.QueryUniversityResultActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Universities by rank. The query page takes its years and categories from the career backend; a rank sends
 * the result page off with the chosen year, category and rank span, and the result page lists the universities the
 * backend finds for that rank window.
 */
@RunWith(RobolectricTestRunner::class)
class QueryUniversityByRankTest {
    /**
     * The lower order makes BackendRule the outer rule, so the stub is up before Screens starts
     * and is still up while Screens finishes.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetTheLastClick()
        // The options are keyed by "2024", the same value as latest_year, and 2024 is the year the
        // page is expected to show. Their first entry, 理科, is the category the first test asserts
        // right after.
        backend.answer("api/bd/v1/scoreline/college/options.json", """{"code":0,"msg":"","data":{"gk_year":2025,
            "latest_year":2024,"xgk_state":0,"tb_type":1,"options":{"2024":[{"id":1,"name":"理科"},{"id":2,"name":"文科"}]},
            "subjects":[]}}""")
        backend.answer("api/bd/v1/college/options.json", """{"code":0,"msg":"","data":{}}""")
        // Every search request gets this same one-row reply. In the pull-up test, each page
        // therefore adds exactly one row to the list.
        backend.answer("api/bd/v1/scoreline/college.post.json", """{"code":0,"msg":"","data":{"pageNum":1,"pageSize":10,
            "pageTotal":1,"total":1,"list":[{"archive_rank":"5200","archive_score":"612","batch_name":"本科一批",
            "college":{"name":"浙江大学","badge":"","is_985":true},"major":{"count":12}}]}}""")
    }

    @After
    fun tearDown() {
        // The pull-up test sets the role to 3, and resetting it here keeps that value from
        // carrying into the next test.
        UserInfoSPCache.setCareerVipRole(0)
        logOut()
    }

    @Test
    fun aRankOpensTheUniversitiesFoundForIt() {
        val query = screens.open(QueryUniversityByRankOrScoreActivity::class.java,
                android.content.Intent(app, QueryUniversityByRankOrScoreActivity::class.java)
                        .putExtra(QueryUniversityByRankOrScoreActivity.queryTypeKey, QueryUniversityByRankOrScoreActivity.RANK_QUERY_TYPE))
        idleUntil("the served year shown") { query.findViewById<TextView>(R.id.yearTv).text.toString() == "2024" }
        assertEquals("理科", query.findViewById<TextView>(R.id.categoryTv).text.toString())

        // No rank yet: nothing opens.
        shadowOf(query).clearNextStartedActivities()
        query.findViewById<View>(R.id.queryBt).performClick()
        assertEquals("请先输入位次", ShadowToast.getTextOfLatestToast())
        // The started-activity queue was cleared just before the click, so a null here means this
        // click started nothing.
        assertNull(shadowOf(query).nextStartedActivity)

        query.findViewById<EditText>(R.id.queryEt).setText("5000")
        // Called again between the two clicks on queryBt, as setUp also calls it before each test.
        forgetTheLastClick()
        query.findViewById<View>(R.id.queryBt).performClick()
        val opened = shadowOf(query).nextStartedActivity
        assertEquals(QueryUniversityResultActivity::class.java.name, opened.component!!.className)
        // The rank travels as the typed text, not as a number.
        assertEquals("5000", opened.getStringExtra("key_query_content"))

        // Opening the result page from the captured intent hands it the exact extras the query
        // page built.
        val result = screens.open(QueryUniversityResultActivity::class.java, opened)
        val list = result.findViewById<RecyclerView>(R.id.universityRv)
        idleUntil("the found university listed") { list.row(0)?.findViewById<TextView>(R.id.universityNameTv)?.text?.toString() == "浙江大学" }
        // single() fails if the result page sent the search zero times or more than once.
        val sent = backend.stub.bodiesSentTo("/api/bd/v1/scoreline/college").single()
        // Either serialisation of the year, string or number, passes. The body doubles as the
        // failure message.
        assertTrue(sent, sent.contains("\"year\":\"2024\"") || sent.contains("\"year\":2024"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun eachPullUpAsksForTheNextPageOfUniversities() {
        // Set before the query page opens; tearDown puts it back to 0.
        UserInfoSPCache.setCareerVipRole(3)
        val query = screens.open(QueryUniversityByRankOrScoreActivity::class.java,
                android.content.Intent(app, QueryUniversityByRankOrScoreActivity::class.java)
                        .putExtra(QueryUniversityByRankOrScoreActivity.queryTypeKey, QueryUniversityByRankOrScoreActivity.RANK_QUERY_TYPE))
        idleUntil("the served year shown") { query.findViewById<TextView>(R.id.yearTv).text.toString() == "2024" }
        query.findViewById<EditText>(R.id.queryEt).setText("5000")
        // In these tests, each tapOnScreen or dragUpOnScreen is preceded by a lay of the decor
        // view it acts in.
        lay(query.window.decorView)
        query.findViewById<View>(R.id.queryBt).tapOnScreen()
        val result = screens.open(QueryUniversityResultActivity::class.java, shadowOf(query).nextStartedActivity)
        val list = result.findViewById<RecyclerView>(R.id.universityRv)
        idleUntil("the found university listed") { list.row(0) != null }

        // Worked case: page 1 leaves one row, the first drag must bring the count to 2, and the
        // second to 3. Each drag waits for its own page before the next lay and drag.
        for (rows in 2..3) {
            lay(result.window.decorView)
            list.row(0)!!.dragUpOnScreen(800f)
            idleUntil("page $rows listed") { list.adapter!!.itemCount == rows }
        }
        // Pulls the pageNum digits from each posted body in send order; a body without pageNum
        // makes the !! throw. The expected ["1","2","3"] means the first load plus one request per
        // drag, with no repeats.
        val pages = backend.stub.bodiesSentTo("/api/bd/v1/scoreline/college").map { Regex("\"pageNum\":(\\d+)").find(it)!!.groupValues[1] }
        assertEquals(listOf("1", "2", "3"), pages)
    }
}
