/*
 * Runs the sync-learn diary screen under Robolectric, with a canned reply for the
 * finished-practice request. Each test registers the reply, has Screens create the activity
 * directly, and polls until the pager or the empty view shows. The first test checks the
 * per-subject pages, the filtering of unsubmitted practices, and the report a row opens. The
 * second checks the empty state.
 */
package com.allalix.hfs.raise

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity
import com.allalix.hfs.raise.practice.activity.SyncLearnHistoryPracticeActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.shownPage
import com.allalix.hfs4p.homepage.shownTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sync-learn diary (a screen that nothing in the first commit opens, started as its own host would) lists
 * the child's submitted practices a subject a page from the backend, each opening its report; without practices it
 * says there are none.
 */
@RunWith(RobolectricTestRunner::class)
class SyncLearnDiaryTest {
    /**
     * Order 0 keeps the backend rule outside the Screens rule, so replies are in place before the
     * diary opens.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()

    /**
     * Both tests answer the same path, and only the JSON differs.
     */
    private fun answer(json: String) = backend.answer("v2/practices/specifics/finished-practice.json", json)

    private fun open() = screens.open(SyncLearnHistoryPracticeActivity::class.java)

    @Test
    fun eachSubjectsSubmittedPracticesAreListedAndOpenTheirReport() {
        // Subject 2 has a submitted practice. Subject 3 has only an unsubmitted one with a
        // deadline, yet both subjects still get a page.
        answer("""{"code":0,"msg":"","data":[
            {"subject":2,"practices":[{"practiceId":"s1","subject":2,"time":1700000000000,"submitStatus":1}]},
            {"subject":3,"practices":[{"practiceId":"s2","subject":3,"time":1700000000000,"submitStatus":0,"deadline":1700600000000}]}]}""")
        val diary = open()
        val pager = diary.findViewById<ViewPager>(R.id.viewpager)
        // Waits for both pages and a shown page, since the titles and rows below are read from
        // them.
        idleUntil("the subjects' pages") { pager.adapter!!.count == 2 && pager.shownPage() != null }
        assertEquals(listOf("数学", "英语"), (0 until 2).map { pager.adapter!!.getPageTitle(it).toString() })
        val page = pager.shownPage()!!
        // The first page shows one report button for s1.
        assertEquals(1, page.shownTexts().count { it == "查看报告" })
        // The English practice is not submitted: the diary leaves it out.
        assertFalse(diary.window.decorView.shownTexts().contains("等待报告"))

        // start_btn on the shown page belongs to s1's row.
        page.findViewById<View>(R.id.start_btn).performClick()
        val report = shadowOf(diary).nextStartedActivity
        assertEquals(TeacherCoachReportActivity::class.java.name, report.component!!.className)
        // The report gets s1 under the "practise_id_key" extra.
        assertEquals("s1", report.getStringExtra("practise_id_key"))
    }

    @Test
    fun withoutPracticesTheDiarySaysThereAreNone() {
        // An empty data list means no subjects and no pages.
        answer("""{"code":0,"msg":"","data":[]}""")
        val diary = open()
        val empty = diary.findViewById<View>(R.id.not_data_view)
        idleUntil("the empty view") { empty.visibility == View.VISIBLE }
        // While the empty view shows, the content is gone.
        assertEquals(View.GONE, diary.findViewById<View>(R.id.content_ll).visibility)
    }
}
