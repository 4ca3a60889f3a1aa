/*
 * Drives the tutoring WebViewActivity under Robolectric: each test logs in and opens the main
 * screen, opens the listen-guide page through WebViewLauncher, then calls FudaoJsInterface methods
 * directly on the object the WebView registered as "androidTest", as the page's script would.
 * Results are read from side effects: started activities, requests the backend rule recorded,
 * dialogs, toasts, KeFuUtil's last-opened record, the cookie header and the user-info cache.
 * KeFuUtil is reset before and after each test, so its record does not carry over between tests.
 */
package com.allalix.fudao.web

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.api.R
import com.allalix.fudao.awaitStartOf
import com.allalix.fudao.hfs4p.bind.BindActivity
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.start.launcher.ParentSplashActivity
import com.m7.imkfsdk.KeFuUtil
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A tutoring H5 page (fudao.web.WebViewActivity, opened by WebViewLauncher as the host's
 * listen guide and the report rows open it) loads its page under the H5 base url with
 * FudaoJsInterface as "androidTest"; the page's actions reach native screens (binding, through the
 * tutoring sign-in), the customer service, the parent app's download or launch, the share panel
 * and the re-login dialog.
 */
@RunWith(RobolectricTestRunner::class)
class FudaoWebPageTest {
    /**
     * Order 0 sets the backend up before SignedOutOfTutoring, which is built on it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The getter goes through Kodein on each access, so it reads the instance the app holds at
     * that moment.
     */
    private val userInfoCache get() = kodeinConfig.direct.instance<UserInfoCache>()
    /**
     * The URL whose cookie header is checked; parse returns null for a malformed URL, so the !!
     * fails at once.
     */
    private val lessons = HttpUrl.parse("http://www.service-b.example/v1/lessons")!!

    @Before
    fun setUp() {
        KeFuUtil.reset()
        logInAndOpenMain(app)
    }

    @After
    fun tearDown() {
        KeFuUtil.reset()
    }

    /** The listen guide as FudaoOne2oneApi.openListenGuide opens it. */
    private fun openPage(): WebViewActivity {
        // The first test's loaded-url assertion shows the page name is resolved under the H5 host
        // rather than under this base url.
        val intent = WebViewLauncher.createIntent(app, GlobalConfig.baseUrl, "课程旁听", WebUtils.NEW_LISTEN_GUIDE_PAGE)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * Taking the bridge from the shadow WebView by its registered name means each call runs the
     * same native code a page's JavaScript call would, here on the test thread.
     */
    private fun bridgeOf(page: WebViewActivity) =
            shadowOf(page.webViewWrapper!!.webView!!).getJavascriptInterface("androidTest") as FudaoJsInterface

    @Test
    fun thePageLoadsUnderTheH5BaseAndItsBindActionSignsInAndOpensTheBindScreen() {
        val page = openPage()

        assertEquals("https://h5.tutoring.example/newListenGuidePage.html", shadowOf(page.webViewWrapper!!.webView!!).lastLoadedUrl)
        assertEquals("课程旁听", page.findViewById<TextView>(R.id.titleTv).text.toString())

        bridgeOf(page).ToBind()
        // ToBind signs in to tutoring as well: the backend records exactly one body sent to
        // /v1/users/sessions, carrying hfsToken fd-token-1.
        val started = awaitStartOf(app, BindActivity::class.java)
        assertEquals(BindActivity::class.java.name, started.component!!.className)
        val login = backend.waitFor("the tutoring sign-in") { backend.stub.bodiesSentTo("/v1/users/sessions").singleOrNull() }
        assertTrue(login, login.contains("\"hfsToken\":\"fd-token-1\""))

        // Signed in, the customer-service action opens the online service with the tutoring account.
        bridgeOf(page).ContactCustomer()
        // KeFuUtil records its last open as an array: an empty first entry, the tutoring account,
        // then the cached open id.
        assertArrayEquals(arrayOf("", "stu9", userInfoCache.getOpenId()), KeFuUtil.getLastOpened())

        // The parent app is installed (it is this app), so "download the parent app" launches it instead.
        bridgeOf(page).DownloadHFSApp()
        // nextStartedActivity takes the activity the page started, here the parent splash screen.
        assertEquals(ParentSplashActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun theShareButtonShowsThePagesPlatformsAndSharingToWechatSaysItIsNotInstalled() {
        val page = openPage()
        val share = page.findViewById<View>(R.id.shareIv)
        // The share icon stays hidden until the page asks for it.
        assertTrue(share.visibility != View.VISIBLE)

        // The JSON lists two platforms, which the share panel's adapter shows as two rows.
        bridgeOf(page).ShowFDShareButton("""{"type":1,"sharePlatform":[1,2],"title":"旁听","content":"来听课","url":"https://h5.tutoring.example/a?x=1","hidden":0}""")
        assertEquals(View.VISIBLE, share.visibility)

        share.performClick()
        val panel = ShadowDialog.getLatestDialog()
        assertTrue(panel.isShowing)
        val platforms = panel.findViewById<RecyclerView>(R.id.share_rv)
        // lay gives the RecyclerView a size so its view holders exist before
        // findViewHolderForAdapterPosition is called.
        lay(platforms)
        assertEquals(2, platforms.adapter!!.itemCount)
        platforms.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Clicking the first row ends in a toast rather than a share, since the target app is not
        // installed in the test environment.
        idleUntil("the share reports the missing app") { ShadowToast.showedToast("没有安装应用") }
    }

    @Test
    fun anInvalidCookieAsksToSignInAgainAndSigningOutDropsTheTutoringSession() {
        val page = openPage()
        bridgeOf(page).ToBind()
        // Waits until the sign-in ToBind starts has stored both the session cookie and a valid
        // role, so the checks at the end show they were dropped and not merely never set.
        idleUntil("the tutoring session") { NetConfig.getCookieHeader(lessons) == "sid=sid-9" && userInfoCache.isRoleValid() }

        bridgeOf(page).InvalidCookie()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Walks the dialog's view tree level by level: each step maps a level to its children,
        // ifEmpty(null) ends the sequence at the leaves, and first picks the re-login button by
        // its text.
        val relogin = generateSequence(listOf(dialog.window!!.decorView)) { views ->
            views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null }
        }.flatten().first { it is TextView && it.text.toString() == "重新登录" }
        relogin.performClick()

        // After the click the role is no longer valid and the lessons URL gets an empty cookie
        // header.
        assertFalse(userInfoCache.isRoleValid())
        assertEquals("", NetConfig.getCookieHeader(lessons))
    }
}
