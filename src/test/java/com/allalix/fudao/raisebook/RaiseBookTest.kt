/*
 * Robolectric tests for the raise book reached from a tutoring web page. openRaiseBook logs in,
 * builds the web-view screen, calls the page's registered JavaScript interface the way the H5 page
 * would, and runs the activity that call started. firstPageList then walks the fragment tree to
 * the mathematics subject page and waits until its list reaches an expected row count. The tests
 * assert on the rows, the fold-out lesson list, the toasts, the request body and the statistics
 * page that gets started.
 */
package com.allalix.fudao.raisebook

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.lesson.R
import com.allalix.fudao.openStarted
import com.allalix.fudao.web.FudaoJsInterface
import com.allalix.fudao.web.WebViewActivity
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.tapOnScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A tutoring H5 page's "improve" action (FudaoJsInterface.GoImproveScore) opens the raise book
 * (/fd_lesson/raiseBookActivity, through the tutoring sign-in), which lists the child's weak knowledge points a
 * subject, mathematics first, with the lessons that teach them; a point opens its statistics page.
 */
@RunWith(RobolectricTestRunner::class)
class RaiseBookTest {
    /**
     * Order 0 brings up the stub backend before the tutoring rule that is built on it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    /**
     * Read from the DI container on each use; it supplies the open id that the statistics path is
     * expected to carry.
     */
    private val userInfoCache get() = kodeinConfig.direct.instance<UserInfoCache>()

    /** A tutoring H5 page's "improve" action (FudaoJsInterface.GoImproveScore) opens the raise book. */
    private fun openRaiseBook(): RaiseBookActivity {
        val app = RuntimeEnvironment.getApplication()
        logInAndOpenMain(app)
        // The web page is set up with the base URL and /index.html so that its JavaScript
        // interface gets registered.
        val page = Robolectric.buildActivity(WebViewActivity::class.java,
                WebViewLauncher.createIntent(app, GlobalConfig.baseUrl, "", "/index.html")).setup().get()
        (shadowOf(page.webViewWrapper!!.webView!!).getJavascriptInterface("androidTest") as FudaoJsInterface).GoImproveScore()
        // Runs whatever activity that call started, as the raise book.
        return openStarted(app, RaiseBookActivity::class.java)
    }

    /** The first page's list (mathematics) once it holds [rows] rows, laid out. */
    private fun firstPageList(screen: RaiseBookActivity, rows: Int): RecyclerView {
        // A lambda so that each poll re-reads the fragments, which appear only after the screen
        // builds them. The subject page is matched by its KEY_WEAK_SUBJECT argument, not by its
        // position.
        val page = { screen.supportFragmentManager.fragments.filterIsInstance<RaiseBookFragment>().single()
                .childFragmentManager.fragments.filterIsInstance<RaiseSubjectListFragment>()
                .firstOrNull { it.arguments?.getString(RaiseSubjectListFragment.KEY_WEAK_SUBJECT) == "数学" } }
        // The item count includes the list's foot, so callers pass the number of points plus one.
        idleUntil("the mathematics page lists its rows") {
            page()?.view?.findViewById<RecyclerView>(R.id.rateSubjectRv)?.adapter?.itemCount == rows
        }
        // lay binds the visible rows before callers read the children.
        return page()!!.requireView().findViewById<RecyclerView>(R.id.rateSubjectRv).also { lay(screen.window.decorView) }
    }

