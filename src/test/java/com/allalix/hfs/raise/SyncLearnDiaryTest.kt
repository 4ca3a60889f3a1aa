package com.allalix.hfs.raise

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity
import com.allalix.hfs.raise.practice.activity.SyncLearnHistoryPracticeActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.yxrequest.YxServerAPI
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * H-066: the sync-learn diary (a screen that nothing in the first commit opens, started as its own host would) lists
 * the child's submitted practices a subject a page from the backend, each opening its report; without practices it
 * says there are none.
 */
@RunWith(RobolectricTestRunner::class)
class SyncLearnDiaryTest {
    @get:Rule val backend = BackendRule()
    private val dataDir get() = backend.dataDir
    private val app = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<SyncLearnHistoryPracticeActivity>? = null

    @Before
    fun setUp() {
        YxServerAPI.getInstance().init(app)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
    }

    private fun answer(json: String) = File(dataDir, "v2/practices/specifics/finished-practice.json")
            .apply { parentFile!!.mkdirs() }.writeText(json)

    private fun open(): SyncLearnHistoryPracticeActivity =
            Robolectric.buildActivity(SyncLearnHistoryPracticeActivity::class.java,
                    Intent(app, SyncLearnHistoryPracticeActivity::class.java)).setup().also { screen = it }.get()

    private fun View.texts(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(this)
        return out
    }

    @Test
    fun eachSubjectsSubmittedPracticesAreListedAndOpenTheirReport() {
        answer("""{"code":0,"msg":"","data":[
            {"subject":2,"practices":[{"practiceId":"s1","subject":2,"time":1700000000000,"submitStatus":1}]},
            {"subject":3,"practices":[{"practiceId":"s2","subject":3,"time":1700000000000,"submitStatus":0,"deadline":1700600000000}]}]}""")
        val diary = open()
        val pager = diary.findViewById<ViewPager>(R.id.viewpager)
        val shown = { (0 until pager.childCount).map { pager.getChildAt(it) }.singleOrNull { it.left == pager.scrollX } }
        idleUntil("the subjects' pages") { pager.adapter!!.count == 2 && shown() != null }
        assertEquals(listOf("数学", "英语"), (0 until 2).map { pager.adapter!!.getPageTitle(it).toString() })
        val page = shown()!!
        assertEquals(1, page.texts().count { it == "查看报告" })
        // The English practice is not submitted: the diary leaves it out.
        assertFalse(diary.window.decorView.texts().contains("等待报告"))

        page.findViewById<View>(R.id.start_btn).performClick()
        val report = shadowOf(diary).nextStartedActivity
        assertEquals(TeacherCoachReportActivity::class.java.name, report.component!!.className)
        assertEquals("s1", report.getStringExtra("practise_id_key"))
    }

    @Test
    fun withoutPracticesTheDiarySaysThereAreNone() {
        answer("""{"code":0,"msg":"","data":[]}""")
        val diary = open()
        val empty = diary.findViewById<View>(R.id.not_data_view)
        idleUntil("the empty view") { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, diary.findViewById<View>(R.id.content_ll).visibility)
    }
}
