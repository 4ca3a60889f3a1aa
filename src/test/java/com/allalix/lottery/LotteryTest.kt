/*
 * Tests the draw list, my draws and the draw details. Replies are built from a fixed now and an
 * hour in milliseconds, so draw, expiry and server times keep the same offsets in every run. setUp
 * serves the winners marquee and one draw d1 to every test. detail and won build the details reply
 * for a state, and a test swaps in the next reply before clicking, so the reload after joining or
 * claiming shows the new state. Each of those tests also counts the POSTs the stub received,
 * requiring exactly one join or claim.
 */
package com.allalix.lottery

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.texts
import com.allalix.lottery.activity.LotteryDetailsActivity
import com.allalix.lottery.activity.LotteryListActivity
import com.allalix.lottery.activity.MyLotteryActivity
import com.allalix.lottery.fragment.LotteryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The draw list (its route) shows the served draws and winners, "my draws" the
 * user's draws by tab; a draw's details show the card of the user's state, and joining it
 * reloads the details as joined; a winner claims the draw code, which the winner's card then shows.
 */
@RunWith(RobolectricTestRunner::class)
class LotteryTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so backend.stub is read on each use rather than once when the test object is
     * built.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One hour in milliseconds; drawTime now + hour is a draw still to come, now - hour one
     * already drawn.
     */
    private val hour = 3_600_000L
    private val now = 1_700_000_000_000L

    /**
     * status 0 is expected to give the not-joined card and 1 the joined card; receiveExpireTime
     * lies 48 hours after now.
     */
    private fun detail(status: Int) = """{"code":0,"msg":"","data":{"detail":{"drawStatus":{"status":$status},
        "covers":[],"prizes":[{"prizeName":"台灯","prizeCount":"2","prizeDesc":""}],"drawTime":${now + hour},
        "serverTime":$now,"receiveExpireTime":${now + 48 * hour},"joinedUserCount":3,"joinedUsers":["小明","小红","小刚"],
        "drawUsers":[],"tasks":[],"nextDrawId":""}}}"""

    @Before
    fun setUp() {
        // Winner 小明 with 台灯 becomes the marquee text 小明(台灯) with two trailing spaces.
        backend.answer("v2/mapi/draws/basic/info.json", """{"code":0,"msg":"","data":{"drawUsers":[{"name":"小明","prize":"台灯"}]}}""")
        // One draw d1 at price 99 with prize 台灯 x2 and status 0; its row must show ¥99, x2 with
        // two leading spaces, and 免费抽奖.
        backend.answer("v2/mapi/draws.json", """{"code":0,"msg":"","data":{"draws":[{"drawId":"d1","cover":"","price":99,
            "showCountDown":false,"drawTime":${now + hour},"serverTime":$now,"drawStatus":{"status":0},
            "prizes":[{"prizeName":"台灯","prizeCount":2}]}]}}""")
    }

    @After
    fun tearDown() {
        logOut()
    }

    private fun openList(): LotteryListActivity = screens.openStarted(LotteryListActivity::class.java) {
        ARouter.getInstance().build("/lottery/activity/LotteryListActivity").navigation(app)
    }

    private fun firstRow(list: RecyclerView): View? {
        // Measures and lays out at 1080x1920 first, since row 0 has no holder before a layout
        // pass.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)?.itemView
    }

    @Test
    fun theDrawListAndMyDrawsShowTheServedDraws() {
        val list = openList()
        val draws = list.findViewById<RecyclerView>(R.id.rv_lottery)
        val marquee = list.findViewById<TextView>(R.id.tv_prize_marquee_top)
        idleUntil("the served draw and winners listed") {
            firstRow(draws)?.texts()?.contains("台灯") == true && marquee.text.isNotEmpty()
        }
        assertTrue(firstRow(draws)!!.texts().containsAll(listOf("¥99", "  x2", "免费抽奖")))
        assertEquals("小明(台灯)  ", marquee.text.toString())
        // The list asks with type=1 and a limit of 10, at a path ending in a slash.
        assertEquals("type=1&limit=10", stub.received.first { it.path == "/v2/mapi/draws/" }.query)

        list.findViewById<View>(R.id.tv_mine_lottery).performClick()
        val mine = screens.open(MyLotteryActivity::class.java, shadowOf(list).nextStartedActivity)
        val pager = mine.findViewById<ViewPager>(R.id.viewpager)
        // My draws must have exactly three tabs, in this order.
        assertEquals(listOf("待开奖", "已开奖", "中奖"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        // first() takes the earliest LotteryFragment in the manager, read here as the waiting tab.
        val waiting = mine.supportFragmentManager.fragments.filterIsInstance<LotteryFragment>().first()
        val rows = waiting.requireView().findViewById<RecyclerView>(R.id.rv_lottery)
        idleUntil("my served draw listed") { firstRow(rows)?.texts()?.contains("台灯") == true }
        // My draws asks the same path with type=2.
        assertTrue(stub.received.any { it.path == "/v2/mapi/draws/" && it.query == "type=2&limit=10" })
    }

    @Test
    fun joiningADrawFromTheListReloadsItsDetailsAsJoined() {
        // The status 0 reply is for the first load of d1's details.
        backend.answer("v2/mapi/draws/d1.json", detail(0))
        backend.answer("v2/mapi/draws/d1/joinrecord.post.json", """{"code":0,"msg":"参与成功"}""")
        val list = openList()
        val draws = list.findViewById<RecyclerView>(R.id.rv_lottery)
        idleUntil("the served draw listed") { firstRow(draws) != null }
        firstRow(draws)!!.findViewById<View>(R.id.btn_lottery).performClick()
        val opened = shadowOf(list).nextStartedActivity
        // The row's button passes the draw id as the drawsId extra.
        assertEquals("d1", opened.getStringExtra("drawsId"))
        val details = screens.open(LotteryDetailsActivity::class.java, opened)
        val notJoined = details.findViewById<View>(R.id.clNoOpenNoJoin)
        idleUntil("the not-joined card shown") { notJoined.visibility == View.VISIBLE }
        // The single prize row pairs the prize name with its prizeCount 2.
        assertEquals("一等奖：台灯 X2", details.findViewById<View>(R.id.llAwardLevel).texts().single())
        assertEquals("已有 3 人参与", notJoined.findViewById<TextView>(R.id.tJoinNum).text.toString())

        // Swapped to status 1 before the join click, so the reload after the join post shows the
        // joined card.
        backend.answer("v2/mapi/draws/d1.json", detail(1))
        details.findViewById<View>(R.id.clNoOpenNoJoinCircle).performClick()
        val joined = details.findViewById<View>(R.id.clNoOpenJoin)
        idleUntil("the joined card shown") { joined.visibility == View.VISIBLE }
        assertEquals(View.GONE, notJoined.visibility)
        assertTrue(joined.findViewById<TextView>(R.id.tAwardNoOpenTime).text.startsWith("开奖时间："))
        // Exactly one join POST must have gone out.
        assertEquals(1, stub.received.count { it.method == "POST" && it.path == "/v2/mapi/draws/d1/joinrecord" })
    }

    /**
     * A drawn win with status 2; drawcodeStatus false with an empty code is expected to show the
     * claim button, true with a code the code itself.
     */
    private fun won(drawcodeStatus: Boolean, drawcode: String) = """{"code":0,"msg":"","data":{"detail":{
        "drawStatus":{"status":2,"prizeName":"台灯","prizeLevel":0,"prizeType":2,"drawcodeStatus":$drawcodeStatus,"drawcode":"$drawcode"},
        "covers":[],"prizes":[{"prizeName":"台灯","prizeCount":"1","prizeDesc":""}],"drawTime":${now - hour},
        "serverTime":$now,"receiveExpireTime":${now + 48 * hour},"joinedUserCount":1,"joinedUsers":["小明"],
        "drawUsers":[{"name":"小明","prize":"台灯","prizeLevel":0}],"tasks":[],"nextDrawId":""}}}"""

    @Test
    fun aWinnerClaimsTheDrawCodeAndTheCardShowsIt() {
        backend.answer("v2/mapi/draws/d2.json", won(false, ""))
        backend.answer("v2/mapi/draws/d2/drawcode.post.json", """{"code":0,"msg":"领取成功","data":{"drawcode":"ABC123"}}""")
        // An explicit Intent carrying drawsId d2 opens the details without going through the list.
        val opened = android.content.Intent(app, LotteryDetailsActivity::class.java).putExtra("drawsId", "d2")
        val details = screens.open(LotteryDetailsActivity::class.java, opened)
        val card = details.findViewById<View>(R.id.clOpenAward)
        idleUntil("the winner's card shown") { card.visibility == View.VISIBLE }
        assertEquals("奖品：台灯", card.findViewById<TextView>(R.id.tAwardName).text.toString())
        val winners = card.findViewById<RecyclerView>(R.id.recycleViewWinnerList)
        winners.measure(1080, 1920); winners.layout(0, 0, 1080, 1920)
        // The winner list shows the winner's prizeLevel 0 entry as 一等奖（台灯） alongside the name.
        assertTrue(winners.texts().containsAll(listOf("一等奖（台灯）", "小明")))
        val claim = card.findViewById<View>(R.id.yxBtnGoReceiveAward)
        assertEquals(View.VISIBLE, claim.visibility)

        // Swapped to the claimed state before the click, so the reload after the drawcode post
        // shows ABC123.
        backend.answer("v2/mapi/draws/d2.json", won(true, "ABC123"))
        claim.performClick()
        val code = card.findViewById<TextView>(R.id.tAwardReceiveCDKeyNum)
        idleUntil("the claimed code shown") { code.visibility == View.VISIBLE && code.text.toString() == "ABC123" }
        // Once claimed, the claim button is gone and yxBtnGoAward takes its place.
        assertEquals(View.GONE, claim.visibility)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.yxBtnGoAward).visibility)
        // Exactly one drawcode POST must have gone out.
        assertEquals(1, stub.received.count { it.method == "POST" && it.path == "/v2/mapi/draws/d2/drawcode" })
    }
}
