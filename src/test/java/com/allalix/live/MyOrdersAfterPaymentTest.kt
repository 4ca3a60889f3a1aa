/*
 * Walks one sign-up from the course introduction through the order screen to the order list, with
 * every reply set before the first screen opens. The payment reply has complete false, so paying
 * is expected to end in an alert reporting the order unpaid. That alert's positive button must
 * open the order list and finish the order screen. The list reads the charge records, and the test
 * checks its two rows and the status=1 query.
 */
package com.allalix.live

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.recharge.MyPayOrderListActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.textViews
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.CourseIntroductionActivity
import com.allalix.live.gensee.base.LiveOrderBaseActivity
import com.allalix.ui.dialog.YxAlertDialog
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
 * An order that the Alipay stand-in leaves unpaid is reported on the order screen; its OK opens "my orders"
 * (/user/activity/MyPayOrderListActivity), whose first tab lists the charge records the backend serves.
 */
@RunWith(RobolectricTestRunner::class)
class MyOrdersAfterPaymentTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anUnpaidOrderOpensMyOrdersWithTheServedOrders() {
        // The price of 198 at commonDiscount 0.5 gives 99, the same cashAmount the first charge
        // record carries; -1 leaves out the member price and discount.
        backend.answer("v2/lives/courses/c1.json",
                """{"code":0,"msg":"","data":{"name":"高一数学寒假班","goodNo":"g1","price":198,"liveCourseMemberPrice":-1,
                   "memberDiscount":-1,"commonDiscount":0.5,"teacher":{"liveTeacherName":"王老师"},"subject":"数学",
                   "grade":"高一","sessionCount":1,"startTime":1900000000000,"endTime":1900600000000,"timestamp":1800000000000,
                   "studentNumberLimit":100,"studentNumber":12,"courseStatusCopywriting":"课程未开始","isSignedUp":false}}""")
        backend.answer("v2/lives/courses/c1/outline.json",
                """{"code":0,"msg":"","data":[{"name":"函数的概念","startTime":1900000000000,"endTime":1900003600000}]}""")
        backend.answer("v2/lives/courses/c1/conflict.json", """{"code":0,"msg":"","data":{"hasConflict":false}}""")
        // complete false with paymentId p2 matches the first charge record p2, which the list must
        // show as 未付款.
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":false,"paymentId":"p2","alipayArgV2":"order"}}""")
        // Two records, p2 with status 2 for the course and p1 with status 3 for a 12个月 membership;
        // rows are checked in this order.
        backend.answer("v2/payments/charge-records.json", """{"code":0,"msg":"","data":[
            {"id":"p2","status":2,"good":4,"courseName":"高一数学寒假班","cashAmount":99,"payThrough":11,"time":1800000000000},
            {"id":"p1","status":3,"good":1,"quantity":"12个月","cashAmount":360,"payThrough":14,"time":1700000000000}]}""")
        // Stores a last pay type for live goods before the order screen opens.
        StudentInfoSPCache.setLastPayType(11, "good_type_live")

        val intro = screens.openStarted(CourseIntroductionActivity::class.java) {
            ARouter.getInstance().build("/live/activity/course_intro").withString("extra_courseid", "c1").navigation(app)
        }
        idleUntil("the sessions listed") {
            // also { lay(it) } lays the list out on every check, so its adapter and rows are
            // current.
            intro.findViewById<RecyclerView>(R.id.rv_outline)?.also { lay(it) }?.adapter?.itemCount == 1
        }
        // The order screen is the activity that the sign-up click starts.
        val order = screens.openStarted(LiveOrderBaseActivity::class.java) { intro.findViewById<View>(R.id.mLlSignUp).performClick() }
        idleUntil("the order's course shown") {
            order.findViewById<TextView>(R.id.course_title_tv).text.toString() == "高一数学寒假班"
        }

        order.findViewById<View>(R.id.tv_pay_queren).performClick()
        idleUntil("the unpaid order reported") { ShadowDialog.getShownDialogs().any { it is YxAlertDialog && it.isShowing } }
        val orders = screens.openStarted(MyPayOrderListActivity::class.java) {
            // The last showing YxAlertDialog is the unpaid report; its positive button starts the
            // order list.
            ShadowDialog.getShownDialogs().filterIsInstance<YxAlertDialog>().last { it.isShowing }.positiveButton.performClick()
        }
        assertTrue(order.isFinishing)
        // A lambda so each call lays the window out again before fetching the list.
        val list = { lay(orders.window.decorView); orders.findViewById<RecyclerView>(com.allalix.hfs.R.id.orderRV) }
        idleUntil("the served orders listed") { list()?.adapter?.itemCount == 2 }
        // getChildAt reads laid-out rows, which list() has just laid out; two rows are read
        // because two records were served.
        val rows = (0 until 2).map { i -> textViews(list()!!.getChildAt(i)).map { it.text.toString() } }
        assertTrue(rows[0].toString(), rows[0].containsAll(listOf("高一数学寒假班", "未付款", "需支付: ", "支付方式：支付宝")))
        assertTrue(rows[1].toString(), rows[1].containsAll(listOf("会员 12个月", "实付款: ", "支付方式：微信支付")))
        // The order list must have asked for the charge records with status=1.
        assertTrue(backend.stub.received.any { it.path == "/v2/payments/charge-records" && it.query!!.contains("status=1") })
    }
}
