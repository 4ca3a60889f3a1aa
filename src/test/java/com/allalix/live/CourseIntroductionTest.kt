/*
 * Drives the course introduction screens under Robolectric against a backend whose JSON answers
 * are registered by request path before each screen opens. Each test opens a screen through its
 * ARouter route inside Screens, uses idleUntil to wait for the served data to render, then checks
 * which activity the application was asked to start. signUp chains the needed order: sessions
 * loaded, earlier starts cleared, layout, a tap on the bar, then the started intent is returned.
 * The order screen is opened from that captured intent, so it sees exactly what the introduction
 * sent.
 */
package com.allalix.live

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.Screens
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.CombinationCourseIntroductionActivity
import com.allalix.live.gensee.activity.CourseHomePageActivity
import com.allalix.live.gensee.activity.CourseIntroductionActivity
import com.allalix.live.gensee.base.LiveOrderBaseActivity
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.ui.scrolllayout.ScrollableLayout
import com.allalix.yxdnaui.YxTitleBar1a
import com.allalix.hfs4p.homepage.sharesOnAFingersTap
import com.allalix.yxrequest.lives.entity.PayCourseDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The course introduction opened by its route (/live/activity/course_intro, with the course id)
 * shows the served course with its price and sessions; signing up (点我报名 tapped on a phone's screen, where its bar
 * stays once the header is dragged away) checks the sessions for a clash and opens the
 * order screen, where the order is placed with the payment service and the Alipay stand-in leaves it unpaid. The
 * combined-course variant (/live/activity/combination_course_intro) opens the same order screen for its good; its
 * bar's share icon opens the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class CourseIntroductionTest {
    /**
     * Order 0 makes this rule wrap Screens, so the backend answers exist before any screen opens
     * and outlive it until Screens has closed them.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * price is spliced in as raw JSON text, so "198" stays a number and "0" makes a free course;
     * commonDiscount 0.5 feeds the discounted price checked later.
     */
    private fun course(price: String) = backend.answer("v2/lives/courses/c1.json",
            """{"code":0,"msg":"","data":{"name":"高一数学寒假班","goodNo":"g1","price":$price,"liveCourseMemberPrice":-1,
               "memberDiscount":-1,"commonDiscount":0.5,"teacher":{"liveTeacherName":"王老师"},"subject":"数学",
               "grade":"高一","sessionCount":2,"startTime":1900000000000,"endTime":1900600000000,"timestamp":1800000000000,
               "studentNumberLimit":100,"studentNumber":12,"courseStatusCopywriting":"课程未开始","isSignedUp":false}}""")

    /**
     * Two sessions, each lasting 3,600,000 ms (one hour); sessionsLoaded waits for exactly this
     * count of two.
     */
    private fun outline() = backend.answer("v2/lives/courses/c1/outline.json",
            """{"code":0,"msg":"","data":[{"name":"函数的概念","startTime":1900000000000,"endTime":1900003600000},
               {"name":"函数的性质","startTime":1900600000000 ,"endTime":1900603600000}]}""")

    /**
     * openStarted wraps the navigation so the activity ARouter launches is driven to started; the
     * id goes under extra_courseid, the same key the course set passes.
     */
    private fun openIntroduction(): CourseIntroductionActivity {
        return screens.openStarted(CourseIntroductionActivity::class.java) {
            ARouter.getInstance().build("/live/activity/course_intro").withString("extra_courseid", "c1").navigation(app)
        }
    }

    /**
     * Returns false instead of failing while the list is missing, so idleUntil can poll it; the
     * list is laid out before each count is read.
     */
    private fun sessionsLoaded(page: CourseIntroductionActivity): Boolean {
        val list = page.findViewById<RecyclerView>(R.id.rv_outline) ?: return false
        lay(list)
        return list.adapter?.itemCount == 2
    }

    /**
     * The newest YxAlertDialog still showing among all dialogs Robolectric recorded; null means
     * none is up yet, which is how the clash question and the unpaid report are waited for.
     */
    private fun alert() = ShadowDialog.getShownDialogs().filterIsInstance<YxAlertDialog>().lastOrNull { it.isShowing }

    /**
     * Clearing earlier starts first makes awaitStart return the intent caused by this tap, not one
     * left from opening the page; the decor view is laid out so the tap lands where the bar is
     * drawn.
     */
    private fun signUp(page: CourseIntroductionActivity): Intent {
        idleUntil("the sessions listed") { sessionsLoaded(page) }
        shadowOf(app).clearNextStartedActivities()
        lay(page.window.decorView)
        page.findViewById<View>(R.id.mLlSignUp).tapOnScreen()
        return awaitStart { shadowOf(app).nextStartedActivity }
    }

    /**
     * 360x640 dp at xxhdpi (3x) gives a 1080x1920 px screen, the rect the bar must stay inside
     * below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theIntroductionShowsTheCourseAndItsSignUpOpensTheOrderScreen() {
        course("198")
        outline()
        backend.answer("v2/lives/courses/c1/conflict.json", """{"code":0,"msg":"","data":{"hasConflict":false}}""")
        val page = openIntroduction()
        idleUntil("the served course shown") { page.findViewById<TextView>(R.id.tv_course_intro_title).text.toString() == "高一数学寒假班" }
        // 198 times commonDiscount 0.5 gives the 99.00 shown; the original price keeps the full
        // 198.00.
        assertEquals("99.00", page.findViewById<TextView>(R.id.discount_price_tv).text.toString())
        assertEquals("原价￥198.00", page.findViewById<TextView>(R.id.original_price_tv).text.toString())
        assertEquals("点我报名", page.findViewById<TextView>(R.id.mTvSignUp).text.toString())
        assertEquals("12人已报名", page.findViewById<TextView>(R.id.mTvStudentCount).text.toString())
        // the sign-up bar stays on a phone's screen once the header is dragged away
        lay(page.window.decorView)
        // The header must actually collapse (checked next) before the bar's position means
        // anything.
        page.findViewById<View>(R.id.tv_course_intro_title).dragUpOnScreen(1200f)
        assertTrue(page.findViewById<ScrollableLayout>(R.id.scroll_layout).isHeaderCollapsed)
        val bar = page.findViewById<View>(R.id.mBottomLayout).placeOnScreen()
        // The message prints the bar's real rect if it falls outside the screen.
        assertTrue("$bar", Rect(0, 0, 1080, 1920).contains(bar))

        val order = signUp(page)
        // The clash check must be requested before the order screen opens.
        assertTrue(backend.stub.received.any { it.path == "/v2/lives/courses/c1/conflict" })
        assertEquals(LiveOrderBaseActivity::class.java.name, order.component!!.className)
        // The course travels as a serializable PayCourseDetail under key_extra_data, carrying both
        // the course id and its goodNo.
        val detail = order.getSerializableExtra("key_extra_data") as PayCourseDetail
        assertEquals("c1", detail.id)
        assertEquals("g1", detail.courseDetail.goodNo)
    }

    @Test
    fun aClashingCourseAsksFirstAndAFreeCourseIsClaimedWithoutTheOrderScreen() {
        // A price of 0 combined with a clash: the first click must only raise the alert, with
        // nothing started and no payment posted.
        course("0")
        outline()
        backend.answer("v2/lives/courses/c1/conflict.json", """{"code":0,"msg":"","data":{"hasConflict":true}}""")
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":true,"paymentId":"p1"}}""")
        val page = openIntroduction()
        idleUntil("the sessions listed") { sessionsLoaded(page) }
        shadowOf(app).clearNextStartedActivities()
        page.findViewById<View>(R.id.mLlSignUp).performClick()
        idleUntil("the clash asked about") { alert() != null }
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(backend.stub.received.any { it.path == "/v2/payments/" })

        // Confirming the alert posts the free order; with complete true the course home opens
        // instead of the order screen.
        alert()!!.positiveButton.performClick()
        val home = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(CourseHomePageActivity::class.java.name, home.component!!.className)
        val sent = backend.stub.bodiesSentTo("/v2/payments/").single()
        assertTrue(sent, sent.contains("\"goodNo\":\"g1\"") && sent.contains("\"goodType\":4"))
    }

    @Test
    fun theOrderIsPlacedWithThePaymentServiceAndTheUnpaidAlipayLeavesTheCourseUnbought() {
        course("198")
        outline()
        backend.answer("v2/lives/courses/c1/conflict.json", """{"code":0,"msg":"","data":{"hasConflict":false}}""")
        // complete false with a payment argument leaves the order unpaid; the test then expects an
        // alert, no new screen and the order screen left open.
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":false,"paymentId":"p2","alipayArgV2":"order"}}""")
        // The stored last pay type 11 for live goods must come back as payThrough 11 in the posted
        // order body.
        StudentInfoSPCache.setLastPayType(11, "good_type_live")
        val order = signUp(openIntroduction())

        val screen = screens.open(LiveOrderBaseActivity::class.java, order)
        val title = screen.findViewById<TextView>(R.id.course_title_tv)
        idleUntil("the order's course shown") { title.text.toString() == "高一数学寒假班" }
        assertEquals("99.00", screen.findViewById<TextView>(R.id.course_price_tv).text.toString())

        shadowOf(app).clearNextStartedActivities()
        screen.findViewById<View>(R.id.tv_pay_queren).performClick()
        idleUntil("the unpaid order reported") { alert() != null }
        val sent = backend.stub.bodiesSentTo("/v2/payments/").single()
        assertTrue(sent, sent.contains("\"goodNo\":\"g1\"") && sent.contains("\"payThrough\":11"))
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aCombinedCourseOpensTheOrderScreenForItsCombinedGood() {
        // The combined course is served from its own combination-courses path; its price 300 is
        // expected formatted as ￥300.00.
        backend.answer("v2/lives/combination-courses/c2.json",
                """{"code":0,"msg":"","data":{"name":"高一数理化联报","goodNo":"g2","price":300,"liveCourseMemberPrice":-1,
                   "memberDiscount":-1,"commonDiscount":-1,"studentNumber":5,"isSignedUp":false}}""")
        val page = screens.openStarted(CombinationCourseIntroductionActivity::class.java) {
            ARouter.getInstance().build("/live/activity/combination_course_intro").withString("extra_courseid", "c2").navigation(app)
        }
        idleUntil("the served course shown") { page.findViewById<TextView>(R.id.tv_course_name).text.toString().trim() == "高一数理化联报" }
        assertEquals("￥300.00", page.findViewById<TextView>(R.id.mTvMoney0).text.toString())
        assertEquals("点我报名", page.findViewById<TextView>(R.id.mTvSignUp).text.toString())
        page.findViewById<YxTitleBar1a>(R.id.mTitle).sharesOnAFingersTap("课程介绍")

        shadowOf(app).clearNextStartedActivities()
        page.findViewById<View>(R.id.mLlSignUp).performClick()
        val order = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(LiveOrderBaseActivity::class.java.name, order.component!!.className)
        val detail = order.getSerializableExtra("key_extra_data") as PayCourseDetail
        // The detail is filled from the combined course: from is 3 and combinationCourseDetail,
        // not courseDetail, holds goodNo g2.
        assertEquals(3, detail.from)
        assertEquals("g2", detail.combinationCourseDetail.goodNo)
    }
}
