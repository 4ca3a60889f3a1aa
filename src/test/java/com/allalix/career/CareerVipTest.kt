/*
 * Drives two career VIP flows under Robolectric against a stubbed backend. One runs from the
 * logged-in main screen's Mine tab through its JavaScript bridge; the other goes through a router
 * path straight to the online purchase page. BackendRule is ordered before Screens, and each test
 * registers its canned answers before any screen asks. Started activities are read from the
 * Robolectric shadows after stale ones are cleared, then handed to Screens.open to be created.
 * Tear-down clears the saved career province and logs out, so no state carries into the next test.
 */
package com.allalix.career

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.awaitStart
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.career.vip.activity.CareerVipActivity
import com.allalix.career.vip.activity.CareerVipOnlineOpenActivity
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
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
import org.robolectric.shadows.ShadowToast

/**
 * Career VIP. The Mine page's H5 "become career VIP" action goes through
 * HfsApp.startCareerVip to the VIP page; the online purchase page (route of the Mine page's VIP
 * entrance) lists the goods the backend serves and a payment through Alipay stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class CareerVipTest {
    /**
     * Order 0 puts the stub backend outside Screens, so it is in place before any activity opens.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so backend.stub is read at each use after the rule has run, not once while the
     * test object is built.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The purchase test sets this shared preference, so it is reset for whatever test runs
        // next.
        UserInfoSPCache.setCareerWxProvince("")
        logOut()
    }

    @Test
    fun becomeCareerVipFromTheMinePageOpensTheVipPage() {
        // The main screen is added to screens.opened before get() returns the activity, so Screens
        // tracks it like the screens it opens itself.
        val main = logInAndOpenMain(app).also { screens.opened += it }.get()
        main.findViewById<View>(com.allalix.hfs4p.R.id.id_tab_bottom_my)!!.performClick()
        // The tab switch shows the fragment asynchronously, so the test waits for it before
        // touching its web view.
        idleUntil("the mine tab shown") { main.mineFragment?.isVisible == true }
        // Fetches the object exposed to web pages under the name HFS, so the H5 action can be
        // called directly without loading any page.
        val bridge = shadowOf(main.mineFragment.webView).getJavascriptInterface("HFS") as CommonJsInterface
        shadowOf(app).clearNextStartedActivities()
        bridge.becomeSyVip()
        // Either the application or the main activity may record the start, so both shadows are
        // polled.
        val opened = awaitStart { shadowOf(app).nextStartedActivity ?: shadowOf(main).nextStartedActivity }
        assertEquals(CareerVipActivity::class.java.name, opened.component!!.className)
        val vip = screens.open(CareerVipActivity::class.java, opened)
        // Not a career VIP yet: the page offers to open it online.
        assertEquals("在线开通", vip.findViewById<TextView>(R.id.tvKaiTong).text.toString())
    }

    @Test
    fun onlinePurchaseListsTheServedGoodsAndAnAlipayPaymentStaysUnpaid() {
        // Sets a saved career province before the page opens; tear-down clears it again.
        UserInfoSPCache.setCareerWxProvince("浙江")
        // One good, numbered sy1. The payment answer carries Alipay arguments with complete false,
        // which the page must report as 支付失败.
        backend.answer("v2/payments/goods-list.json", """{"code":0,"msg":"","data":{"shengyaMembers":[{"no":"sy1","name":"生涯专业版一年","cost":199}]}}""")
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"alipayArgV2":"order=1","complete":false}}""")
        shadowOf(app).clearNextStartedActivities()
        // Opens the page by its route path rather than by class, so the route registration is
        // exercised too.
        ARouter.getInstance().build("/career/vip/activity/CareerVipOnlineOpenActivity").navigation(app)
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        val page = screens.open(CareerVipOnlineOpenActivity::class.java, opened)
        val goods = page.findViewById<RecyclerView>(R.id.rvCareerGoods)
        idleUntil("the served good listed") {
            // The list is measured and laid out on every poll so a view holder exists for position
            // 0 once the data arrives.
            goods.measure(1080, 1920); goods.layout(0, 0, 1080, 1920)
            goods.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvGoodsName)?.text?.toString() == "生涯专业版一年"
        }
        // Selects the payment row first, then taps pay.
        page.findViewById<View>(R.id.rlZfb).performClick()
        page.findViewById<View>(R.id.payTv).performClick()
        idleUntil("the payment answered unpaid") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // Exactly one body was posted to the payments path, and it names the served good's number.
        assertTrue(stub.bodiesSentTo("/v2/payments/").single().contains("\"sy1\""))
        // An unpaid answer leaves the purchase page open.
        assertFalse(page.isFinishing)
    }
}
