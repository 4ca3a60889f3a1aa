/*
 * Drives the points mall screens under Robolectric against canned backend answers. Each test stubs
 * the endpoints a screen reads and opens the screen through Screens or an ARouter route. It waits
 * with idleUntil for the asynchronous loads to land, then checks the rendered text, the started
 * intents and the request bodies the backend stub received. An answer has to be registered before
 * the request it serves is sent, so the paging test re-answers the goods endpoint just before each
 * drag that loads. Rows are read either by adapter position or by on-screen order after layout,
 * because the goods list carries one extra row ahead of its goods.
 */
package com.allalix.hfs.credit

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.credit.mall.activity.CreditExchangeRecordActivity
import com.allalix.hfs.credit.give.view.GiftListActivity
import com.allalix.hfs.credit.mall.activity.CreditMallActivity
import com.allalix.hfs.credit.mall.activity.ExchangeSuccessActivity
import com.allalix.hfs.credit.mall.activity.GoodDetailActivity
import com.allalix.hfs.credit.mall.activity.GoodOrderDetailActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.dragDownOnScreen
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.tapOnScreen
import java.time.Duration
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The points mall (its route) with the balances and the goods list, each good opening its detail; the
 * exchange records (opened by the mall's title bar): only credit exchanges and credit lucky draws from the
 * backend's records are listed, each with what was obtained and what it cost.
 */
@RunWith(RobolectricTestRunner::class)
class CreditMallTest {
    /**
     * The backend rule has the lower order, so the stub is in place before Screens opens anything
     * that sends requests.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Idles the main looper 20 ms so pending binds run, then reads a TextView from the row bound
     * at that adapter position. It gives null when no view holder is bound there or the row lacks
     * the id.
     */
    private fun RecyclerView.rowText(position: Int, id: Int): String? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    @Test
    fun exchangeRecordsListOnlyCreditExchangesAndLuckyDraws() {
        // Four records are served but three rows are expected: the type 2 record (成长券) is left
        // out. The two type 1 exchanges and the type 3 draw keep their served order.
        backend.answer("v2/point-mall/exchange/record.json", """{"code":0,"msg":"","data":[
            {"type":1,"payThrough":1,"soldGood":{"name":"笔记本","price":120,"number":3},"time":1700000000000},
            {"type":2,"payThrough":2,"soldGood":{"name":"成长券","price":5,"number":1},"time":1700000000000},
            {"type":3,"bonusBox":["铅笔","橡皮"],"time":1700000000000},
            {"type":1,"payThrough":2,"soldGood":{"name":"书签","price":8,"number":1},"time":1700000000000}]}""")

        val screen = screens.open(CreditExchangeRecordActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recordListRv)
        idleUntil("the records") { list.adapter!!.itemCount > 0 }

        assertEquals(3, list.adapter!!.itemCount)
        // A number above 1 is appended to the name after '*', so 笔记本 with 3 reads 笔记本*3, and
        // payThrough 1 prices the row in 积分.
        assertEquals("笔记本*3", list.rowText(0, R.id.goodNameTv))
        assertEquals("120积分", list.rowText(0, R.id.spendTypeTv))
        // A type 3 draw lists its bonusBox names, each followed by a space, so two prizes end with
        // a trailing space. Its cost reads 积分抽奖 rather than a price.
        assertEquals("铅笔 橡皮 ", list.rowText(1, R.id.goodNameTv))
        assertEquals("积分抽奖", list.rowText(1, R.id.spendTypeTv))
        // With number 1 no '*1' is added, and payThrough 2 prices the same kind of record in 学币,
        // so 8 reads 8学币.
        assertEquals("书签", list.rowText(2, R.id.goodNameTv))
        assertEquals("8学币", list.rowText(2, R.id.spendTypeTv))
    }

    @Test
    fun theMallOpensByItsRouteWithTheBalancesAndTheGoodsEachOpeningItsDetail() {
        // The balance label is the sign that the currency request landed: point 500 must read
        // 积分：500.
        backend.answer("v2/point-mall/currency-info.json", """{"code":0,"data":{"point":500,"studyCoinFloat":12.5}}""")
        // One good whose promotion (100) is below its price (120) and whose two study-coin prices
        // are -1, which the row is expected to treat as having no study-coin price.
        backend.answer("v2/point-mall/sold-good.json", """{"code":0,"data":[
            {"id":"g1","name":"笔记本","purchaseLimit":2,"pictures":[],"specifications":[{"key":"k1","pointPrice":120,
             "pointPromotion":100,"studyCoinPrice":-1,"studyCoinPromotion":-1,"boughtQuantity":7}]}]}""")
        backend.answer("v2/point-mall/sold-good/recommended-good.json", """{"code":0,"data":[]}""")

        // Opened by route with an index extra, the way a caller outside the test reaches the mall.
        ARouter.getInstance().build("/credit/activity/CreditMallActivity").withInt("index", 1).navigation(app)
        val mall = screens.next(CreditMallActivity::class.java)
        idleUntil("the balances") { mall.findViewById<TextView>(R.id.creditCountTv).text.toString() == "积分：500" }
        val goods = mall.findViewById<RecyclerView>(R.id.goodListRv)
        // itemCount is 2 for a single good because the adapter holds one row before the goods, so
        // the good sits at position 1.
        idleUntil("the goods") { goods.adapter!!.itemCount == 2 }

        val row = goods.awaitRow(1)
        assertEquals("笔记本", row.findViewById<TextView>(R.id.goodNameTv).text.toString())
        assertEquals("限购2件", row.findViewById<TextView>(R.id.limitBugCountTv).text.toString())
        // When a promotion is present, it (100) is the headline price and the list price (120) is
        // shown beside it.
        assertEquals("100积分", row.findViewById<TextView>(R.id.goodPromotionPriceTv).text.toString())
        assertEquals("120积分", row.findViewById<TextView>(R.id.goodOriginPriceTv).text.toString())
        assertEquals(View.GONE, row.findViewById<TextView>(R.id.goodXuebiPromotionPriceTv).visibility)
        // a finger dragging the goods up moves the header away and opens no good
        row.dragUpOnScreen(600f)
        // The header's movement is read from scrollableLayout's scrollY, which stays 0 until a
        // drag reaches that outer layout.
        assertTrue(mall.findViewById<View>(R.id.scrollableLayout).scrollY > 0)
        assertNull(shadowOf(mall).nextStartedActivity)

        // A plain click opens the detail, carrying the good's id g1 under key_sold_good_id.
        row.performClick()
        val detail = shadowOf(mall).nextStartedActivity
        assertEquals(GoodDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("g1", detail.getStringExtra("key_sold_good_id"))
        // The title bar's start icon opens the exchange records and its end icon the gift list.
        // Each nextStartedActivity call consumes one intent, so the checks must follow click
        // order.
        mall.findViewById<View>(R.id.yx_btn_right_start_icon).performClick()
        assertEquals(CreditExchangeRecordActivity::class.java.name, shadowOf(mall).nextStartedActivity.component!!.className)
        mall.findViewById<View>(R.id.yx_btn_right_end_icon).performClick()
        assertEquals(GiftListActivity::class.java.name, shadowOf(mall).nextStartedActivity.component!!.className)
    }

    /**
     * Builds a sold-good answer in which each good's id equals its name, so a started detail's id
     * extra tells which row was tapped. Every good costs 10 points, with no promotion and no
     * study-coin price.
     */
    private fun goods(vararg names: String) = names.joinToString(",", """{"code":0,"data":[""", "]}") {
        """{"id":"$it","name":"$it","pictures":[],"specifications":[{"key":"k","pointPrice":10,"pointPromotion":-1,
            "studyCoinPrice":-1,"studyCoinPromotion":-1}]}"""
    }

    /** The goods' names on the rows the list shows, top to bottom, once its item animations have ended. */
    private fun RecyclerView.goodsOnScreen(): List<String> {
        // One second of idling lets item animations and loads finish before layout. Sorting by
        // on-screen top gives visual order rather than child order. Rows without goodNameTv, such
        // as the extra row, drop out through mapNotNull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        lay(rootView)
        return children.sortedBy { it.placeOnScreen().top }
                .mapNotNull { it.findViewById<TextView>(R.id.goodNameTv)?.text?.toString() }.toList()
    }

    /**
     * The qualifiers fix the screen at 360×640 dp, so the drag distances below have a known
     * effect.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aPullUpShowsTheNextPageBelowTheFirstAndAPullDownTheFirstPageAgain() {
        backend.answer("v2/point-mall/sold-good.json", goods("跳绳", "计算器"))
        ARouter.getInstance().build("/credit/activity/CreditMallActivity").navigation(app)
        val mall = screens.next(CreditMallActivity::class.java)
        val list = mall.findViewById<RecyclerView>(R.id.goodListRv)
        // Two goods plus the extra row give 3.
        idleUntil("page 1") { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("跳绳", "计算器"), list.goodsOnScreen())

        list.awaitRow(2).dragUpOnScreen(1500f) // the header goes away first
        // Page 2 is answered just before the drag meant to load it, replacing the page 1 answer.
        backend.answer("v2/point-mall/sold-good.json", goods("橡皮", "尺子"))
        list.awaitRow(2).dragUpOnScreen(300f)
        idleUntil("page 2") { list.adapter!!.itemCount == 5 }
        // The load-more request starts at 2, the number of goods already held.
        assertTrue(backend.stub.received.last { it.path == "/v2/point-mall/sold-good" }.query!!.startsWith("start=2&"))
        // Page 2 is appended under page 1: 2 + 2 goods plus the extra row give the count of 5.
        assertEquals(listOf("跳绳", "计算器", "橡皮", "尺子"), list.goodsOnScreen())
        // The lowest row on screen must open 尺子, the last good of page 2, since each good's id
        // equals its name.
        list.children.maxBy { it.placeOnScreen().top }.tapOnScreen()
        val detail = shadowOf(mall).nextStartedActivity
        assertEquals(GoodDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("尺子", detail.getStringExtra("key_sold_good_id"))

        // Page 1 is answered again, so the pull-down refresh replaces the four goods with two and
        // the count goes back to 3.
        backend.answer("v2/point-mall/sold-good.json", goods("跳绳", "计算器"))
        list.awaitRow(1).dragDownOnScreen(1500f) // the header comes back first
        list.awaitRow(1).dragDownOnScreen(1000f)
        idleUntil("page 1 again") { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("跳绳", "计算器"), list.goodsOnScreen())
    }

    @Test
    fun exchangingAGoodForCreditsKeepsToItsPurchaseLimitAndSpendsThePromotionPrice() {
        // Detail for g1 has limit 2, 2 chances left and 5 in stock, so the limit rather than the
        // stock caps the count.
        backend.answer("v2/point-mall/sold-good/g1/detail.json", """{"code":0,"data":{"name":"笔记本","description":"好用",
            "purchaseLimit":2,"leftChance":2,"pictures":[],"specifications":[{"key":"k1","pointPrice":120,"pointPromotion":100,
            "studyCoinPrice":-1,"studyCoinPromotion":-1,"leftQuantity":5}]}}""")
        backend.answer("v2/point-mall/currency-info.json", """{"code":0,"data":{"point":500,"studyCoinFloat":0}}""")
        backend.answer("v2/point-mall/exchange/sold-good.post.json", """{"code":0,"data":null}""")

        val detail = screens.open(GoodDetailActivity::class.java,
                Intent(app, GoodDetailActivity::class.java).putExtra("key_sold_good_id", "g1"))
        idleUntil("the good") { detail.findViewById<TextView>(R.id.goodNameTv).text.toString() == "笔记本" }
        // Submitting on the detail starts the order screen, which the test then opens from that
        // started intent.
        detail.findViewById<View>(R.id.submitBtn).performClick()

        val order = screens.started(GoodOrderDetailActivity::class.java, shadowOf(detail).nextStartedActivity)
        idleUntil("the balance") { order.findViewById<TextView>(R.id.ownCreditCountTv).text.toString() == "500" }
        // Two taps on add stop at 2, the purchase limit, and the hint switches to the limit
        // message.
        order.findViewById<View>(R.id.addExchangeCountBtn).performClick()
        order.findViewById<View>(R.id.addExchangeCountBtn).performClick()
        assertEquals("2", order.findViewById<TextView>(R.id.exchangeCountTv).text.toString())
        assertEquals("已达到限购上限", order.findViewById<TextView>(R.id.exchangeDesTv).text.toString())
        // The cost uses the promotion price: 2 × 100 = 200, not 2 × 120.
        assertEquals("200", order.findViewById<TextView>(R.id.spendCreditCountTv).text.toString())

        order.findViewById<View>(R.id.submitBtn).performClick()
        // The exchange post completes asynchronously, so the test waits for the success screen to
        // be started.
        val done = awaitStart { shadowOf(order).nextStartedActivity }
        assertEquals(ExchangeSuccessActivity::class.java.name, done.component!!.className)
        // Exactly one exchange post is sent, carrying the good, the count 2 and payThrough 1, the
        // credit payment.
        val sent = backend.stub.bodiesSentTo("/v2/point-mall/exchange/sold-good").single()
        assertTrue(sent, sent.contains("\"soldGood\":\"g1\"") && sent.contains("\"number\":2") && sent.contains("\"payThrough\":1"))
        val success = screens.open(ExchangeSuccessActivity::class.java, done)
        // The success screen shows 200 used and 500 − 200 = 300 left.
        assertEquals("本次使用积分200    剩余积分300", success.findViewById<TextView>(R.id.creditCountTv).text.toString())
    }

    @Test
    fun aLuckyDrawNeedsItsPriceInCreditsAndTakesItFromTheBalance() {
        // Eight prizes, b1 to b8, are built for the draw; the draw post answers with b3.
        val bonus = (1..8).joinToString(",") { """{"bonusKey":"b$it","name":"奖品$it","bonusPictures":[]}""" }
        backend.answer("v2/point-mall/activity.json", """{"code":0,"data":{"luckyDraw":{"id":"d1","description":"每次50积分",
            "price":50,"bonus":[$bonus]}}}""")
        backend.answer("v2/point-mall/currency-info.json", """{"code":0,"data":{"point":40,"studyCoinFloat":0}}""")
        backend.answer("v2/point-mall/exchange/lucky-draw.post.json", """{"code":0,"data":[{"bonusKey":"b3","name":"奖品3"}]}""")
        // Clears dialogs from earlier tests, so getLatestDialog can only return one that this test
        // shows.
        ShadowDialog.reset()

        val mall = screens.open(CreditMallActivity::class.java)
        idleUntil("the draw") { mall.findViewById<TextView>(R.id.luckyDrawPriceTv).text.toString() == "50积分/次" }
        idleUntil("the balance") { mall.findViewById<TextView>(R.id.creditCountTv).text.toString() == "积分：40" }
        // With 40 points against a price of 50, the start button shows a dialog and posts nothing.
        mall.findViewById<View>(R.id.luckyDrawStartBtn).performClick()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(backend.stub.bodiesSentTo("/v2/point-mall/exchange/lucky-draw").isEmpty())

        // Raises the balance directly. The next click is expected to use it, post the draw and
        // leave 120 − 50 = 70.
        CreditConfig.setCreditCount(120)
        mall.findViewById<View>(R.id.luckyDrawStartBtn).performClick()
        idleUntil("the draw's cost") { mall.findViewById<TextView>(R.id.creditCountTv).text.toString() == "积分：70" }
        // The draw's body names only the activity id, d1.
        assertEquals("""{"activity":"d1"}""", backend.stub.bodiesSentTo("/v2/point-mall/exchange/lucky-draw").single())
    }
}
