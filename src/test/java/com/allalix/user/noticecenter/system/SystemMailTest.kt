/*
 * Opens NoticeCenterActivity through ARouter after setUp initialises the request client and the
 * routes, and follows three of its paths. The system-mail entry starts SystemMailActivity, which
 * the test builds from the started intent; it lists the stubbed inbox, and a mail's receive button
 * posts to that mail's gifts path. The reminder entry starts MsgRemindActivity. A pull-down after
 * the inbox answer is emptied must leave the list without rows.
 */
package com.allalix.user.noticecenter.system

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.openStarted
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.dragDownOnScreen
import android.view.View
import android.widget.TextView
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.user.noticecenter.message.MsgRemindActivity
import com.allalix.user.R
import com.allalix.user.noticecenter.NoticeCenterActivity
import com.allalix.yxrequest.YxServerAPI
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The notice center, opened by its route, and its system-mail entry opening the mail list (by its route); a mail with an
 * unclaimed gift offers the receive button, and receiving posts the claim and marks the row 已领取.
 */
@RunWith(RobolectricTestRunner::class)
class SystemMailTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The request client gets the application before any screen sends a request.
        YxServerAPI.getInstance().init(app)
        routeFrom(app)
    }

    /** MainActivity handles notice_view's clicks but never registers the view, so the center opens by its route. */
    private fun openTheNoticeCenter(): NoticeCenterActivity {
        ARouter.getInstance().build("/user/noticecenter/system/NoticeCenterActivity").navigation(app)
        // openStarted brings up the NoticeCenterActivity that the navigation above started from
        // the application.
        return openStarted(app, NoticeCenterActivity::class.java)
    }

    @Test
    fun theSystemMailEntryListsMailsAndReceivesAGift() {
        // The one mail has an id, text, receiveStatus, giftExpireTime and one gift; its id m1
        // picks the claim path answered next.
        backend.answer("v2/mails/in-box.get.json", """{"code":0,"msg":"","data":{"inBox":[{"id":"m1","time":1700000000000,
                "content":"期末奖励","receiveStatus":1,"giftExpireTime":4102444800000,
                "gifts":[{"name":"学币","quantity":"2"}]}]}}""")
        backend.answer("v2/mails/m1/gifts.post.json", """{"code":0,"msg":""}""")
        val center = openTheNoticeCenter()
        center.findViewById<View>(R.id.systemMailItem).performClick()
        // awaitStart waits for the intent the mail entry started, and the mail screen is built
        // from it.
        val mails = Robolectric.buildActivity(SystemMailActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity })
                .setup().get()
        // Both the adapter count and a laid-out child are awaited, so getChildAt(0) below has a
        // view.
        idleUntil("the mails list") { mails.adapter.itemCount > 0 && mails.recyclerView.childCount > 0 }

        val row = mails.recyclerView.getChildAt(0)
        assertEquals("期末奖励", row.findViewById<TextView>(R.id.mailContentTv).text.toString())
        row.findViewById<View>(R.id.receiveBtn).performClick()
        // Waits for the claim to reach the stub and for the rebound first row to read 已领取; the row
        // is looked up again each time rather than reusing the earlier view.
        idleUntil("the gift claim") { stub.bodiesSentTo("/v2/mails/m1/gifts").isNotEmpty() && mails.recyclerView.getChildAt(0)
                .findViewById<TextView>(R.id.rewardTv).text.toString() == "已领取" }

        // Exactly one claim was posted for the mail.
        assertEquals(1, stub.bodiesSentTo("/v2/mails/m1/gifts").size)
        assertEquals("已领取", mails.recyclerView.getChildAt(0).findViewById<TextView>(R.id.rewardTv).text.toString())
    }

    @Test
    fun theReminderEntryOpensTheMessageReminders() {
        val center = openTheNoticeCenter()
        center.findViewById<View>(R.id.imItem).performClick()

        // The reminder entry's intent must name MsgRemindActivity.
        assertEquals(MsgRemindActivity::class.java.name, awaitStart { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aPullDownToNoMailsLeavesNoMailListed() {
        // This mail has no gifts; only one row is needed to drag on.
        backend.answer("v2/mails/in-box.get.json", """{"code":0,"msg":"","data":{"inBox":[{"id":"m1",
                "time":1700000000000,"content":"期末奖励"}]}}""")
        openTheNoticeCenter().findViewById<View>(R.id.systemMailItem).performClick()
        val mails = Robolectric.buildActivity(SystemMailActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity })
                .setup().get()
        val row = mails.recyclerView.awaitRow(0)
        // Replaced before the drag, so the refresh receives an empty inbox.
        backend.answer("v2/mails/in-box.get.json", """{"code":0,"msg":"","data":{"inBox":[]}}""")
        row.dragDownOnScreen(1000f)
        // Two inbox requests ending in limit=20, the first load and the refresh, plus a stopped
        // spinner, mean the refresh has been answered.
        idleUntil("the refresh answered") { stub.received.count { it.query?.endsWith("limit=20") == true } == 2
                && !mails.mRefreshLayout.isRefreshing }

        // A fresh layout pass so childCount reflects the emptied adapter rather than the rows from
        // before.
        lay(mails.recyclerView.rootView)
        assertEquals(0, mails.recyclerView.childCount)
    }
}
