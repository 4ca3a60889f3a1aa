/*
 * Exercises the order list, the order detail screens and the repay and tutoring-note flows under
 * Robolectric with a stubbed backend. Each test first serves the backend answers it needs. It then
 * opens a screen through the route or through an Intent that carries a ChargeRecords built by
 * record. After that it waits on the UI or on requests the stub received. The private helpers
 * list, tap and pick let the tutoring test drive debounced buttons and option dialogs. The backend
 * rule is outer to the screens rule, so every screen opens with the stub running.
 */
package com.allalix.hfs.recharge

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.R
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs.recharge.fudaoLessonPackages.FudaoPaySuccessfulActivity
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.user.recharge.activity.PayFailedActivity
import com.allalix.yxrequest.payments.entity.ChargeRecords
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * "My orders" (/user/activity/MyPayOrderListActivity): each row's status decides its label and whether it offers
 * paying; an order's detail counts down the two hours an unpaid order stays open and cancels it with the payment
 * service; paying again checks the order's status first and goes to the failure screen when Alipay leaves it unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class MyOrdersTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the order that the single-screen tests use. Its id p2 matches the stubbed payment
     * paths, status and good are chosen per test, and its creation time lies minutesAgo minutes
     * back.
     */
    private fun record(status: Int, minutesAgo: Long = 30, good: Int = 4) = ChargeRecords().apply {
        id = "p2"; this.status = status; this.good = good; courseName = "高一数学寒假班"; cashAmount = 99f; payThrough = 11
        // The added 30 seconds puts the age just under the whole minute. With the default of 30,
        // the order is 29.5 minutes old, and 90.5 of the two hours remain, which the detail shows
        // as 1 hour 30 minutes. With 121, the order is 120.5 minutes old, which is past two hours.
        time = System.currentTimeMillis() - minutesAgo * 60_000 + 30_000
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun eachRowShowsItsStatusAndOnlyAnUnpaidOneOffersPaying() {
        // Statuses 2, 3 and 4 are served in that order. The asserts expect the labels 未付款, 已完成 and
        // 售后已处理, a pay button only on the first row, and p0's zero cashAmount shown as 0.00.
        backend.answer("v2/payments/charge-records.json", """{"code":0,"msg":"","data":[
            {"id":"p2","status":2,"good":4,"courseName":"高一数学寒假班","cashAmount":99,"payThrough":11,"time":1800000000000},
            {"id":"p1","status":3,"good":2,"quantity":"100","cashAmount":10,"payThrough":14,"time":1700000000000},
            {"id":"p0","status":4,"good":2,"cashAmount":0,"payThrough":11,"time":1600000000000}]}""")
        ARouter.getInstance().build("/user/activity/MyPayOrderListActivity").navigation(app)
        val orders = screens.open(MyPayOrderListActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity })
        // A lambda, so each check of the wait lays out the decor view again and reads the list
        // afresh.
        val list = { lay(orders.window.decorView); orders.findViewById<RecyclerView>(R.id.orderRV) }
        idleUntil("the served orders listed") { list()?.adapter?.itemCount == 3 }
        // Reading rows by child position assumes all three rows are attached after layout.
        val rows = (0 until 3).map { list()!!.getChildAt(it) }
        val pay = rows.map { it.findViewById<View>(R.id.toPayTv).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), pay)
        assertEquals(listOf("未付款", "已完成", "售后已处理"), rows.map { it.findViewById<TextView>(R.id.payStatusTv).text.toString() })
        assertTrue(textViews(rows[2]).any { it.text.toString() == "0.00" })

        // Drops the start recorded by the route navigation, so the start read after the tap comes
        // from the pay button.
        shadowOf(app).clearNextStartedActivities()
        rows[0].findViewById<View>(R.id.toPayTv).performClick()
        val payAgain = shadowOf(orders).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, payAgain.component!!.className)
        // The pay button hands the row's record to the order detail under the extra key
        // ChargeRecords, the same key the repay tests use.
        assertEquals("p2", (payAgain.getSerializableExtra("ChargeRecords") as ChargeRecords).id)
        // Tapping the completed row opens its payment detail instead, where cashAmount 10 shows as
        // 10.0.
        rows[1].tapOnScreen()
        val detail = screens.started(PayOrderDetailActivity::class.java, shadowOf(orders).nextStartedActivity)
        lay(detail.window.decorView)
        assertEquals("价格：￥10.0", text(detail, R.id.tv_pay_price))
        detail.findViewById<View>(R.id.backBtn).tapOnScreen()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun anUnpaidOrderCountsDownAndIsCancelledWithThePaymentService() {
        // Pay status 0 keeps the order unpaid, and the answer for the delete path serves the
        // cancel request checked below.
        backend.answer("v2/payments/p2/third-party-pay-status.json", """{"code":0,"msg":"","data":{"paymentId":"p2","status":0}}""")
        backend.answer("v2/payments/p2.delete.json", """{"code":0,"msg":"","data":{}}""")
        // The payment detail reads the record under charge_records, a different key from the
        // ChargeRecords key OrderDetailActivity uses.
        val intent = Intent(app, PayOrderDetailActivity::class.java).putExtra("charge_records", record(2))
        val detail = screens.open(PayOrderDetailActivity::class.java, intent)
        idleUntil("the time left shown") { text(detail, R.id.tv_time_pay_rest) == "剩1小时30分自动关闭" }
        assertEquals("需支付", text(detail, R.id.tv_paid_price))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rl_bottom).visibility)

        detail.findViewById<View>(R.id.tv_cancel_order).performClick()
        // The cancel flow ends with the screen finishing, so the request, the toast and the result
        // code are checked only after that.
        backend.waitFor("the order cancelled") { detail.takeIf { it.isFinishing } }
        assertTrue(backend.stub.received.any { it.method == "DELETE" && it.path == "/v2/payments/p2" })
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    @Test
    fun anOrderOlderThanTwoHoursShowsItselfClosedAndAPaidOneHasNoActions() {
        // At 121 minutes the order is past the two-hour window, so the label reports it closed and
        // the bottom bar is INVISIBLE. Status 3, a paid order, instead hides both the wait-to-pay
        // row and the bottom bar as GONE.
        val expired = screens.open(PayOrderDetailActivity::class.java,
                Intent(app, PayOrderDetailActivity::class.java).putExtra("charge_records", record(2, minutesAgo = 121)))
        assertEquals("订单已自动取消", text(expired, R.id.tv_time_pay_rest))
        assertEquals(View.INVISIBLE, expired.findViewById<View>(R.id.rl_bottom).visibility)

        val paid = screens.open(PayOrderDetailActivity::class.java,
                Intent(app, PayOrderDetailActivity::class.java).putExtra("charge_records", record(3)))
        assertEquals("实付款", text(paid, R.id.tv_paid_price))
        assertEquals(View.GONE, paid.findViewById<View>(R.id.ll_wait_pay).visibility)
        assertEquals(View.GONE, paid.findViewById<View>(R.id.rl_bottom).visibility)
    }

    @Test
    fun payingAgainAsksTheStatusFirstAndAnUnpaidAlipayOpensTheFailureScreen() {
        // Status 1 from the pay-status check means the order is already paid. The screen then only
        // toasts, and it must neither request prepay params nor start another screen.
        backend.answer("v2/payments/p2/third-party-pay-status.json", """{"code":0,"msg":"","data":{"paymentId":"p2","status":1}}""")
        val intent = Intent(app, OrderDetailActivity::class.java).putExtra("ChargeRecords", record(2))
        val paidMeanwhile = screens.open(OrderDetailActivity::class.java, intent)
        assertEquals("高一数学寒假班", text(paidMeanwhile, R.id.tv_good_name))
        paidMeanwhile.findViewById<View>(R.id.tv_pay_queren).performClick()
        idleUntil("the order reported paid") { ShadowToast.getTextOfLatestToast() == "该订单已支付完成" }
        assertFalse(backend.stub.received.any { it.path.endsWith("third-party-prepay-params") })
        assertNull(shadowOf(app).nextStartedActivity)

        // The same status path is answered again, now with 0. The prepay answer's complete false
        // leaves the payment unpaid, and the test expects PayFailedActivity from that.
        backend.answer("v2/payments/p2/third-party-pay-status.json", """{"code":0,"msg":"","data":{"paymentId":"p2","status":0}}""")
        backend.answer("v2/payments/p2/third-party-prepay-params.json",
                """{"code":0,"msg":"","data":{"paymentId":"p2","complete":false,"alipayArgV2":"order"}}""")
        val unpaid = screens.open(OrderDetailActivity::class.java, intent)
        // Clears any start left by the first screen, so the wait below sees only the failure
        // screen.
        shadowOf(app).clearNextStartedActivities()
        unpaid.findViewById<View>(R.id.tv_pay_queren).performClick()
        val failed = backend.waitFor("the failure screen opened") { shadowOf(app).nextStartedActivity }
        assertEquals(PayFailedActivity::class.java.name, failed.component!!.className)
        assertTrue(unpaid.isFinishing)
        // Only the screen whose payment failed finishes, and the first screen stays open.
        assertFalse(paidMeanwhile.isFinishing)
    }

    /**
     * Searches depth-first for the first RecyclerView under view. It is used to find the option
     * list inside a picker dialog's window.
     */
    private fun list(view: View): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }

    /** Taps a view bound with a debouncing listener (they take no tap until the main looper has run). */
    private fun tap(screen: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(id).performClick()
    }

    /** Taps the option picker of [picker], then the option at [row] and the dialog's 确认. */
    private fun pick(screen: Activity, picker: Int, row: Int) {
        tap(screen, picker)
        // The cast fails the test if the latest dialog is anything other than the picker's
        // YxAlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as YxAlertDialog
        val options = list(dialog.window!!.decorView)!!
        // Layout makes the option rows exist as children before one is clicked by position.
        lay(options)
        options.getChildAt(row).performClick()
        dialog.positiveButton.performClick()
    }

    @Test
    fun aPaidTutoringOrderAsksForTheStudentAndSendsTheNote() {
        // The test expects a prepay answer with complete true and a record with good 8 to lead to
        // FudaoPaySuccessfulActivity, carrying the payment id.
        backend.answer("v2/payments/p2/third-party-pay-status.json", """{"code":0,"msg":"","data":{"paymentId":"p2","status":0}}""")
        backend.answer("v2/payments/p2/third-party-prepay-params.json", """{"code":0,"msg":"","data":{"paymentId":"p2","complete":true}}""")
        // Supplies the telephone and wechat that the note screen shows in its contact line.
        backend.answer("v2/config/fudao-good/kefu.json", """{"code":0,"msg":"","data":{"telephone":"4000000000","wechat":"fd01"}}""")
        backend.answer("v2/payments/charge-records/p2/notes.put.json", """{"code":0,"msg":"","data":{}}""")
        val order = screens.open(OrderDetailActivity::class.java,
                Intent(app, OrderDetailActivity::class.java).putExtra("ChargeRecords", record(2, good = 8)))
        shadowOf(app).clearNextStartedActivities()
        order.findViewById<View>(R.id.tv_pay_queren).performClick()
        val opened = backend.waitFor("the note screen opened") { shadowOf(app).nextStartedActivity }
        assertEquals(FudaoPaySuccessfulActivity::class.java.name, opened.component!!.className)
        assertEquals("p2", opened.getStringExtra("extra_payment_id"))

        val note = screens.open(FudaoPaySuccessfulActivity::class.java, opened)
        idleUntil("the service contact shown") { text(note, R.id.tv_fudao_phone) == "辅导咨询电话：4000000000　微信：fd01" }
        note.findViewById<EditText>(R.id.et_name).setText("李明")
        // A ten-digit phone number is rejected with the format toast. The eleven-digit number set
        // next passes that check, and confirm then stops at the missing grade.
        note.findViewById<EditText>(R.id.et_phone).setText("1380000000")
        tap(note, R.id.btn_confirm)
        assertEquals("输入手机格式有误", ShadowToast.getTextOfLatestToast())
        note.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        assertEquals(listOf("支付成功", "学生姓名", "李明", "联系方式", "13800000000"), note.window.decorView.shownTexts().take(5))
        tap(note, R.id.btn_confirm)
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast())

        // Row 4 of the grade picker is 高一 and row 1 of the subject picker is 数学, as the asserts
        // below confirm.
        pick(note, R.id.tv_select_grade, 4)
        pick(note, R.id.tv_select_subject, 1)
        assertEquals("高一", text(note, R.id.tv_select_grade))
        assertEquals("数学", text(note, R.id.tv_select_subject))
        tap(note, R.id.btn_confirm)
        backend.waitFor("the note sent") { note.takeIf { it.isFinishing } }
        // single fails if the note was sent more than once, and the body is checked with contains,
        // so field order and any other fields do not matter.
        val sent = backend.stub.bodiesSentTo("/v2/payments/charge-records/p2/notes", "PUT").single()
        assertTrue(sent, sent.contains("\"name\":\"李明\"") && sent.contains("\"grade\":\"高一\"") && sent.contains("\"subject\":\"数学\""))
        assertEquals(Activity.RESULT_OK, shadowOf(note).resultCode)
    }
}
