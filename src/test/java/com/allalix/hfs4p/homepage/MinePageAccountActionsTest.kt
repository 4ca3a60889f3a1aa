/*
 * Each test logs in, reaches the Mine tab through openTheMinePage or callFromTheMinePage, and
 * calls one method of its "HFS" bridge directly, as the page's script would. It then follows the
 * screen that call starts, which reads what the BackendRule answers. Both payment paths end on the
 * failure side. The member store's Alipay call makes the page's payCallBack run with '-1','4000'
 * and shows a toast. The coin recharge posts the chosen package and then starts PayFailedActivity.
 * Every screen opened is kept in screens.opened, so Screens destroys it before LogOutAfter and the
 * backend rule tear down.
 */
package com.allalix.hfs4p.homepage

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.BaseNewMineFragment
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs4p.R
import com.allalix.scan.CaptureActivity
import com.allalix.user.mine.activity.MemberUpgradeActivity
import com.allalix.user.mine.activity.PrizeActivity
import com.allalix.user.mine.activity.WalletActivity
import com.allalix.user.mine.fragment.VouchersFragment
import com.allalix.user.recharge.activity.PayFailedActivity
import com.allalix.user.recharge.activity.RechargeActivity
import com.allalix.user.recharge.activity.XueBiRechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The Mine tab's H5 page drives the membership, wallet and prize screens through the
 * bridge it registers under "HFS"; each screen works on what the backend stand-in serves, and a
 * payment started from the member store or the study-coin recharge stays unpaid (the payment stand-ins never pay); its QR scan
 * hands a screen device's code to the device link page.
 */
