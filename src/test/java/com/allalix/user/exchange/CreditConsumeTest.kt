package com.allalix.user.exchange

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.api.exam.ConsumeActivityApi
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.user.R
import com.allalix.user.exchange.activity.CreditConsumeActivity
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.enums.VirtualGoodCode
import com.allalix.yxrequest.users.entity.LoginInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * H-056: a screen that wants a paid function calls the consume service (/api_user/consume), which
 * opens the purchase screen for the virtual good; a ticket the user already owns is used there and
 * the backend's answer comes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class CreditConsumeTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        logOut()
    }

    @Test
    fun anOwnedTicketIsUsedAndTheAnswerReachesTheCaller() {
        backend.answer("v2/point-mall/currency-info.json", """{"code":0,"msg":"","data":{"point":0,"studyCoinFloat":0}}""")
        backend.answer("v2/point-mall/sold-good/tickets.json", """{"code":0,"msg":"","data":{"2010":{"name":"失分回顾解锁券",
                "owningCount":1,"pointCost":0,"studyCoinCostFloat":2,"soldGood":"g1","specificationKey":"k1"}}}""")
        backend.answer("v2/point-mall/exchange/service.post.json", """{"code":0,"msg":"","data":{"ticketId":"t1"}}""")
        YxServerAPI.getInstance().init(app)
        routeFrom(app)
        HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
        HfsApp.setIsLogin(true)

        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screens += it }.get()
        val results = mutableListOf<YxHttpResult<*>>()
        ARouter.getInstance().navigation(ConsumeActivityApi::class.java)
                .consumeVirtualGood(caller, VirtualGoodCode.FUNCTION_CUOTIBEN_UNLOCK, "e1")
                .subscribe { results += it }

        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(CreditConsumeActivity::class.java.name, started.intent.component!!.className)
        val consume = Robolectric.buildActivity(CreditConsumeActivity::class.java, started.intent).setup()
                .also { screens += it }.get()
        val useButton = consume.findViewById<View>(R.id.immediatelyUseBtn)
        idleUntil("the owned ticket shown") {
            consume.findViewById<TextView>(R.id.cardCountTv).text.toString() == "1" && useButton.isShown
        }
        assertEquals("失分回顾解锁券", consume.findViewById<TextView>(R.id.cardNameTv).text.toString())

        useButton.performClick()
        idleUntil("the screen closes with the answer") { consume.isFinishing }
        assertTrue(stub.bodiesSentTo("/v2/point-mall/exchange/service").single().contains("e1"))
        shadowOf(caller).receiveResult(started.intent, shadowOf(consume).resultCode, shadowOf(consume).resultIntent)
        assertTrue(results.single().isSuccess)
    }
}
