/*
 * Drives the member center screen under Robolectric against canned backend JSON and checks what it
 * shows and which screens or dialogs its buttons start. setUp answers the news, usage, review,
 * task and payment endpoints and marks a bound child. A test can replace an answer or a saved
 * setting before calling openMemberCenter. Membership, school config and the child flag live in
 * HfsCommonPref and StudentInfoSPCache, which outlast a single test. tearDown therefore closes the
 * screens, logs out and puts each value a test may change back to its default.
 */
package com.allalix.hfs4p.mine.membercenter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.openMemberCenter
import com.allalix.hfs4p.homepage.texts
import com.allalix.user.member.activity.MoneyCalculatorActivity
import com.allalix.user.member.activity.PrivilegeListActivity
import com.allalix.user.recharge.activity.RechargeActivity
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The member center (route /app/memberCenter of the exam report and error-book pages) shows
 * the child's usage, the members' news, the latest reviews and the membership state the backend
 * serves, and its buttons open the member store; membership stays unpaid unless a test says so.
 */
@RunWith(RobolectricTestRunner::class)
class MemberCenterTest {
    /**
     * Order 0 makes the backend rule the outer one: its answers exist before Screens opens
     * anything, and it is torn down after Screens.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so backend.stub is read each time it is used rather than once when the test object
     * is built.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The empty middle entry checks that only messages with words are flipped: three entries
        // come in, and the test at the news check expects two children.
        backend.answer("v2/marquees.json", """{"code":0,"msg":"","data":[{"information":"张**的家长开通了会员"},
            {"information":""},{"information":"李**的家长续费了会员"}]}""")
        // These two counts feed the usage sentence "已考试12科，累计5薄弱知识点…" asserted in the first test.
        backend.answer("v2/user-center/profile.json", """{"code":0,"msg":"","data":{"attendPaperCount":12,"weakKnowledgeCount":5}}""")
        // total 2 becomes "使用评价(2)" and avgScore 4.5 becomes "4.5分"; the first comment's name is
        // the one row 0 must show.
        backend.answer("v2/mapi/activities/function-comments/list.json", """{"code":0,"msg":"","data":{"total":2,"avgScore":4.5,
            "comments":[{"name":"王**","schoolName":"一中","comment":"成绩分析很清楚","score":5,"commentTime":1700000000000,"functionPoint":1},
                        {"name":"赵**","schoolName":"二中","comment":"错题本好用","score":4,"commentTime":1700000000000,"functionPoint":2}]}}""")
        // A bare success with no data; no test reads anything from this answer.
        backend.answer("v3/grow/task.json", """{"code":0,"msg":""}""")
        // Default: not a member, no end time, not expiring; the member test serves its own payment
        // info before opening the center.
        payment(member = false, end = 0, expiring = false)
        // a bound child, never a member
        HfsCommonPref.setCommonFlag(true)
        // The bound-child flag and a name together make the default state a parent with a linked
        // child.
        HfsCommonPref.setStudentName("小明")
    }

    @After
    fun tearDown() {
        // Screens are destroyed before the shared preferences are reset, so no open screen is left
        // holding this test's state.
        screens.destroyAll()
        logOut()
        HfsCommonPref.setStudentName("")
        // An empty SchoolConfig replaces the parentPay setting saved by the school test.
        HfsCommonPref.saveSchoolConfig(SchoolConfig())
        // These two cache entries are written by the member test and would otherwise carry into
        // later tests.
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, false)
        StudentInfoSPCache.sp.putLong(StudentInfoSPCache.MEMBER_END, 0)
    }

    /**
     * timestamp is the current time, so an end time built from System.currentTimeMillis() is
     * measured from the same moment.
     */
    private fun payment(member: Boolean, end: Long, expiring: Boolean) =
            backend.answer("v2/user-center/payment-info.json", """{"code":0,"msg":"","data":{"isMember":$member,
                "lastMemberEnd":$end,"memberToBeExpire":$expiring,"timestamp":${System.currentTimeMillis()}}}""")

