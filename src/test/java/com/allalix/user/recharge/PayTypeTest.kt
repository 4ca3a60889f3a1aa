package com.allalix.user.recharge

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.askToConsume
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.user.exchange.activity.ConsumePaymentActivity
import com.allalix.user.exchange.activity.CreditConsumeActivity
import com.allalix.user.recharge.activity.PayTypeActivity
import com.allalix.yxrequest.enums.VirtualGoodCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * H-048: buying the score analysis report with cash, the payment screen's "支付方式" row opens the
 * payment methods (route /user/activity/PayTypeActivity); the method picked comes back, is shown
 * and is kept for the next purchase.
 */
@RunWith(RobolectricTestRunner::class)
class PayTypeTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        screens.destroyAll()
        logOut()
        StudentInfoSPCache.setLastPayType(14, PayTypeActivity.GOOD_TYPE_LIVE)
    }

    @Test
    fun thePickedMethodComesBackToThePaymentScreenAndIsKept() {
        backend.answer("v2/point-mall/currency-info.json", """{"code":0,"msg":"","data":{"point":0,"studyCoinFloat":0}}""")
        backend.answer("v2/point-mall/sold-good/tickets.json", """{"code":0,"msg":"","data":{"2001":{"name":"成绩分析报告",
                "owningCount":0,"pointCost":0,"studyCoinCostFloat":6,"soldGood":"g1","specificationKey":"k1"}}}""")

        val caller = askToConsume(screens, VirtualGoodCode.FUNCTION_EXAM_ANALYSIS, mutableListOf())
        val consume = screens.started(CreditConsumeActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent)
        val buy = consume.findViewById<View>(R.id.xuebiBuyBtn)
        idleUntil("the cash purchase offered") { consume.creditTickets != null && buy.isShown }
        buy.performClick()
        val payment = screens.started(ConsumePaymentActivity::class.java, shadowOf(consume).nextStartedActivityForResult.intent)
        assertEquals("微信", payment.findViewById<TextView>(R.id.tv_vip_paytype).text.toString())

        payment.findViewById<View>(R.id.rl_vip_pay).performClick()
        val ask = shadowOf(payment).nextStartedActivityForResult
        val methods = screens.started(PayTypeActivity::class.java, ask.intent)
        val list = methods.findViewById<RecyclerView>(R.id.lv_content)
        idleUntil("the methods listed") { list.childCount == 2 }
        assertEquals("支付宝", list.getChildAt(0).findViewById<TextView>(R.id.tv_paytype_name).text.toString())
        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(methods).resultCode)
        shadowOf(payment).receiveResult(ask.intent, shadowOf(methods).resultCode, shadowOf(methods).resultIntent)
        assertEquals("支付宝", payment.findViewById<TextView>(R.id.tv_vip_paytype).text.toString())
        assertEquals(111, StudentInfoSPCache.getLastPayType(PayTypeActivity.GOOD_TYPE_LIVE, 14))
    }}
