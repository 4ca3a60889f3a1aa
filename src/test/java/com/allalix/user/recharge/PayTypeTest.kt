package com.allalix.user.recharge

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.api.exam.ConsumeActivityApi
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.user.exchange.activity.ConsumePaymentActivity
import com.allalix.user.exchange.activity.CreditConsumeActivity
import com.allalix.user.recharge.activity.PayTypeActivity
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.enums.VirtualGoodCode
import com.allalix.yxrequest.users.entity.LoginInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * H-048: buying the score analysis report with cash, the payment screen's "支付方式" row opens the
 * payment methods (route /user/activity/PayTypeActivity); the method picked comes back, is shown
 * and is kept for the next purchase.
 */
@RunWith(RobolectricTestRunner::class)
class PayTypeTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        logOut()
        StudentInfoSPCache.setLastPayType(14, PayTypeActivity.GOOD_TYPE_LIVE)
    }

    @Test
    fun thePickedMethodComesBackToThePaymentScreenAndIsKept() {
        backend.answer("v2/point-mall/currency-info.json", """{"code":0,"msg":"","data":{"point":0,"studyCoinFloat":0}}""")
        backend.answer("v2/point-mall/sold-good/tickets.json", """{"code":0,"msg":"","data":{"2001":{"name":"成绩分析报告",
                "owningCount":0,"pointCost":0,"studyCoinCostFloat":6,"soldGood":"g1","specificationKey":"k1"}}}""")
        YxServerAPI.getInstance().init(app)
        routeFrom(app)
        HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
        HfsApp.setIsLogin(true)

        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screens += it }.get()
        ARouter.getInstance().navigation(ConsumeActivityApi::class.java)
                .consumeVirtualGood(caller, VirtualGoodCode.FUNCTION_EXAM_ANALYSIS, "e1").subscribe { }
        val consume = open(CreditConsumeActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent)
        val buy = consume.findViewById<View>(R.id.xuebiBuyBtn)
        idleUntil("the cash purchase offered") { consume.creditTickets != null && buy.isShown }
        buy.performClick()
        val payment = open(ConsumePaymentActivity::class.java, shadowOf(consume).nextStartedActivityForResult.intent)
        assertEquals("微信", payment.findViewById<TextView>(R.id.tv_vip_paytype).text.toString())

        payment.findViewById<View>(R.id.rl_vip_pay).performClick()
        val ask = shadowOf(payment).nextStartedActivityForResult
        val methods = open(PayTypeActivity::class.java, ask.intent)
        val list = methods.findViewById<RecyclerView>(R.id.lv_content)
        idleUntil("the methods listed") { list.childCount == 2 }
        assertEquals("支付宝", list.getChildAt(0).findViewById<TextView>(R.id.tv_paytype_name).text.toString())
        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(methods).resultCode)
        shadowOf(payment).receiveResult(ask.intent, shadowOf(methods).resultCode, shadowOf(methods).resultIntent)
        assertEquals("支付宝", payment.findViewById<TextView>(R.id.tv_vip_paytype).text.toString())
        assertEquals(111, StudentInfoSPCache.getLastPayType(PayTypeActivity.GOOD_TYPE_LIVE, 14))
    }

    private fun <T : Activity> open(expected: Class<T>, intent: android.content.Intent): T {
        assertEquals(expected.name, intent.component!!.className)
        return Robolectric.buildActivity(expected, intent).setup().also { screens += it }.get()
    }
}
