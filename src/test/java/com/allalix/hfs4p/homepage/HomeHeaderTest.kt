package com.allalix.hfs4p.homepage

import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs4p.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The home tab's header (FeaturesHolder, built by HomeFragment): its left image opens the exam pages,
 * its right and middle images the AI wrong-question book and the exam archive, each in the app's web page; the
 * "recent exam" label follows the latest exam the backend names.
 */
@RunWith(RobolectricTestRunner::class)
class HomeHeaderTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    @get:Rule(order = 2) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /** Logs in as the login does and waits for the home tab's feed; returns the home tab. */
    private fun openHome(): HomeFragment {
        backend.answer("v2/config/control.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("api/homepage/section-app.json", """{"code":0,"msg":"","data":{"content":[{"is_show":1,"items":[
            {"id":"a1","type":"article","name":"How to revise","score":12}]}]}}""")
        val home = logInAndOpenMain(app).also { screens.opened += it }.get().homeFragment
        idleUntil("the feed from the backend") { home.adapter.data.isNotEmpty() }
        return home
    }

    /** Taps a header image and opens the web page it starts; returns the url the page loads. */
    private fun HomeFragment.tap(image: Int): String {
        shadowOf(app).clearNextStartedActivities()
        adapter.headerLayout.findViewById<View>(image).performClick()
        val page = screens.started(WebViewActivity::class.java, shadowOf(app).nextStartedActivity)
        return shadowOf(page.webView).lastLoadedUrl
    }

    @Test
    fun leftImageOpensTheExamPages() {
        assertEquals("https://m.example/uni_modules/hfs-fe-uni-module/examPages/index/index?cid=syks",
                openHome().tap(R.id.ivBgLeft))
    }

    @Test
    fun rightAndMiddleImagesOpenTheWrongQuestionBookAndTheExamArchive() {
        val home = openHome()
        assertEquals("https://m.example/questionPages/index/index", home.tap(R.id.ivBgRight))
        assertEquals("https://m.example/uni_modules/hfs-fe-uni-module/examPages/examRecord/index", home.tap(R.id.ivMiddle))
    }

    @Test
    fun recentExamLabelShowsOnceTheBackendNamesAnExam() {
        backend.answer("v2/students/last-exam-overview.json", """{"code":0,"msg":"","data":{"examId":"e7"}}""")
        val home = openHome()
        idleUntil("the latest exam from the backend") { home.recentExamId == "e7" }
        home.refreshLayout.autoRefresh()
        idleUntil("the label in the new header") {
            home.adapter.headerLayout.findViewById<View>(R.id.tvRecentlyExam).visibility == View.VISIBLE
        }
    }
}
