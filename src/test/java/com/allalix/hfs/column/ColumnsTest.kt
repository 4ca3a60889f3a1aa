/*
 * Walks the column flow across three screens against stubbed JSON answers. The all-columns screen
 * shows one category tab and one column row. Tapping subscribe sends a PUT and flips the row's
 * label, and tapping the row yields an intent that is opened as the column homepage; tapping its
 * article yields the feed detail intent. Each next screen is opened by hand from the intent the
 * previous one started, so the test checks both the extras passed and what the new screen loads.
 */
package com.allalix.hfs.column

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.R
import com.allalix.hfs.score.FeedDetailActivity
import com.allalix.hfs.score.enums.FeedPageType
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.yxdnaui.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * All columns (no caller in the program: opened as its host would) list a category's columns; subscribing
 * sends status 1; a column opens its homepage with its articles, and an article opens the feed page.
 */
@RunWith(RobolectricTestRunner::class)
class ColumnsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so it reads backend.stub every time it is used instead of once when the test
     * object is built.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        goOnline(app)
    }

    @Test
    fun aColumnIsSubscribedOpenedAndItsArticleRead() {
        backend.answer("v2/feed/columns/category-list.json", """{"code":0,"msg":"","data":[{"id":"c1","name":"家庭教育"}]}""")
        // The column starts with subscribeStatus 2 and 12 subscribers, which is the state in which
        // the row reads 订阅.
        backend.answer("v2/feed/categories/c1/column-list.json", """{"code":0,"msg":"","data":[
            {"id":"41","name":"成长课堂","description":"陪孩子一起成长","subscribeStatus":2,"subscribeCount":12}]}""")
        backend.answer("v2/mapi/feed/columns/41/subscribe-status.put.json", """{"code":0,"msg":"","data":null}""")
        // The homepage answer already carries the subscribed state: status 1 and a count of 13,
        // one more than the list's 12.
        backend.answer("v2/feed/columns/41/content.json", """{"code":0,"msg":"","data":{"id":"41","name":"成长课堂",
            "description":"陪孩子一起成长","subscribeStatus":1,"subscribeCount":13,
            "articleList":[{"feedId":"f9","title":"如何陪孩子复习","detailUrl":"https://www.scores.example/feed?id=f9","articleType":1,"readCount":5}]}}""")

        val all = screens.open(AllColumnActivity::class.java)
        val tabs = all.findViewById<TabLayout>(R.id.column_tabs)
        idleUntil("the category tab") { tabs.tabCount == 1 }
        assertEquals("家庭教育", tabs.getTabAt(0)!!.text.toString())

        val pager = all.findViewById<ViewPager>(R.id.viewpager)
        // Laid out so that the pager builds its page; the list inside the page is looked up
        // afterwards.
        lay(pager)
        val rows = pager.findViewById<RecyclerView>(R.id.rv_column)
        idleUntil("the category's columns") { rows.adapter!!.itemCount == 1 }
        // Laid out again once the adapter has its row, so that getChildAt(0) returns a bound row
        // view.
        lay(pager)
        val row = rows.getChildAt(0)
        assertEquals("成长课堂", row.findViewById<TextView>(R.id.tv_column_name).text.toString())
        assertEquals("订阅", row.findViewById<TextView>(R.id.tv_subscribe).text.toString())

        row.findViewById<View>(R.id.ll_subscribe).performClick()
        // Waits until the stub has recorded a PUT to this column's status path; the body is
        // checked on the next line.
        idleUntil("the subscription") { stub.bodiesSentTo("/v2/mapi/feed/columns/41/subscribe-status", "PUT").isNotEmpty() }
        assertEquals("""{"status":1}""", stub.bodiesSentTo("/v2/mapi/feed/columns/41/subscribe-status", "PUT")[0])
        // The row is looked up through getChildAt on each check, because the view at position 0
        // may be rebound after the update.
        idleUntil("the row shows subscribed") { rows.getChildAt(0)?.findViewById<TextView>(R.id.tv_subscribe)?.text?.toString() == "已订阅" }

        rows.getChildAt(0).performClick()
        // The homepage is not opened by itself: its intent is taken from the all-columns screen
        // and opened below.
        val opened = shadowOf(all).nextStartedActivity
        assertEquals("41", opened.getStringExtra("columnId"))
        val home = screens.open(ColumnHomepageActivity::class.java, opened)
        val articles = home.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil("the column's articles") { articles.adapter!!.itemCount == 1 }
        // 13 comes from the content answer's subscribeCount, not from the list's 12 plus the tap.
        assertEquals("已订阅 13 人", home.findViewById<TextView>(R.id.tv_subscribe_count).text.toString())
        lay(home.window.decorView)
        assertEquals("如何陪孩子复习", articles.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())

        articles.getChildAt(0).performClick()
        val article: Intent = shadowOf(home).nextStartedActivity
        assertEquals(FeedDetailActivity::class.java.name, article.component!!.className)
        assertEquals("f9", article.getStringExtra("feed_id"))
        // The default of -1 makes a missing type extra fail the comparison instead of matching by
        // accident.
        assertEquals(FeedPageType.PAGE_LMZY.code, article.getIntExtra("type", -1))
        val feed = screens.open(FeedDetailActivity::class.java, article)
        // The article's detailUrl is loaded unchanged into the feed page's web view.
        assertEquals("https://www.scores.example/feed?id=f9", shadowOf(feed.webView).lastLoadedUrl)
    }
}
