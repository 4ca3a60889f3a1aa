/*
 * Runs two gift-mall flows against stubbed answers: giving a held gift across four screens, and
 * ignoring a wish in the gift centre. In the first flow, each next screen is opened from the
 * intent the previous one started. The final mail body is then checked for the receiver, the gift
 * code and the template type. In the second flow, the test taps the tab and the button at their
 * on-screen positions and steps the pager's scroll frame by frame until the wish page shows. Both
 * flows wait on conditions with idleUntil instead of fixed delays.
 */
package com.allalix.hfs.credit

import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.credit.give.entity.SuccessBean
import com.allalix.hfs.credit.give.view.GiftListActivity
import com.allalix.hfs.credit.give.view.GiveAndWishGiftActivity
import com.allalix.hfs.credit.give.view.GiveGiftSuccessActivity
import com.allalix.hfs.credit.give.view.GiveSelectStudentActivity
import com.allalix.hfs.credit.mail.gift.GiftCenterActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.shownPage
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Giving a gift from the mall's gift list: the gifts on sale (not those sold in neither currency), a
 * classmate picked from the class, the message, and the gift's mail sent from what the giver holds; in the gift
 * centre's wish tab, ignoring a classmate's wish deletes its mail from the in-box.
 */
@RunWith(RobolectricTestRunner::class)
class CreditGiveTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()

    @Test
    fun aHeldGiftIsGivenToTheClassmateChosenWithTheFirstMessage() {
        // Two tickets are offered. 2003 costs 50 points and is held once, and 1001 has -1 for both
        // point cost and coin cost. The adapter below still reports two items, and the PK券 gift
        // sits in row 1.
        backend.answer("v2/point-mall/sold-good/tickets.json", """{"code":0,"data":{
            "2003":{"name":"PK券","pointCost":50,"studyCoinCostFloat":-1,"pictures":["p"],"owningCount":1,"soldGood":"sg1"},
            "1001":{"name":"体验券","pointCost":-1,"studyCoinCostFloat":-1,"pictures":[]}}}""")
        backend.answer("v2/mails/gifts/member-free-gifts.json", """{"code":0,"data":{"2003":{"total":1,"left":0}}}""")
        backend.answer("v2/mails/contact/class-contact.json", """{"code":0,"data":[{"nickName":"小明","studentName":"王明","userId":"u2"}]}""")
        // Two message templates: the give screen shows one child for each, and the first one, 加油！,
        // is the content that gets sent.
        backend.answer("v2/mails/template-info.json", """{"code":0,"data":{"sendWorkCopyWriting":["加油！","一起进步"]}}""")
        backend.answer("v2/mails.post.json", """{"code":0,"data":{"mailId":"m1"}}""")

        val list = screens.open(GiftListActivity::class.java)
        val gifts = list.findViewById<RecyclerView>(R.id.giftsListRv)
        idleUntil("the gifts") { gifts.adapter!!.itemCount == 2 }
        val gift = gifts.awaitRow(1)
        assertEquals("PK券", gift.findViewById<TextView>(R.id.nameTv).text.toString())
        gift.findViewById<View>(R.id.choiceBtn).performClick()

        val pick = screens.open(GiveSelectStudentActivity::class.java, shadowOf(list).nextStartedActivity)
        // The shown cost of 积分 50 comes from the ticket's pointCost of 50.
        idleUntil("the cost") { pick.findViewById<TextView>(R.id.needCreditCountTv).text.toString() == "积分 50" }
        val students = pick.findViewById<RecyclerView>(R.id.studentListRv)
        idleUntil("the classmates") { students.adapter!!.itemCount == 1 }
        // a finger picks the classmate and taps 我要赠送 on a phone's screen (awaitRow laid the window out)
        students.awaitRow(0).tapOnScreen()
        pick.findViewById<View>(R.id.giveBtn).tapOnScreen()

        val give = screens.open(GiveAndWishGiftActivity::class.java, awaitStart { shadowOf(pick).nextStartedActivity })
        idleUntil("the gift and the messages") {
            // Submit is enabled and the message container holds one child per template, 2 here,
            // once the gift and the templates have loaded.
            give.findViewById<View>(R.id.submitBtn).isEnabled && give.findViewById<android.view.ViewGroup>(R.id.wishAndGiveDesContainer).childCount == 2
        }
        // The held count of 1 comes from the ticket's owningCount.
        assertEquals("我的持有：1", give.findViewById<TextView>(R.id.ownCountTv).text.toString())
        give.findViewById<View>(R.id.submitBtn).performClick()

        val done = awaitStart { shadowOf(give).nextStartedActivity }
        assertEquals(GiveGiftSuccessActivity::class.java.name, done.component!!.className)
        val bean = done.getSerializableExtra("success_key") as SuccessBean
        // The receiver name joins nickName and studentName from the class contact: 小明 and 王明 give
        // 小明(王明).
        assertEquals("小明(王明)", bean.receiverName)
        assertEquals("加油！", bean.content)
        val success = screens.open(GiveGiftSuccessActivity::class.java, done)
        assertEquals("赠送成功！", success.findViewById<TextView>(R.id.titleTv).text.toString())
        // single() fails the test if the stub recorded no body, or more than one, for this path.
        val sent = backend.stub.bodiesSentTo("/v2/mails/").single()
        // u2 is the picked classmate's userId, and 2003 is the ticket's key in the tickets answer.
        assertTrue(sent, sent.contains("\"receivers\":[\"u2\"]") && sent.contains("\"virtualGoodCode\":2003") && sent.contains("\"templateType\":3"))
    }

    @Test
    fun anIgnoredWishIsDeletedFromTheInBox() {
        // One wish mail with id w1; its delete path is stubbed on the next line.
        backend.answer("v2/mails/in-box.get.json", """{"code":0,"data":{"inBox":[{"id":"w1","time":1700000000000,"content":"期末加油",
            "sender":{"nickName":"小明","name":"王明"},"receiver":[{"name":"李雷"}],"gifts":[{"name":"PK券","quantity":"1"}]}]}}""")
        backend.answer("v2/mails/in-box/w1.delete.json", """{"code":0,"msg":""}""")

        val center = screens.open(GiftCenterActivity::class.java)
        val pager = center.findViewById<ViewPager>(R.id.viewPager)
        // Laid out first, so the tab's position on screen is known before it is tapped.
        lay(center.window.decorView)
        // a finger takes the 许愿请求 tab, then 忽略 on the wish
        center.window.decorView.withText("许愿请求")!!.tapOnScreen()
        idleUntil("the wish shows") {
            // the pager scrolls to the tab frame by frame, as the screen draws them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            lay(center.window.decorView); center.window.decorView.draw(Canvas())
            // Page index 2 is where the wish tab leads, and the check also requires the 忽略 button
            // to exist in the page now shown.
            pager.currentItem == 2 && pager.shownPage()?.withText("忽略") != null
        }
        pager.shownPage()!!.withText("忽略")!!.tapOnScreen()

        // The list is taken from the page shown after the tap, the same page that held the ignore
        // button.
        val wishes = pager.shownPage()!!.findViewById<RecyclerView>(R.id.giftsRv)
        idleUntil("the wish is gone") { wishes.adapter!!.itemCount == 0 }
        // Exactly one DELETE is expected across all recorded requests, and it must go to w1's
        // in-box path.
        assertEquals(listOf("DELETE /v2/mails/in-box/w1"), backend.stub.received.filter { it.method == "DELETE" }.map { "${it.method} ${it.path}" })
    }
}
