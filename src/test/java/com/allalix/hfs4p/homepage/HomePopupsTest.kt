package com.allalix.hfs4p.homepage

import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsApp
import com.allalix.hfs.ad.AdTask
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs4p.R
import com.allalix.user.recharge.activity.RechargeActivity
import com.allalix.yxrequest.ad.entity.AdTypeId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Once the main screen is up, its popup queue asks the payments backend for the home popup;
 * a renewal offer shows the member's remaining days and its button opens the member store with
 * the renewal's event id.
 */
@RunWith(RobolectricTestRunner::class)
class HomePopupsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        screens.destroyAll()
        logOut()
        CommonSPCache.setSyHasShowGuide(false)
    }

    @Test
    fun aRenewalOfferOpensTheMemberStore() {
        backend.answer("v2/payments/popup-v2.json", """{"code":0,"msg":"","data":{"type":3,"aid":"a1","cid":"sy_tc",
                "renew":{"good":"好分数会员","remainDay":5,"subTitle":"会员还剩5天","title":"会员即将到期"}}}""")
        // The first-use guide has been seen, so the queue goes on to the member popups.
        CommonSPCache.setSyHasShowGuide(true)
        HfsApp.getInstance().newUser = false
        forgetTheLastClick()
        screens.opened += logInAndOpenMain(app)

        idleUntil("the renewal popup shown") {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<TextView>(R.id.tvRemainTitle) != null } == true
        }
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("会员即将到期", popup.findViewById<TextView>(R.id.tvRemainTitle).text.toString())
        shadowOf(app).clearNextStartedActivities()
        popup.findViewById<android.view.View>(R.id.ivBtnRenew).performClick()
        val store = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(RechargeActivity::class.java.name, store.component!!.className)
        assertEquals("sy_viptc_qxf_pay", store.getStringExtra("extra_event_id"))
    }

    @Test
    fun aRaiseOfferThatFailsToLoadGoesOnToTheHomeAdPopup() {
        backend.answer("v3/strategy/recommend-goods.json", """{"code":0,"msg":"","data":{"showRaise":true}}""")
        // latest-raise-info is not answered, so the raise offer fails to load.
        CommonSPCache.setSyHasShowGuide(true)
        HfsApp.getInstance().newUser = false
        forgetTheLastClick()
        screens.opened += logInAndOpenMain(app)

        val slot = AdTask.getSlotId(AdTypeId.MAINPOP.value)
        idleUntil("the home ad popup asks for its ad") {
            backend.stub.received.any { it.query?.contains(slot) == true }
        }
    }
}