    @Test
    fun aNonMemberSeesUsageNewsAndReviewsAndOpensTheMemberStore() {
        val center = openMemberCenter(screens)
        val reviews = center.findViewById<LinearLayout>(R.id.ll_three_review)
        // Reviews arrive after the screen opens, so the check polls until both rows exist before
        // reading them.
        idleUntil("the reviews shown") { reviews.childCount == 2 }
        assertEquals("王**", reviews.getChildAt(0).findViewById<TextView>(R.id.tv_user_name).text.toString())
        assertEquals("使用评价(2)", center.findViewById<TextView>(R.id.tv_total_review).text.toString())
        assertEquals("4.5分", center.findViewById<TextView>(R.id.tv_average).text.toString())
        // The usage text starts empty and is filled once the profile answer is handled.
        idleUntil("the usage shown") { center.findViewById<TextView>(R.id.tv_red_member_info).text.isNotEmpty() }
        assertEquals("已考试12科，累计5薄弱知识点，更多学习问题等你来消灭",
                center.findViewById<TextView>(R.id.tv_red_member_info).text.toString())
        // the news flips through the messages that have words
        val news = center.findViewById<ViewFlipper>(R.id.marquee)
        // Two children, not three: the marquee entry with empty information is left out.
        idleUntil("the news shown") { news.childCount == 2 }
        assertEquals(listOf("张**的家长开通了会员", "李**的家长续费了会员"), news.texts())
        // For a non-member the not-member block shows, the member header stays gone and the bottom
        // button offers to open membership.
        assertEquals(View.VISIBLE, center.findViewById<View>(R.id.not_vip_ll).visibility)
        assertEquals(View.GONE, center.findViewById<View>(R.id.rl_top_container_vip).visibility)
        assertEquals("开通会员", center.findViewById<TextView>(R.id.tv_member_center_bottom).text.toString())

        // The recharge button starts the store for a result; extra_page 0 is the page the store is
        // asked to open.
        center.findViewById<View>(R.id.tv_member_recharge_btn).performClick()
        val store = shadowOf(center).nextStartedActivityForResult
        assertEquals(RechargeActivity::class.java.name, store.intent.component!!.className)
        assertEquals(0, store.intent.getIntExtra("extra_page", -1))
    }

    @Test
    fun theMoneyCalculatorOpensALinkToAnotherSiteInTheBrowser() {
        val center = openMemberCenter(screens)
        // openStarted runs the click and brings up the MoneyCalculatorActivity that it starts.
        val calculator = screens.openStarted(MoneyCalculatorActivity::class.java) {
            center.findViewById<View>(R.id.iv_money).performClick()
        }
        val client = shadowOf(calculator.webView).webViewClient
        // false means the web view loads the app's own page in place; true means the client
        // handled another site's link itself.
        assertFalse(client.shouldOverrideUrlLoading(calculator.webView, Constants.webUrl("#/vipPrivilege")))
        assertTrue(client.shouldOverrideUrlLoading(calculator.webView, "https://news.example/a.html"))
        // The browser intent is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://news.example/a.html", browser.dataString)
    }

    @Test
    fun thePrivilegeListOpensALinkToAnotherSiteInTheBrowser() {
        val center = openMemberCenter(screens)
        val privileges = screens.openStarted(PrivilegeListActivity::class.java) {
            center.findViewById<View>(R.id.iv_privilege_list).performClick()
        }
        val client = shadowOf(privileges.webView).webViewClient
        // The privilege list lets the calculator page load in place, as the calculator lets the
        // privilege page.
        assertFalse(client.shouldOverrideUrlLoading(privileges.webView, Constants.webUrl("#/calculation")))
        assertTrue(client.shouldOverrideUrlLoading(privileges.webView, "https://news.example/a.html"))
        assertEquals("https://news.example/a.html", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun withoutABoundChildTheMemberButtonOnlySaysWhy() {
        val center = openMemberCenter(screens)
        // The flag is cleared only after the center has opened, so just the button click sees a
        // parent with no bound child.
        HfsCommonPref.setCommonFlag(false)
        // Earlier starts are cleared so the null check below can only fail on a start caused by
        // this click.
        shadowOf(app).clearNextStartedActivities()
        center.findViewById<View>(R.id.tv_to_member_btn).performClick()
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().contains("需要先绑定学生才能使用会员功能"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aMemberWhoseMembershipEndsSoonSeesTheDaysLeft() {
        // membership is the test's own word: the payment info it serves says member, ending in two days
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
        // The end is 2 days plus 1 hour ahead (172,800,000 + 3,600,000 = 176,400,000 ms), and the
        // screen shows 3 days: the part day counts as a whole one.
        payment(member = true, end = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L + 3600 * 1000L, expiring = true)
        val center = openMemberCenter(screens)
        val days = center.findViewById<TextView>(R.id.tv_member_pay_info)
        // The days text becomes visible only after the payment answer is handled.
        idleUntil("the days left shown") { days.visibility == View.VISIBLE }
        assertEquals("还有3天到期", days.text.toString())
        assertEquals(View.VISIBLE, center.findViewById<View>(R.id.rl_top_container_vip).visibility)
        assertEquals("续费会员", center.findViewById<TextView>(R.id.tv_member_center_bottom).text.toString())
    }

    @Test
    fun aSchoolThatHidesPaymentClosesTheCenterAfterItsNotice() {
        // Gson fills only parentPay, and a value of 1 makes the center show a notice instead of
        // its content.
        HfsCommonPref.saveSchoolConfig(Gson().fromJson("""{"parentPay":1}""", SchoolConfig::class.java))
        val center = openMemberCenter(screens)
        // The notice is already showing right after the center opens.
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.window!!.decorView.texts().contains("暂不支持使用该功能"))
        notice.dismiss()
        // Dismissing the notice posts the finish to the main looper; idling runs it before
        // isFinishing is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(center.isFinishing)
        // No request for the news reached the backend, so the center closed without loading its
        // content.
        assertTrue(stub.received.none { it.path == "/v2/marquees" })
    }
}
