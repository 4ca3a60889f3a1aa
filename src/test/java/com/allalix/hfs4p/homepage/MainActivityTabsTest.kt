/*
 * Drives MainActivity as a password login leaves it and checks each bottom tab. The @Before
 * answers the control config, the school hidden-config and the home sections on the BackendRule,
 * then opens the main screen through logInAndOpenMain. The web-tab tests go through select, which
 * taps a tab, waits for its fragment, checks that it is the only visible fragment and returns the
 * URL its WebView last loaded. The home test also checks the five tab views, the feed row from the
 * backend and the page a tap on that row starts.
 */
package com.allalix.hfs4p.homepage

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs4p.R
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
 * The main screen as a password login opens it: a logged-in account with a bound child, the
 * backend stand-in answering the config and home calls. One test a tab; the home tab's feed article opens its page.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTabsTest {
    /**
     * Order 0 is the outermost rule: it sets up first and tears down last. The backend therefore
     * still answers while Screens (order 2) destroys the screens and LogOutAfter then clears the
     * login.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    // The screen and its tabs stay EventBus subscribers until destroyed.
    @get:Rule(order = 2) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    /**
     * Keeps only views whose isShown holds (the view and every ancestor visible in an attached
     * window) and drops blank texts. A hidden group is cut off at its root, so none of its
     * children count.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Before
    fun startAsTheLoginDoes() {
        // The shop name "好物" served here is what the home test later reads back as the shopping
        // tab's text.
        backend.answer("v2/config/control.json", """{"code":0,"msg":"","data":{"showFind":true,"shop":{"showTab":1,"name":"好物"}}}""")
        backend.answer("v2/config/school/hidden-config.json", """{"code":0,"msg":"","data":{"vipTab":2,"shopTab":2}}""")
        // One shown section holding the single article a1. The home test finds its name "How to
        // revise" and expects its tap to open a URL ending in id=a1.
        backend.answer("api/homepage/section-app.json", """{"code":0,"msg":"","data":{"content":[{"is_show":1,"items":[
            {"id":"a1","type":"article","name":"How to revise","score":12}]}]}}""")
        // The controller is put in screens.opened so that Screens pauses, stops and destroys it
        // after the test, while the backend rule is still up.
        main = logInAndOpenMain(app).also { screens.opened += it }.get()
        // Every test starts only once the shop tab the control answer asks for is on screen.
        idleUntil("the shop tab from the control config") { main.shoppingTabView.isShown }
    }

    /** Taps a bottom tab and checks that its fragment is the one shown; returns the fragment's web page. */
    private fun select(tab: Int, fragment: () -> Fragment?): String? {
        main.findViewById<View>(tab)!!.performClick()
        // Fragment transactions run on the main looper, so the wait pumps it until the tab's
        // fragment is visible.
        idleUntil("the tab's fragment shown") { fragment()?.isVisible == true }
        val shown = main.supportFragmentManager.fragments.filter { it.isVisible }
        assertEquals(listOf(fragment()), shown)
        // ShadowWebView's lastLoadedUrl is the page's URL. It is null when the fragment's view has
        // no R.id.webview.
        return fragment()!!.view!!.findViewById<WebView>(R.id.webview)?.let { shadowOf(it).lastLoadedUrl }
    }

    @Test
    fun homeTabShowsTheTabsAndTheFeedFromTheBackend() {
        listOf(R.id.id_tab_bottom_score, R.id.id_tab_bottom_shengya, R.id.id_tab_bottom_vip,
                R.id.id_tab_bottom_shopping, R.id.id_tab_bottom_my).forEach {
            // Each tab's resource entry name is the assertion message, so a failure names the
            // missing tab.
            assertTrue(main.resources.getResourceEntryName(it), main.findViewById<View>(it)!!.isShown)
        }
        assertEquals("好物", main.tabShoppingText.text.toString())

        val home = main.homeFragment
        idleUntil("the feed from the backend") { home.adapter.data.isNotEmpty() }
        // Scrolling to the last item makes the list bind the article row even if other sections
        // come before it. texts only sees rows that are bound and shown.
        home.recyclerView.scrollToPosition(home.adapter.itemCount - 1)
        idleUntil("the article on the home tab") { "How to revise" in texts(home.view!!) }
        assertTrue(main.homeFragment.isVisible)

        // a tap on the article opens its page
        var row = home.view!!.withText("How to revise")!!
        while (!row.isClickable) row = row.parent as View
        // Earlier starts are cleared so that awaitStart returns only what this tap starts.
        shadowOf(main).clearNextStartedActivities()
        row.performClick()
        val page = awaitStart { shadowOf(main).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The id a1 comes from the feed item served in the @Before.
        assertTrue(page.getStringExtra("url")!!.endsWith("#/pages/find/articleDetails?id=a1"))
    }

    @Test
    fun discoverTabShowsTheFindPage() {
        val url = select(R.id.id_tab_bottom_shengya) { main.fxFragment }
        assertEquals("https://find.example/#/pages/find/index?token=", url)
    }

    @Test
    fun vipTabShowsTheMembershipPage() {
        val url = select(R.id.id_tab_bottom_vip) { main.vipFragment }
        assertEquals("https://m.example/uni_modules/hfs-fe-uni-module/memberPages/member/member", url)
    }

    @Test
    fun mineTabShowsTheMinePage() {
        val url = select(R.id.id_tab_bottom_my) { main.mineFragment }
        assertEquals("https://m.example/pages/mine/index", url)
    }

    @Test
    fun shopTabShowsTheShopPage() {
        val url = select(R.id.id_tab_bottom_shopping) { main.shopFragment }
        // The userId u1 is the one saveLogin stores in the LoginInfo.
        assertEquals("https://www.example/#/optimization?userId=u1&projectId=5eb3a6400aa1fe8930673354&userTag=0-0-0&schoolId=&grade=", url)
    }
}
