/*
 * Drives the cash purchase of the score analysis report over a stubbed backend. openThePayment
 * goes from askToConsume through CreditConsumeActivity to ConsumePaymentActivity, starting each
 * screen by hand from the intent its caller recorded, and lays out the payment screen so screen
 * taps land on real positions. The tests then either pick a payment method through PayTypeActivity
 * and feed its result back, or tick the coins and confirm, and read the JSON the screen posted to
 * /v2/payments/ from the stub. An answer registered for a path decides what later calls to it see,
 * and a new answer for the same path replaces the old one. tearDown resets the remembered method,
 * so the order the tests run in does not matter.
 */
package com.allalix.user.recharge

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.askToConsume
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.user.exchange.activity.ConsumePaySuccessActivity
import com.allalix.user.exchange.activity.ConsumePaymentActivity
import com.allalix.user.exchange.activity.CreditConsumeActivity
import com.allalix.user.recharge.activity.PayTypeActivity
import com.allalix.yxrequest.enums.VirtualGoodCode
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Buying the score analysis report with cash, the payment screen's "支付方式" row opens the
 * payment methods (route /user/activity/PayTypeActivity); the method picked comes back, is shown
 * and is kept for the next purchase. On a phone's screen a finger's taps on the coins and 确认支付 reach the payment
 * stand-in with no loading left, and after a complete payment 立即使用 exchanges the service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PayTypeTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value: the stub is looked up from the rule on each use.
     */
    private val stub get() = backend.stub

    @After
    fun tearDown() {
        screens.destroyAll()
        logOut()
        // Puts back the remembered method the tests start from, so a method picked in one test
        // does not carry into the next.
        StudentInfoSPCache.setLastPayType(14, PayTypeActivity.GOOD_TYPE_LIVE)
    }

    /** CreditConsume's 立即购买 for the score analysis report (cost 6), tapped once it shows the coins' balance (the payment
     * screen takes the balance that it loaded), opens the cash payment, laid out on a phone's screen. */
    private fun openThePayment(studyCoins: Int): ConsumePaymentActivity {
        // studyCoinFloat is the balance CreditConsume shows as 学币：N, which openThePayment waits
        // for before tapping buy.
        backend.answer("v2/point-mall/currency-info.json", """{"code":0,"msg":"","data":{"point":0,"studyCoinFloat":$studyCoins}}""")
        // The ticket is keyed by the good code 2001 and costs 6 study coins; the payment tests
        // answer the same code as pointMall-2001.
        backend.answer("v2/point-mall/sold-good/tickets.json", """{"code":0,"msg":"","data":{"2001":{"name":"成绩分析报告",
                "owningCount":0,"pointCost":0,"studyCoinCostFloat":6,"soldGood":"g1","specificationKey":"k1"}}}""")

        // askToConsume returns the calling screen, and the start-for-result intent it recorded is
        // what CreditConsume is opened with.
        val caller = askToConsume(screens, VirtualGoodCode.FUNCTION_EXAM_ANALYSIS, mutableListOf())
        val consume = screens.started(CreditConsumeActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent)
        val buy = consume.findViewById<View>(R.id.xuebiBuyBtn)
        val balance = consume.findViewById<TextView>(R.id.xuebiCountTv)
        // All three must hold before the tap: tickets loaded, the buy button shown, and the
        // balance text set from the argument, e.g. 学币：2 for openThePayment(2).
        idleUntil("the cash purchase offered") { consume.creditTickets != null && buy.isShown && balance.text.toString() == "学币：$studyCoins" }
        buy.performClick()
        val payment = screens.started(ConsumePaymentActivity::class.java, shadowOf(consume).nextStartedActivityForResult.intent)
        // Measures and lays out the whole window so tapOnScreen hits views where a finger would.
        lay(payment.window.decorView)
        return payment
    }

    @Test
    fun thePickedMethodComesBackToThePaymentScreenAndIsKept() {
        val payment = openThePayment(0)
        assertEquals("微信", payment.findViewById<TextView>(R.id.tv_vip_paytype).text.toString())

        // withText finds the row by its label; the !! fails the test at once if no such row
        // exists.
        payment.window.decorView.withText("支付方式")!!.tapOnScreen()
        val ask = shadowOf(payment).nextStartedActivityForResult
        val methods = screens.started(PayTypeActivity::class.java, ask.intent)
        val list = methods.findViewById<RecyclerView>(R.id.lv_content)
        idleUntil("the methods listed") { list.childCount == 2 }
        assertEquals("支付宝", list.getChildAt(0).findViewById<TextView>(R.id.tv_paytype_name).text.toString())
        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(methods).resultCode)
        // Activities started by hand get no result delivered, so the picker's result is passed
        // back to the payment screen explicitly.
        shadowOf(payment).receiveResult(ask.intent, shadowOf(methods).resultCode, shadowOf(methods).resultIntent)
        assertEquals("支付宝", payment.findViewById<TextView>(R.id.tv_vip_paytype).text.toString())
        // The picked method is read back from the cache under GOOD_TYPE_LIVE, the same key
        // tearDown writes.
        assertEquals(111, StudentInfoSPCache.getLastPayType(PayTypeActivity.GOOD_TYPE_LIVE, 14))
    }

    @Test
    fun theCoinsAndConfirmReachThePaymentWithNoLoadingLeftAndUseNowExchanges() {
        backend.answer("v2/payments/goods/point-mall.json", """{"code":0,"msg":"","data":{"pointGoods":[{"no":"pointMall-2001",
                "name":"成绩分析报告","cost":6,"goodCode":2001}]}}""")
        // An incomplete payment carrying WeChat arguments; the screen turns to WeChat, and the
        // toast awaited below is what this run shows.
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":false,"wechatArg":{"appid":"wx1"}}}""")
        backend.answer("v2/point-mall/exchange/service.post.json", """{"code":0,"msg":"","data":{}}""")
        val payment = openThePayment(2)
        val screen = payment.window.decorView
        // Waits until the goods list answered above has reached the payment screen before any tap.
        idleUntil("the good loaded") { payment.pointGoods != null }
        screen.withText("学币抵扣")!!.tapOnScreen()
        assertTrue(payment.findViewById<CheckBox>(R.id.cb_vip_xuebi).isChecked)
        screen.withText("确认支付")!!.tapOnScreen()
        idleUntil("the WeChat stand-in's answer") { ShadowToast.getTextOfLatestToast() == "请确认您已安装了微信，否则无法使用微信支付" }
        // single() fails the test if confirming sent no order or more than one.
        val order = stub.bodiesSentTo("/v2/payments/").single()
        // The order carries useStudyCoin 2, matching the balance of 2 passed to openThePayment
        // against a cost of 6, and payThrough 14.
        assertTrue(order, order.contains("\"useStudyCoin\":2") && order.contains("\"payThrough\":14"))
        // Every loading dialog opened by the confirm must be closed again once the WeChat answer
        // has come.
        idleUntil("no loading left") { ShadowDialog.getShownDialogs().none { it.isShowing } }

        // a payment the backend reports complete opens the success screen, whose 立即使用 exchanges the service
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":true}}""")
        // The new answer replaces the earlier one, so this confirm gets complete:true; openStarted
        // runs the tap and opens the screen it starts.
        val success = screens.openStarted(ConsumePaySuccessActivity::class.java) { screen.withText("确认支付")!!.tapOnScreen() }
        lay(success.window.decorView)
        success.window.decorView.withText("立即使用")!!.tapOnScreen()
        // awaitStart waits until the app records a start; 立即使用 leads to the web view screen.
        assertEquals(WebViewActivity::class.java.name, awaitStart { shadowOf(app).nextStartedActivity }.component!!.className)
        assertTrue(stub.bodiesSentTo("/v2/point-mall/exchange/service").single().contains("e1"))
    }

    @Test
    fun theCoinsTickedAndUntickedSendTheOrderWithNoCoinDeduction() {
        backend.answer("v2/payments/goods/point-mall.json", """{"code":0,"msg":"","data":{"pointGoods":[{"no":"pointMall-2001",
                "name":"成绩分析报告","cost":6,"goodCode":2001}]}}""")
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":false,"wechatArg":{"appid":"wx1"}}}""")
        val payment = openThePayment(2)
        val screen = payment.window.decorView
        idleUntil("the good loaded") { payment.pointGoods != null }
        screen.withText("学币抵扣")!!.tapOnScreen()
        // A second tap unticks the box, so the order must go out with no coin deduction.
        screen.withText("学币抵扣")!!.tapOnScreen()
        assertFalse(payment.findViewById<CheckBox>(R.id.cb_vip_xuebi).isChecked)
        screen.withText("确认支付")!!.tapOnScreen()
        idleUntil("the WeChat stand-in's answer") { ShadowToast.getTextOfLatestToast() == "请确认您已安装了微信，否则无法使用微信支付" }
        // Parsed as JSON so both fields are compared by value, 0 and 0.0, rather than by
        // substring.
        val order = JSONObject(stub.bodiesSentTo("/v2/payments/").single())
        assertEquals(0, order.getInt("useStudyCoin"))
        assertEquals(0.0, order.getDouble("studyCoinCount"), 0.0)
    }
}
