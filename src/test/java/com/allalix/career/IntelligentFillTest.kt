/*
 * Covers the intelligent volunteer form from the fill page to the form's college list, against a
 * stubbed backend. setUp registers the same answers for both tests: one 理科 category with id 1, two
 * provinces, one major class, three remaining uses and one proposed college. A test opens the fill
 * page, waits for the served values, spends one use through confirmQuery with the score 600, and
 * then checks both the form rows and the query string recorded by the stub. The local row helper
 * lays out a list at a fixed size before it looks up a holder. Tear-down clears the saved
 * province, which the second test sets, and logs out.
 */
package com.allalix.career

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.career.intelligentfill.IntelligentFillActivity
import com.allalix.career.intelligentfill.MyVolunteerFormActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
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
import org.robolectric.shadows.ShadowDialog

/**
 * Intelligent volunteer form. The fill page takes its categories, college areas and remaining uses from the
 * career backend; an area picked in the bottom dialog and a confirmed score spend one use and open the volunteer
 * form, which lists the colleges the backend proposes for those conditions. A user of a new-gaokao province (湖北,
 * 3+1+2) chooses among the first subjects the app ships; physics asks as the science category.
 */
@RunWith(RobolectricTestRunner::class)
class IntelligentFillTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts with no remembered last click.
        forgetTheLastClick()
        // xgk_state 0 with a single category, 理科 (id 1), for the latest year 2024. The first test
        // shows this category; the second test's province replaces it.
        backend.answer("api/bd/v1/scoreline/college/options.json", """{"code":0,"msg":"","data":{"xgk_state":0,
            "latest_year":2024,"options":{"2024":[{"id":"1","name":"理科"}]},"subjects":[]}}""")
        // 浙江省 (id 33) is listed first, so row 0 of the area dialog picks it, and the page shows it
        // as 浙江.
        backend.answer("api/bd/v1/college/options.json", """{"code":0,"msg":"","data":{"options":{
            "province":[{"id":33,"name":"浙江省"},{"id":11,"name":"北京市"}],"type":[{"id":1,"name":"综合"}]}}}""")
        backend.answer("api/v3/major/class/first.json", """{"code":0,"msg":"","data":{"firstClass":{"1":[{"_id":"2","name":"工学"}]}}}""")
        // rest 3 is what the page shows as the remaining uses; confirmQuery then expects 2 after
        // one use.
        backend.answer("api/bd/v1/scoreline/lqpr/zntb/count.json", """{"code":0,"msg":"","data":{"total":5,"count":2,"rest":3}}""")
        // One college with one major; the form numbers both from 1, giving 1.浙江大学 and 1.计算机类.
        backend.answer("api/bd/v2/scoreline/lqpr/zntb.json", """{"code":0,"msg":"","data":{"pageNum":1,"pageSize":10,
            "list":[{"enroll_forward":"浙江大学","data_year":2024,"min_score":"612","major":{"count":1,"[major_name]":[{"name":"计算机类"}]}}]}}""")
    }

    @After
    fun tearDown() {
        UserInfoSPCache.setCareerWxProvince("")
        logOut()
    }

    private fun RecyclerView.row(position: Int): View? {
        // A RecyclerView that has not been laid out has no view holders, so it is laid out at
        // 1080x1920 before each lookup.
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)?.itemView
    }

    @Test
    fun aConfirmedScoreWithAPickedAreaSpendsAUseAndListsTheProposedColleges() {
        val fill = screens.open(IntelligentFillActivity::class.java, Intent(app, IntelligentFillActivity::class.java))
        idleUntil("the served category shown") { fill.findViewById<TextView>(R.id.tvCategoryName).text.toString() == "理科" }
        idleUntil("the remaining uses shown") { fill.findViewById<TextView>(R.id.tvChoiceCount).text.toString() == "剩余查询次数：3次" }

        // Opens the bottom dialog of college areas.
        fill.findViewById<View>(R.id.llSchoolArea).performClick()
        val areas = ShadowDialog.getLatestDialog().window!!.decorView
        // Row 0 is the first served province, id 33.
        areas.findViewById<RecyclerView>(R.id.rvArea).row(0)!!.performClick()
        areas.findViewById<View>(R.id.btnSure).performClick()
        assertEquals("浙江", fill.findViewById<TextView>(R.id.tvCollegeArea).text.toString())

        // Enters 600, confirms the use and opens the form; the count must drop from 3 to 2.
        val form = screens.confirmQuery(fill, R.id.tvChoiceCount, MyVolunteerFormActivity::class.java)
        val list = form.findViewById<RecyclerView>(R.id.rvCollege)
        // Row 0 of the form is a header, so the first college sits at row 1.
        idleUntil("the proposed college listed") { list.row(1)?.findViewById<TextView>(R.id.collegeNameTv)?.text?.toString() == "1.浙江大学" }
        val majors = list.row(1)!!.findViewById<LinearLayout>(R.id.majorsLl)
        assertEquals("1.计算机类", (majors.getChildAt(0) as TextView).text.toString())
        val header = list.row(0)!!
        // The header repeats the picked area.
        assertEquals("浙江", header.findViewById<View>(R.id.includeArea).findViewById<TextView>(R.id.tvValue).text.toString())
        // The first proposal request carries the area id 33, the category id 1 and the score 600.
        val sent = backend.stub.received.first { it.path == "/api/bd/v2/scoreline/lqpr/zntb" }.query!!
        assertTrue(sent, sent.contains("college.province=33") && sent.contains("category=1") && sent.contains("score=600"))
    }

    @Test
    fun aNewGaokaoProvinceUserAsksWithTheShippedFirstSubject() {
        // With 湖北 saved, the category label becomes 选科 and the first subject, 物理, is chosen, even
        // though the served options hold only 理科.
        UserInfoSPCache.setCareerWxProvince("湖北")
        val fill = screens.open(IntelligentFillActivity::class.java, Intent(app, IntelligentFillActivity::class.java))
        idleUntil("the remaining uses shown") { fill.findViewById<TextView>(R.id.tvChoiceCount).text.toString() == "剩余查询次数：3次" }
        idleUntil("the shipped first subject shown") { fill.findViewById<TextView>(R.id.tvCategoryName).text.toString() == "物理" }
        assertEquals("选科", fill.findViewById<TextView>(R.id.categoryTypeTv).text.toString())

        val form = screens.confirmQuery(fill, R.id.tvChoiceCount, MyVolunteerFormActivity::class.java)
        val list = form.findViewById<RecyclerView>(R.id.rvCollege)
        idleUntil("the proposed college listed") { list.row(1)?.findViewById<TextView>(R.id.collegeNameTv)?.text?.toString() == "1.浙江大学" }
        val sent = backend.stub.received.first { it.path == "/api/bd/v2/scoreline/lqpr/zntb" }.query!!
        // Physics is sent as category=2, not as the served option's id 1.
        assertTrue(sent, sent.contains("category=2"))
    }
}
