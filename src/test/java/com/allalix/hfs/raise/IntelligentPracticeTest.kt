/*
 * Robolectric tests open the intelligent-practice parent and student screens through ARouter, with
 * a stubbed backend answering the weak knowledge points and the practice overview. The Screens
 * rule hands back the activity each route started, and pages() lays out the view pager so its page
 * views exist and can be read. Tests wait for backend-driven text with idleUntil, then check
 * buttons, started intents and toasts. setUp and tearDown bracket each test with the guide-state
 * preference and clear the stored practice data, so nothing carries over into the next test.
 */
package com.allalix.hfs.raise

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.raise.activity.IntelligentPracticeParentActivity
import com.allalix.hfs.raise.activity.IntelligentPracticeStudentActivity
import com.allalix.hfs.raise.activity.PracticeQuestionActivity
import com.allalix.hfs.room.student.impl.IntelligentPracticeSubjectOverViewDbImpl
import com.allalix.hfs.room.student.impl.WeakKnowledgePointImpl
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Intelligent practice opened on its routes shows a page a subject of the backend's overview with the
 * subject's weak points, and the page's button continues the subject's unfinished practice.
 */
@RunWith(RobolectricTestRunner::class)
class IntelligentPracticeTest {
    /**
     * Rule order 0 keeps the backend stub around the Screens rule, so it is up before any screen
     * opens and until after they close.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Guide state 3 is stored for every test; only the student guide test overrides it with 0.
        CommonSPCache.sp.putInt("key_raise_guide_state", 3)
        // The weak points belong to subjectCode 2, the overview's first subject in the parent
        // test, whose page must show them.
        backend.answer("v2/practices/weak-knowledges.json", """{"code":0,"msg":"","data":[
            {"subject":"数学","subjectCode":2,"knowledges":[{"id":1,"name":"函数单调性","score":4,"chance":0.4,"level":2},
                                                         {"id":2,"name":"等差数列","score":3,"chance":0.3,"level":1}]}]}""")
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        // The weak points and the overview are cleared from their stores so a later test does not
        // start with this test's saved data.
        WeakKnowledgePointImpl.instance.clearAll()
        IntelligentPracticeSubjectOverViewDbImpl.INSTANCE.clearAll()
        CommonSPCache.sp.putInt("key_raise_guide_state", 0)
    }

    private fun <T : Activity> open(route: String, type: Class<T>, subject: Int = 0): T {
        // subject defaults to 0 when a test does not choose one, and it is passed as subject_code.
        ARouter.getInstance().build(route).withInt("subject_code", subject).navigation(app)
        return screens.next(type)
    }

    private fun Activity.pages(): List<View> {
        val pager = findViewById<ViewPager>(R.id.view_pager)
        // Measuring and laying out at a fixed 1080×1600 lets the pager add its page views; only
        // pages added as children are returned, so the counts rely on the pager having built each
        // page.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1600)
        return (0 until pager.childCount).map { pager.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachSubjectGetsAPageAndItsButtonContinuesTheUnfinishedPractice() {
        backend.answer("v2/practices/specifics/overview.json", """{"code":0,"msg":"","data":{"subjects":[
            {"subject":2,"weakKnowledgePointSize":2,"latestUnfinishedPracticeId":"p9"},{"subject":4}]}}""")
        val screen = open("/raise/practice_parent_activity", IntelligentPracticeParentActivity::class.java, subject = 4)
        // Two overview subjects give two pages; the wait ends once the overview answer has been
        // turned into pages.
        idleUntil("a page a subject") { screen.pages().size == 2 }
        // The subject the route asked for is the one shown.
        assertEquals(1, screen.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val math = screen.pages().first { it.text(R.id.subject_name_tv) == "数学" }
        assertEquals("薄弱知识点2个", math.text(R.id.weak_knowledge_point_size_tv))
        // 7 is the sum of the math weak points' scores from setUp, 4 plus 3.
        assertEquals("中/高难度可提分7分", math.text(R.id.weak_knowledge_point_score_tv))
        val physics = screen.pages().first { it.text(R.id.subject_name_tv) == "物理" }
        // The entry for subject 4 has no weak points and no unfinished practice, and its button
        // stays disabled.
        assertFalse(physics.findViewById<Button>(R.id.start_practice_btn).isEnabled)

        val start = math.findViewById<Button>(R.id.start_practice_btn)
        assertEquals("继续练习", start.text.toString())
        // latestUnfinishedPracticeId p9 turned the button into 继续练习, and the click must pass p9 as
        // practiceId to the practice screen.
        start.performClick()
        val practice = shadowOf(screen).nextStartedActivity
        assertEquals(PracticeQuestionActivity::class.java.name, practice.component!!.className)
        assertEquals("p9", practice.getStringExtra("practiceId"))
    }

    @Test
    fun aRefusedOverviewLeavesOneEmptyPageAndSaysWhy() {
        // Code 1001 with null data: the message becomes a toast and the pager still holds one
        // page.
        backend.answer("v2/practices/specifics/overview.json", """{"code":1001,"msg":"暂未开通智能练习","data":null}""")
        val screen = open("/raise/practice_parent_activity", IntelligentPracticeParentActivity::class.java)
        idleUntil("the refusal shown") { ShadowToast.getTextOfLatestToast() == "暂未开通智能练习" }
        val pages = screen.pages()
        assertEquals(1, pages.size)
        assertEquals("暂无练习", pages[0].findViewById<Button>(R.id.start_practice_btn).text.toString())
        assertFalse(pages[0].findViewById<Button>(R.id.start_practice_btn).isEnabled)
    }

    @Test
    fun aStudentWhoHasNotAnsweredTheGuideGetsItsIcon() {
        // State 0, unlike setUp's 3, is what makes the guide icon appear.
        CommonSPCache.sp.putInt("key_raise_guide_state", 0)
        backend.answer("v2/practices/specifics/overview.json", """{"code":0,"msg":"","data":{"subjects":[{"subject":2}]}}""")
        val screen = open("/raise/practice_student_activity", IntelligentPracticeStudentActivity::class.java)
        val icon = screen.findViewById<View>(R.id.xuebi_icon_iv)
        idleUntil("the guide's icon") { icon.visibility == View.VISIBLE }
        icon.performClick()
        val guide = shadowOf(screen).nextStartedActivity
        assertEquals(PracticeQuestionActivity::class.java.name, guide.component!!.className)
        // The guide opens the practice screen with this fixed practiceId rather than one from the
        // backend.
        assertEquals("guide_problem_practice_id", guide.getStringExtra("practiceId"))
    }
}
