package com.allalix.hfs.column

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.R
import com.allalix.hfs.score.FeedDetailActivity
import com.allalix.hfs.score.enums.FeedPageType
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.yxdnaui.TabLayout
import com.allalix.yxrequest.YxServerAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * H-080: all columns (no caller in the program: opened as its host would) list a category's columns; subscribing
 * sends status 1; a column opens its homepage with its articles, and an article opens the feed page.
 */
@RunWith(RobolectricTestRunner::class)
class ColumnsTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        YxServerAPI.getInstance().init(app)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
                ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
    }

    @Test
    fun aColumnIsSubscribedOpenedAndItsArticleRead() {
        backend.answer("v2/feed/columns/category-list.json", """{"code":0,"msg":"","data":[{"id":"c1","name":"家庭教育"}]}""")
        backend.answer("v2/feed/categories/c1/column-list.json", """{"code":0,"msg":"","data":[
            {"id":"41","name":"成长课堂","description":"陪孩子一起成长","subscribeStatus":2,"subscribeCount":12}]}""")
        backend.answer("v2/mapi/feed/columns/41/subscribe-status.put.json", """{"code":0,"msg":"","data":null}""")
        backend.answer("v2/feed/columns/41/content.json", """{"code":0,"msg":"","data":{"id":"41","name":"成长课堂",
            "description":"陪孩子一起成长","subscribeStatus":1,"subscribeCount":13,
            "articleList":[{"feedId":"f9","title":"如何陪孩子复习","detailUrl":"https://www.scores.example/feed?id=f9","articleType":1,"readCount":5}]}}""")

        val all = Robolectric.buildActivity(AllColumnActivity::class.java).setup().also { screens += it }.get()
        val tabs = all.findViewById<TabLayout>(R.id.column_tabs)
        idleUntil("the category tab") { tabs.tabCount == 1 }
        assertEquals("家庭教育", tabs.getTabAt(0)!!.text.toString())

        val pager = all.findViewById<ViewPager>(R.id.viewpager)
        lay(pager)
        val rows = pager.findViewById<RecyclerView>(R.id.rv_column)
        idleUntil("the category's columns") { rows.adapter!!.itemCount == 1 }
        lay(pager)
        val row = rows.getChildAt(0)
        assertEquals("成长课堂", row.findViewById<TextView>(R.id.tv_column_name).text.toString())
        assertEquals("订阅", row.findViewById<TextView>(R.id.tv_subscribe).text.toString())

        row.findViewById<View>(R.id.ll_subscribe).performClick()
        idleUntil("the subscription") { stub.bodiesSentTo("/v2/mapi/feed/columns/41/subscribe-status", "PUT").isNotEmpty() }
        assertEquals("""{"status":1}""", stub.bodiesSentTo("/v2/mapi/feed/columns/41/subscribe-status", "PUT")[0])
        idleUntil("the row shows subscribed") { rows.getChildAt(0)?.findViewById<TextView>(R.id.tv_subscribe)?.text?.toString() == "已订阅" }

        rows.getChildAt(0).performClick()
        val opened = shadowOf(all).nextStartedActivity
        assertEquals("41", opened.getStringExtra("columnId"))
        val home = Robolectric.buildActivity(ColumnHomepageActivity::class.java, opened).setup().also { screens += it }.get()
        val articles = home.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil("the column's articles") { articles.adapter!!.itemCount == 1 }
        assertEquals("已订阅 13 人", home.findViewById<TextView>(R.id.tv_subscribe_count).text.toString())
        lay(home.window.decorView)
        assertEquals("如何陪孩子复习", articles.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())

        articles.getChildAt(0).performClick()
        val article: Intent = shadowOf(home).nextStartedActivity
        assertEquals(FeedDetailActivity::class.java.name, article.component!!.className)
        assertEquals("f9", article.getStringExtra("feed_id"))
        assertEquals(FeedPageType.PAGE_LMZY.code, article.getIntExtra("type", -1))
        val feed = Robolectric.buildActivity(FeedDetailActivity::class.java, article).setup().also { screens += it }.get()
        assertEquals("https://www.scores.example/feed?id=f9", shadowOf(feed.webView).lastLoadedUrl)
    }
}
