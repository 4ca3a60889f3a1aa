/*
 * Each test opens the member center through its route, follows "全部评价" and waits for the first
 * page's list. setUp stubs the review list and review posting once, and those answers serve every
 * request. Membership is written straight into StudentInfoSPCache by the tests that need it.
 * tearDown destroys the screens, logs out and clears membership so nothing carries into the next
 * test. Started activities are taken from the application's shadow queue and opened with
 * Screens.started.
 */
package com.allalix.user.member

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.openMemberCenter
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.user.member.activity.DetailedReviewActivity
import com.allalix.user.member.activity.MemberWriteActivity
import com.allalix.user.member.activity.UseReviewActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The member center's "全部评价" opens the reviews of each member function, as the backend
 * lists them; a review opens in full, and a member rates and writes one, which is sent to the backend.
 */
@RunWith(RobolectricTestRunner::class)
class MemberReviewsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The file is named by path only, so every list query, whatever its functionPoint or
        // limit, gets these two reviews with total 2.
        backend.answer("v2/mapi/activities/function-comments/list.json", """{"code":0,"msg":"","data":{"total":2,"avgScore":4.5,
            "comments":[{"name":"王**","schoolName":"一中","comment":"成绩分析很清楚","score":5,"commentTime":1700000000000,"functionPoint":1,"anchor":"a1"},
                        {"name":"赵**","schoolName":"二中","comment":"报告一目了然","score":4,"commentTime":1700000000000,"functionPoint":1,"anchor":"a2"}]}}""")
        backend.answer("v2/mapi/activities/function-comments.json", """{"code":0,"msg":""}""")
        HfsCommonPref.setCommonFlag(true)
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        logOut()
        // Cleared here so a test that never sets membership, such as the non-member one, sees
        // false whatever ran before it.
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, false)
    }

    /** Opens the member center through its route and taps "全部评价"; returns the reviews screen. */
    private fun openTheReviews(): UseReviewActivity {
        val center = openMemberCenter(screens)
        center.findViewById<View>(R.id.tv_all_review).performClick()
        // nextStartedActivity takes the oldest start from the application's queue, so each call
        // picks up the start caused by the preceding click.
        return screens.started(UseReviewActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    private fun reviewList(screen: UseReviewActivity): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.rl_review)
        // Two reviews give three rows: child 0 holds the "全部评价(2)" count, and children 1 and 2 are
        // the reviews. Waiting on childCount as well makes sure the rows are laid out, not just
        // counted by the adapter.
        idleUntil("the first function's reviews listed") { (list.adapter?.itemCount ?: 0) == 3 && list.childCount == 3 }
        return list
    }

    @Test
    fun aMemberReadsTheReviewsOpensOneAndWritesHisOwn() {
        // membership is the test's own word
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
        val reviews = openTheReviews()
        val list = reviewList(reviews)
        // the center's three latest; the first page is the score report's and the pager prepares the next (the error book's)
        assertEquals(listOf("functionPoint=1&limit=10", "functionPoint=2&limit=10", "limit=3"),
                stub.received.filter { it.path == "/v2/mapi/activities/function-comments/list" }.mapNotNull { it.query }.sorted())
        assertEquals("全部评价(2)", list.getChildAt(0).findViewById<TextView>(R.id.tv_review_num).text.toString())
        // Child 2 is the second review, so the detail screen shows its comment "报告一目了然".
        list.getChildAt(2).performClick()
        val detail = screens.started(DetailedReviewActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("报告一目了然", detail.findViewById<TextView>(R.id.tv_comment).text.toString())
        assertEquals("续费会员", detail.findViewById<TextView>(R.id.bottom_text_view).text.toString())

        // For a member, the button at the right of the title bar starts the write screen.
        reviews.findViewById<View>(R.id.yx_btn_right_b).performClick()
        val write = screens.started(MemberWriteActivity::class.java, shadowOf(app).nextStartedActivity)
        write.findViewById<RatingBar>(R.id.rb).rating = 4f
        write.findViewById<EditText>(R.id.edit_member_write_review).setText("成绩报告的分析很细致，很有帮助")
        write.findViewById<EditText>(R.id.edit_member_write_telphone).setText("13800000000")
        write.findViewById<View>(R.id.btn_member_write).performClick()
        idleUntil("the review sent") { stub.bodiesSentTo("/v2/mapi/activities/function-comments").isNotEmpty() }
        val sent = JSONObject(stub.bodiesSentTo("/v2/mapi/activities/function-comments").single())
        // The first tab's functionPoint, 1 in its list query, is the one the written review
        // carries.
        assertEquals(1, sent.getInt("functionPoint"))
        assertEquals(4, sent.getInt("score"))
        assertEquals("成绩报告的分析很细致，很有帮助", sent.getString("comment"))
        assertEquals("13800000000", sent.getString("phone"))
        idleUntil("the write screen closes") { write.isFinishing }
    }

    @Test
    fun aNonMemberIsNotLetInToWrite() {
        val reviews = openTheReviews()
        reviewList(reviews)
        reviews.findViewById<View>(R.id.yx_btn_right_b).performClick()
        // Idling lets anything the click posted run before checking that nothing was started.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("请绑定会员", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aMemberOnTheKnowledgeBaseTabWritesAReviewOfTheKnowledgeBase() {
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
        val reviews = openTheReviews()
        reviewList(reviews)
        lay(reviews.window.decorView)
        // Laid out first so the tab found by its text has coordinates to tap.
        reviews.findViewById<View>(R.id.tabs).withText("知识库")!!.tapOnScreen()
        idleUntil("the knowledge base's reviews asked for") {
            // The request with functionPoint=5 shows the tab switch has taken effect before
            // writing starts.
            stub.received.any { it.path == "/v2/mapi/activities/function-comments/list" && it.query == "functionPoint=5&limit=10" }
        }
        reviews.findViewById<View>(R.id.yx_btn_right_b).performClick()
        val write = screens.started(MemberWriteActivity::class.java, shadowOf(app).nextStartedActivity)
        write.findViewById<RatingBar>(R.id.rb).rating = 5f
        write.findViewById<EditText>(R.id.edit_member_write_review).setText("知识库的讲解很全面，孩子爱看")
        write.findViewById<EditText>(R.id.edit_member_write_telphone).setText("13800000000")
        write.findViewById<View>(R.id.btn_member_write).performClick()
        idleUntil("the review sent") { stub.bodiesSentTo("/v2/mapi/activities/function-comments").isNotEmpty() }
        // The knowledge-base tab's functionPoint, 5, goes through the write screen into the posted
        // body.
        assertEquals(5, JSONObject(stub.bodiesSentTo("/v2/mapi/activities/function-comments").single()).getInt("functionPoint"))
    }
}
