/*
 * Opens the card page by intent with the network state set by goOnline or goOffline and the stored
 * cards in StudentInfoSPCache deciding its shape, then checks the web view, the error frame, the
 * button text and where the button leads. No backend answers are registered; what the page shows
 * comes from those two inputs. Stored cards are removed after each test so a card saved by one
 * test does not make the next a card holder.
 */
package com.allalix.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.goOffline
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.LiveCardDetailActivity
import com.allalix.user.mine.activity.WalletActivity
import com.allalix.user.recharge.activity.RechargeActivity
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * The stored-value card page (LiveCardDetailActivity: nothing opens it and it has no route, so it is opened
 * by its class) shows the card's H5 page when on line and its error frame when off line; its button leads a holder
 * of a card to the wallet and anyone else to the membership purchase.
 */
@RunWith(RobolectricTestRunner::class)
class LiveCardDetailTest {
    @get:Rule val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        StudentInfoSPCache.sp.remove(StudentInfoSPCache.KEY_LIVE_CARDS)
    }

    private fun openCardPage(): LiveCardDetailActivity =
            screens.open(LiveCardDetailActivity::class.java, Intent(app, LiveCardDetailActivity::class.java))

    private fun tapButton(page: LiveCardDetailActivity): Intent {
        shadowOf(app).clearNextStartedActivities()
        page.findViewById<View>(R.id.become_member_btn).performClick()
        // Clearing earlier starts makes awaitStart return the button's intent.
        return awaitStart { shadowOf(app).nextStartedActivity }
    }

    @Test
    fun withoutACardThePageShowsTheCardPageAndTheButtonLeadsToTheMembershipPurchase() {
        goOnline(app)
        val page = openCardPage()
        val web = page.findViewById<android.webkit.WebView>(R.id.webview)
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals("https://m.scores.example/live/card", (shadowOf(web) as ShadowWebView).lastLoadedUrl)
        assertEquals("成为会员，获取储值卡", page.findViewById<TextView>(R.id.become_member_btn).text.toString())
        val next = tapButton(page)
        assertEquals(RechargeActivity::class.java.name, next.component!!.className)
        // -1 is the default, so a missing extra_page fails instead of passing as 0.
        assertEquals(0, next.getIntExtra("extra_page", -1))
    }

    @Test
    fun aCardHolderOffLineSeesTheErrorFrameAndTheButtonLeadsToTheWallet() {
        // Saving one card before the page opens is what switches the button text and its target to
        // the wallet.
        StudentInfoSPCache.saveLiveCards(listOf(LiveCourseDebitCard().apply { id = "c1"; parValue = 500f; remainValue = 320f }))
        goOffline(app)
        val page = openCardPage()
        assertEquals(View.GONE, page.findViewById<View>(R.id.webview).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.errorframe).visibility)
        assertEquals("已有储值卡，查看详情", page.findViewById<TextView>(R.id.become_member_btn).text.toString())
        assertEquals(WalletActivity::class.java.name, tapButton(page).component!!.className)
    }
}