@RunWith(RobolectricTestRunner::class)
class MinePageAccountActionsTest {
    /**
     * Order 0 is outermost: the backend is set up first and torn down after the screens and the
     * logout.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    @get:Rule(order = 2) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun scanningAScreenDeviceCodeOpensItsLinkPage() {
        // The bridge is the object the Mine fragment's WebView registered under "HFS", read back
        // through ShadowWebView.
        val (main, bridge) = openTheMinePage(app, screens.opened)
        // The camera permission is granted before the scan call, as on a device that has already
        // allowed the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        (bridge as BaseNewMineFragment.InnerJsInterface).scanQrCode("")
        // The scan is started for a result, so it is read from the main screen's shadow, not from
        // the application's started list.
        val scan = shadowOf(main).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)

        // Hands the scan back as Android would: RESULT_CODE_SCANNED, with EXTRA_RESULT holding a
        // JSON that has device, token and model.
        shadowOf(main).receiveResult(scan.intent, CaptureActivity.RESULT_CODE_SCANNED, Intent()
                .putExtra(CaptureActivity.EXTRA_RESULT, """{"device":"d1","token":"t1","model":"m1"}"""))
        // The link page is started from the application context, so it is read from the app's
        // started list.
        val link = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, link.component!!.className)
        val url = link.getStringExtra("url")!!
        // The JSON fields come back as query parameters, in a different order: token=t1,
        // device=d1, model=m1.
        assertTrue(url, url.endsWith("pages/lnkScreen/bindstudent?token=t1&device=d1&model=m1"))
    }

    @Test
    fun memberPayOpensTheMemberStoreWhereAnAlipayOrderStaysUnpaid() {
        // callFromTheMinePage checks that the started intent names RechargeActivity and sets that
        // screen up.
        val store = callFromTheMinePage(app, screens.opened, RechargeActivity::class.java) { memberPay() }
        assertTrue(store.url, store.url.endsWith("memberPages/member/member"))

        // The store page registers its own bridge under WebViewActivity.JS_INTERFACE_NAME,
        // separate from the Mine tab's "HFS" bridge.
        val storeBridge = shadowOf(store.webView).getJavascriptInterface(WebViewActivity.JS_INTERFACE_NAME) as CommonJsInterface
        storeBridge.aliPay("""{"alipayArgV2":"app_id=1&biz_content=order1","paymentId":"p1"}""")
        // The wait ends only when the page's last evaluated script is exactly
        // payCallBack('-1','4000').
        idleUntil("the unpaid answer reaches the page") {
            shadowOf(store.webView).lastEvaluatedJavascript == "javascript:payCallBack('-1','4000')"
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun coinPayOpensTheStudyCoinRechargeWhereAnAlipayOrderEndsUnpaid() {
        // Two packages are served: xb10 costing 10 and xb50 costing 50. The list is expected to
        // show exactly these two rows.
        backend.answer("v2/payments/goods-list.json", """{"code":0,"msg":"","data":{"studyCoins":[{"no":"xb10","name":"10学币",
                "cost":10},{"no":"xb50","name":"50学币","cost":50}]}}""")
        // The order answer has complete set to false, and the test then expects PayFailedActivity.
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":false,"alipayArgV2":"biz_content=xb"}}""")
        val recharge = callFromTheMinePage(app, screens.opened, XueBiRechargeActivity::class.java) { coinPay() }
        // the coin page (XuebiFragment) joins the pager once the goods are served
        idleUntil("the served coin packages") { recharge.findViewById<RecyclerView>(R.id.lv_content)?.adapter?.itemCount == 2 }
        val list = recharge.findViewById<RecyclerView>(R.id.lv_content)
        // awaitRow lays the window out at phone size so that row 0 binds. It shows the first
        // package's "10学币".
        assertEquals("10学币", list.awaitRow(0).findViewById<TextView>(R.id.tvCost).text.toString())
        // No row is tapped before paying, so the posted order names xb10, the first package
        // served.
        recharge.findViewById<android.view.View>(R.id.viewAlipay).performClick()
        recharge.findViewById<android.view.View>(R.id.btnPay).performClick()
        // next waits for PayFailedActivity to be started and opens it.
        screens.next(PayFailedActivity::class.java)
        // single requires exactly one order body sent to /v2/payments/.
        val order = backend.stub.bodiesSentTo("/v2/payments/").single()
        assertTrue(order, order.contains("\"goodNo\":\"xb10\"") && order.contains("\"payThrough\":111"))
    }

    @Test
    fun myWalletListsTheReceivedCoupons() {
        // A single coupon c1 is served, and the wallet's coupon list must show at least one row.
        backend.answer("v2/payments/coupons/receives.json", """{"code":0,"msg":"","data":[{"couponId":"c1","name":"会员立减券",
                "discountValue":10,"restrictType":0,"status":1,"expireTime":4102444800000}]}""")
        val wallet = callFromTheMinePage(app, screens.opened, WalletActivity::class.java) { myWallet() }
        idleUntil("the coupon page shows the backend's coupon") {
            // The first VouchersFragment is used. A page not yet attached, or without its list,
            // counts as 0 rows, so the wait keeps polling.
            val page = wallet.supportFragmentManager.fragments.filterIsInstance<VouchersFragment>().firstOrNull()
            (page?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) > 0
        }
    }

    @Test
    fun prizeActivityListsPrizesAndATasteUpgradeOpensTheUpgradePage() {
        // Two activities are served: a1 is still open and a2 has expired. Their list positions are
        // 0 and 1.
        backend.answer("v2/mapi/activities.json", """{"code":0,"msg":"","data":[{"activityId":"a1","name":"体验会员升级",
                "type":1,"expireTime":0,"expired":false},{"activityId":"a2","name":"往期活动","type":4,"expired":true}]}""")
        val prizes = callFromTheMinePage(app, screens.opened, PrizeActivity::class.java) { prizeActivity() }
        val list = prizes.findViewById<RecyclerView>(R.id.recycle_prize_activity_list)
        // childCount > 0 waits for rows to be laid out, because the next line reads child 0.
        idleUntil("the prizes listed") { list.adapter?.itemCount == 2 && list.childCount > 0 }
        // Child 0 is adapter position 0 here, since the list has not been scrolled yet.
        assertEquals("体验会员升级", list.getChildAt(0).findViewById<TextView>(R.id.tv_prize_title).text.toString())

        // An ended activity opens nothing.
        list.scrollToPosition(1)
        // scrollToPosition only asks for a layout, so the wait lets row 1 bind before it is
        // tapped.
        idleUntil("the ended activity shown") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast())
        // callFromTheMinePage has already taken the PrizeActivity intent from the app's queue, so
        // null means the tap on the ended activity started nothing.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        list.scrollToPosition(0)
        idleUntil("the first activity shown") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val upgrade = screens.next(MemberUpgradeActivity::class.java)
        // The URL ends with u1, the logged-in userId.
        assertTrue(upgrade.url, upgrade.url.endsWith("#/tasteUpgrade/u1"))
    }
}
