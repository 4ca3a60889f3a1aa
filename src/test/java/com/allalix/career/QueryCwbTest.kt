/*
 * Covers the reach/match/safety query from the query page to the result list, against a stubbed
 * backend. setUp serves one 理科 category (id 1), one batch 本科批 (id 11), three remaining uses and
 * one rated college; the third test replaces the category answer with a 3+1+2 one. Each test waits
 * for the served batch and uses, then spends one use through confirmQuery with the score 600. The
 * result request is a POST, so the test checks the JSON bodies the stub recorded rather than query
 * strings. Tear-down clears the province that the second test saves, then logs out.
 */
package com.allalix.career

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.career.cwb.activity.CwbResultActivity
import com.allalix.career.cwb.activity.QueryCwbActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.tapOnScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.bigkoo.pickerview.view.OptionsPickerView
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Reach/match/safety. The query page takes its category, batch and remaining uses from the career backend;
 * a confirmed query spends one use and opens the result page, which lists the colleges the backend rates. A user of a
 * new-gaokao province (湖北, 3+1+2) chooses among the first subjects the app ships; physics queries as the science
 * category.
 */
@RunWith(RobolectricTestRunner::class)
class QueryCwbTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts with no remembered last click.
        forgetTheLastClick()
        // xgk_state 0 with the single category 理科 (id 1).
        backend.answer("api/bd/v1/scoreline/college/options.json", """{"code":0,"msg":"","data":{"xgk_state":0,
            "latest_year":2024,"options":{"2024":[{"id":"1","name":"理科"}]},"subjects":[]}}""")
        // The only batch, 本科批 (id 11), becomes the selected one.
        backend.answer("api/bd/v1/scoreline/lqpr/options.json", """{"code":0,"msg":"","data":{"options":[{"id":"11","name":"本科批"}]}}""")
        // rest 3 is shown as the remaining uses; confirmQuery expects 2 after one use.
        backend.answer("api/bd/v1/scoreline/lqpr/cwb/count.json", """{"code":0,"msg":"","data":{"total":5,"count":2,"rest":3}}""")
        // The answer to the POST holds one rated college.
        backend.answer("api/bd/v1/scoreline/lqpr/cwb.post.json", """{"code":0,"msg":"","data":{"pageNum":1,"pageSize":10,
            "list":[{"enroll_forward":"浙江大学","batch_name":"本科批","min_score":"612","data_year":2024,"pr":55,"college":{"province":"浙江"}}]}}""")
    }

    @After
    fun tearDown() {
        // Reset, because the second test saves 湖北.
        UserInfoSPCache.setCareerWxProvince("")
        logOut()
    }

    @Test
    fun aConfirmedQuerySpendsAUseAndListsTheRatedColleges() {
        val query = screens.open(QueryCwbActivity::class.java, Intent(app, QueryCwbActivity::class.java))
        idleUntil("the served batch shown") { query.findViewById<TextView>(R.id.batchName).text.toString() == "本科批" }
        assertEquals("理科", query.findViewById<TextView>(R.id.categoryName).text.toString())
        idleUntil("the remaining uses shown") { query.findViewById<TextView>(R.id.tvCwbCount).text.toString() == "剩余查询次数：3次" }

        // Enters 600, confirms the use and opens the result page.
        val result = screens.confirmQuery(query, R.id.tvCwbCount, CwbResultActivity::class.java)
        val list = result.findViewById<RecyclerView>(R.id.rvCwbResult)
        idleUntil("the rated college listed") { list.row(0)?.findViewById<TextView>(R.id.tvSchoolName)?.text?.toString() == "浙江大学" }
        val sent = backend.stub.bodiesSentTo("/api/bd/v1/scoreline/lqpr/cwb").first()
        // The body sends the score as the string "600" and the batch as its id 11.
        assertTrue(sent, sent.contains("\"score\":\"600\"") && sent.contains("\"batch\":\"11\""))
    }

    @Test
    fun aNewGaokaoProvinceUserQueriesWithTheShippedFirstSubject() {
        // With 湖北 saved, the page labels its category 选科 and picks the first subject, 物理.
        UserInfoSPCache.setCareerWxProvince("湖北")
        val query = screens.open(QueryCwbActivity::class.java, Intent(app, QueryCwbActivity::class.java))
        idleUntil("the served batch shown") { query.findViewById<TextView>(R.id.batchName).text.toString() == "本科批" }
        assertEquals("选科", query.findViewById<TextView>(R.id.categoryTypeTv).text.toString())
        assertEquals("物理", query.findViewById<TextView>(R.id.categoryName).text.toString())
        idleUntil("the remaining uses shown") { query.findViewById<TextView>(R.id.tvCwbCount).text.toString() == "剩余查询次数：3次" }

        val result = screens.confirmQuery(query, R.id.tvCwbCount, CwbResultActivity::class.java)
        val list = result.findViewById<RecyclerView>(R.id.rvCwbResult)
        idleUntil("the rated college listed") { list.row(0)?.findViewById<TextView>(R.id.tvSchoolName)?.text?.toString() == "浙江大学" }
        val sent = backend.stub.bodiesSentTo("/api/bd/v1/scoreline/lqpr/cwb").first()
        // Physics is posted as category "2".
        assertTrue(sent, sent.contains("\"category\":\"2\""))
    }

    @Test
    fun aThreeOneTwoUserWhoPicksHistoryQueriesTheHistoryCategory() {
        // Registered after setUp's answer for the same path; the test expects this one to be
        // served. It offers two subjects, physics and history, under xgk_state 1.
        backend.answer("api/bd/v1/scoreline/college/options.json", """{"code":0,"msg":"","data":{"xgk_state":1,"xgk_type":"3+1+2",
            "latest_year":2024,"options":{"2024":[{"id":"14","name":"物理类"}]},
            "subjects":[{"en":"physics","zh":"物理"},{"en":"history","zh":"历史"}]}}""")
        val query = screens.open(QueryCwbActivity::class.java, Intent(app, QueryCwbActivity::class.java))
        idleUntil("the served batch shown") { query.findViewById<TextView>(R.id.batchName).text.toString() == "本科批" }
        // The first served subject is chosen at first.
        assertEquals("物理", query.findViewById<TextView>(R.id.categoryName).text.toString())
        idleUntil("the remaining uses shown") { query.findViewById<TextView>(R.id.tvCwbCount).text.toString() == "剩余查询次数：3次" }

        // Laid out so tapOnScreen hits the row at its real position.
        lay(query.window.decorView)
        // The kind row opens the subject picker.
        query.findViewById<View>(R.id.llKind).tapOnScreen()
        // The private optionsDialog is read by reflection to turn its wheel.
        val picker = QueryCwbActivity::class.java.getDeclaredField("optionsDialog").apply { isAccessible = true }.get(query) as OptionsPickerView<*>
        // The wheel turned to the second subject.
        picker.setSelectOptions(1, 0, 0)
        // The last click is forgotten again between the tap that opened the picker and the finish
        // tap.
        forgetTheLastClick()
        // Laid out again so the picker's finish button has a position on screen.
        lay(query.window.decorView)
        picker.rootView.findViewById<View>(R.id.tv_finish).tapOnScreen()
        // Finishing the picker shows the second subject.
        assertEquals("历史", query.findViewById<TextView>(R.id.categoryName).text.toString())
        // Picking history asks for its batches with category=13, an id that is not among the
        // served options.
        idleUntil("the history batches asked for") { backend.stub.received.any { it.path == "/api/bd/v1/scoreline/lqpr/options" && it.query == "category=13" } }

        // The last click is forgotten again before confirmQuery's taps.
        forgetTheLastClick()
        val result = screens.confirmQuery(query, R.id.tvCwbCount, CwbResultActivity::class.java)
        val list = result.findViewById<RecyclerView>(R.id.rvCwbResult)
        idleUntil("the rated college listed") { list.row(0)?.findViewById<TextView>(R.id.tvSchoolName)?.text?.toString() == "浙江大学" }
        val sent = backend.stub.bodiesSentTo("/api/bd/v1/scoreline/lqpr/cwb").first()
        // The body carries category 13 and the subject's en name, history.
        assertTrue(sent, sent.contains("\"category\":\"13\"") && sent.contains("\"subjects\":\"history\""))
    }
}
