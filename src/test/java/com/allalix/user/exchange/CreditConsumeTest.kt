package com.allalix.user.exchange

import android.view.View
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.LogOutAfter
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.askToConsume
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.user.R
import com.allalix.user.exchange.activity.CreditConsumeActivity
import com.allalix.yxrequest.enums.VirtualGoodCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A screen that wants a paid function calls the consume service (/api_user/consume), which
 * opens the purchase screen for the virtual good; a ticket the user already owns is used there and
 * the backend's answer comes back to the caller. The screen shows the ticket's name, count and use button on a phone's
 * screen, with its loading closed once the ticket has arrived.
 */
@RunWith(RobolectricTestRunner::class)
class CreditConsumeTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    @get:Rule(order = 2) val screens = Screens()
    private val stub get() = backend.stub

    @Test
    fun anOwnedTicketIsUsedAndTheAnswerReachesTheCaller() {
        backend.answer("v2/point-mall/currency-info.json", """{"code":0,"msg":"","data":{"point":0,"studyCoinFloat":0}}""")
        backend.answer("v2/point-mall/sold-good/tickets.json", """{"code":0,"msg":"","data":{"2010":{"name":"失分回顾解锁券",
                "owningCount":1,"pointCost":0,"studyCoinCostFloat":2,"soldGood":"g1","specificationKey":"k1"}}}""")
        backend.answer("v2/point-mall/exchange/service.post.json", """{"code":0,"msg":"","data":{"ticketId":"t1"}}""")

        val results = mutableListOf<YxHttpResult<*>>()
        val caller = askToConsume(screens, VirtualGoodCode.FUNCTION_CUOTIBEN_UNLOCK, results)

        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(CreditConsumeActivity::class.java.name, started.intent.component!!.className)
        val consume = screens.open(CreditConsumeActivity::class.java, started.intent)
        val useButton = consume.findViewById<View>(R.id.immediatelyUseBtn)
        idleUntil("the owned ticket shown") {
            consume.findViewById<TextView>(R.id.cardCountTv).text.toString() == "1" && useButton.isShown
        }
        assertEquals("失分回顾解锁券", consume.findViewById<TextView>(R.id.cardNameTv).text.toString())
        assertEquals("立即使用", (useButton as TextView).text.toString())
        // on a phone's screen the ticket's name, count and button are laid out whole, and the loading has closed
        lay(consume.window.decorView)
        listOf(R.id.cardNameTv, R.id.cardCountTv, R.id.immediatelyUseBtn).map { consume.findViewById<View>(it).placeOnScreen() }
                .forEach { assertTrue("$it", it.height() > 0 && it.top >= 0 && it.bottom <= 1920) }
        idleUntil("the loading closed") { ShadowDialog.getShownDialogs().none { it.isShowing } }

        useButton.performClick()
        idleUntil("the screen closes with the answer") { consume.isFinishing }
        assertTrue(stub.bodiesSentTo("/v2/point-mall/exchange/service").single().contains("e1"))
        shadowOf(caller).receiveResult(started.intent, shadowOf(consume).resultCode, shadowOf(consume).resultIntent)
        assertTrue(results.single().isSuccess)
    }
}