    @Test
    fun theRouteListsTheWeakPointsOfASubjectAndFoldsOutTheirLessons() {
        // One point with one related lesson.
        backend.answer("v1/kbp-analysis/weak-knowledges/list.post.json", """{"code":0,"data":[
            {"id":"k1","name":"一元二次方程","star":2,"subject":"数学",
             "relLessons":[{"id":"l1","name":"方程专题课","startTime":1700000000000}]}]}""")

        val screen = openRaiseBook()
        val list = firstPageList(screen, 2) // the point and the list's foot
        val row = list.getChildAt(0)

        // The subject badge shows the first character of the subject name.
        assertEquals("数", row.findViewById<TextView>(R.id.subjectTv).text.toString())
        assertEquals("一元二次方程", row.findViewById<TextView>(R.id.knowledgeTitleTv).text.toString())
        assertEquals("有1节关联课程", row.findViewById<TextView>(R.id.relationLessonTv).text.toString())
        // The request for the first page names mathematics as includeSubject in its JSON body.
        assertTrue(backend.stub.bodiesSentTo("/v1/kbp-analysis/weak-knowledges/list").any { it.contains("\"includeSubject\":\"数学\"") })

        // Tapping the relation area unfolds the row's lesson list.
        row.findViewById<View>(R.id.relationLayout).performClick()
        val lessons = row.findViewById<RecyclerView>(R.id.lessonRv)
        assertEquals(View.VISIBLE, lessons.visibility)
        lay(screen.window.decorView)
        val lesson = lessons.getChildAt(0)
        assertEquals("方程专题课", lesson.findViewById<TextView>(R.id.lessonNameTv).text.toString())

        // Here a lesson tap only shows a toast that names its point.
        lesson.performClick()
        assertTrue(ShadowToast.showedToast("快去找找一元二次方程课程复习吧～"))

        // The point itself opens its statistics page in the tutoring web view.
        row.performClick()
        // nextStartedActivity takes the intent that the row tap started off Robolectric's queue.
        val web = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The path carries the point's id and the user's open id.
        assertEquals("/knowledgeStatistics.html#/index?knowledgeId=k1&shareUserInfoId=${userInfoCache.getOpenId()}",
                web.getStringExtra(WebViewLauncher.EXTRA_PATH))
    }

    @Test
    fun aSubjectWithoutWeakPointsShowsTheEmptyPage() {
        backend.answer("v1/kbp-analysis/weak-knowledges/list.post.json", """{"code":0,"data":[]}""")

        val screen = openRaiseBook()
        idleUntil("the empty page shows") {
            lay(screen.window.decorView)
            // findViewsWithText collects every view with that text; only a shown one counts.
            ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, "暂无薄弱知识点", View.FIND_VIEWS_WITH_TEXT) }
                    .any { it.isShown }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aRowScrolledInAfterAnOpenedOneShowsItsLessonsFoldedAndNamesItsOwnPoint() {
        // Thirty points, more rows than a 640dp screen holds, so row views get reused while
        // scrolling.
        val points = (1..30).joinToString(",") { """{"id":"k$it","name":"知识点$it","star":2,"subject":"数学",
             "relLessons":[{"id":"l$it","name":"专题课$it","startTime":1700000000000}]}""" }
        backend.answer("v1/kbp-analysis/weak-knowledges/list.post.json", """{"code":0,"data":[$points]}""")

        val screen = openRaiseBook()
        // 30 points plus the foot.
        val list = firstPageList(screen, 31)
        val opened = list.getChildAt(0)
        // Unfolds the first row's lessons before any scrolling.
        opened.findViewById<View>(R.id.relationLayout).tapOnScreen()
        assertEquals(View.VISIBLE, opened.findViewById<View>(R.id.lessonRv).visibility)

        // The opened row's view leaves at the top and comes back below, showing a later point.
        var drags = 0
        // Drags up until the RecyclerView reuses the opened row's view for a later position,
        // giving up after ten drags. A position of -1 (detached) or 0 keeps the loop going.
        while (list.getChildAdapterPosition(opened) <= 0 && drags++ < 10) {
            list.dragUpOnScreen(1200f)
            lay(screen.window.decorView)
        }
        // Positions start at 0 and point names at 1, so a view at position 12 shows 知识点13.
        val point = list.getChildAdapterPosition(opened) + 1
        assertTrue(point > 1)
        assertEquals("知识点$point", opened.findViewById<TextView>(R.id.knowledgeTitleTv).text.toString())
        // A reused view must not keep the folded-out state of the point it showed before.
        assertEquals(View.GONE, opened.findViewById<View>(R.id.lessonRv).visibility)

        // Unfolding again must bind this point's own lesson, which the toast then names.
        opened.findViewById<View>(R.id.relationLayout).tapOnScreen()
        lay(screen.window.decorView)
        val lessons = opened.findViewById<RecyclerView>(R.id.lessonRv)
        assertEquals(View.VISIBLE, lessons.visibility)
        lessons.getChildAt(0).tapOnScreen()
        assertTrue(ShadowToast.showedToast("快去找找知识点${point}课程复习吧～"))
    }
}
