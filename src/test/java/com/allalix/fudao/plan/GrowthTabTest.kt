/*
 * Robolectric tests that drive the growth tab and its all-plans screen against a stubbed backend.
 * Each test registers canned JSON replies with backend, opens the tab through openTheTab, and then
 * polls with idleUntil until the views reflect those replies before asserting on them. The field
 * main holds the activity controller so tearDown can wind it down. Some tests swap a reply partway
 * through so that a later request fails or succeeds, so the order of answer calls and taps
 * matters.
 */
package com.allalix.fudao.plan

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.lesson.R
import com.allalix.fudao.openStarted
import com.allalix.fudao.plan.adapter.GrowthPlanAdapter
import com.allalix.fudao.plan.study.GrowthAllStudyPlanActivity
import com.allalix.hfs4p.homepage.MainActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.fudaoview.weight.GrowthProgressView
import com.allalix.yxdnaui.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController

/**
 * The growth tab (/fd_lesson/GrowthFragment) shows the days of study and, a subject, the plan's mission cards and
 * capsules being learnt; "all plans" opens the subject's whole study plan with its scores and every capsule (or, when
 * they fail to load, the error page, whose 重新加载 loads them). Without a plan it shows the no-plan page.
 */
@RunWith(RobolectricTestRunner::class)
class GrowthTabTest {
    /**
     * Order 0 brings up the stub backend before the tutoring rule that is built on it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    /**
     * Constructed with backend, so it carries the higher order.
     */
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Goes through pause, stop and destroy in lifecycle order; the ?. chain does nothing if
        // the test never opened the main screen.
        main?.pause()?.stop()?.destroy()
    }

    /**
     * Set by openTheTab and read by the tests through main!!; it stays null until then.
     */
    private var main: ActivityController<MainActivity>? = null

    /** The growth tab by its route on the logged-in main screen. */
    private fun openTheTab(): Fragment {
        // Logs in first so that the tab's requests go out as the signed-in user.
        main = logInAndOpenMain(app)
        // The fragment comes from ARouter by its route rather than from a constructor.
        val tab = ARouter.getInstance().build("/fd_lesson/GrowthFragment").navigation() as Fragment
        // commitNow attaches the fragment synchronously, so requireView works as soon as this
        // returns.
        main!!.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    /**
     * One mathematics plan with id p1; it is also used to restore the navigation reply after a
     * failure.
     */
    private val subjectPlan = """{"code":0,"data":[{"subject":"数学","id":"p1"}]}"""
    /**
     * The detail for p1 has 3 of 5 missions done, which the card shows as progress 60 (3 / 5 =
     * 0.6). Its two modules become capsules: 一元二次方程 is being learnt and 二次函数 has not started.
     */
    private val growingDetail = """{"code":0,"data":{"planId":"p1","missionCount":5,"missionFinish":3,
            "summary":{"curScore":"85","charts":[{"preciseScores":95,"oneOneScores":100}]},"modules":[
            {"id":"7","name":"一元二次方程","learnStatus":"ing","missionCount":5,"missionFinish":3,"correctRate":0.875,"knowledgeCount":4,"tags":["配方法"]},
            {"id":"8","name":"二次函数","learnStatus":"pre"}]}}"""

    @Test
    fun theTabShowsTheSubjectsPlanAndAllPlansOpensItsStudyPlan() {
        // The tab needs three replies: the subject navigation, the count of study days, and the
        // plan detail.
        backend.answer("v1/smart-plans/navigation.json", subjectPlan)
        backend.answer("v1/user-center/extend-stat-info.json", """{"code":0,"data":{"sumDayOfLearn":12}}""")
        backend.answer("v1/smart-plans/growing/detail.json", growingDetail)

        val tab = openTheTab()
        val main = main!!.get()
        val studyDays = tab.requireView().findViewById<TextView>(R.id.studyDayTv)
        // Loading is asynchronous, so the test polls until the day count makes the view visible
        // before it reads the text.
        idleUntil("the days of study show") { studyDays.visibility == View.VISIBLE }
        assertEquals("在示例学堂的 12天", studyDays.text.toString())

        var rows: RecyclerView? = null
        // lay forces a layout pass on each poll so the RecyclerView binds its rows. The loop ends
        // once the adapter holds data, and the view it found is kept in rows.
        idleUntil("the subject's plan shows its capsules") {
            lay(main.window.decorView)
            rows = tab.view!!.findViewById(R.id.recyclerView)
            rows?.adapter?.let { (it as GrowthPlanAdapter).data.isNotEmpty() } == true
        }
        lay(main.window.decorView)
        assertEquals("数学", tab.requireView().findViewById<TabLayout>(R.id.subjectTab).getTabAt(0)!!.text.toString())
        val capsule = rows!!.findViewById<TextView>(R.id.capsuleTitleTv)
        assertEquals("一元二次方程", capsule.text.toString())
        // The progress text sits in the capsule's row, two parents up from the title.
        assertEquals("任务进度：3/5", (capsule.parent.parent as View).findViewById<TextView>(R.id.taskProgressTv).text.toString())
        val card = rows!!.findViewById<GrowthProgressView>(R.id.progressBar).parent as View
        assertEquals(listOf("任务目标", "3/个", "5/个"), listOf(R.id.missionTitleTv, R.id.finishCountTv, R.id.targetCountTv)
                .map { card.findViewById<TextView>(it).text.toString() })
        // 3 finished of 5 gives 60.
        assertEquals(60, card.findViewById<GrowthProgressView>(R.id.progressBar).progress)

        rows!!.findViewById<View>(R.id.jumpAllPlanTv).performClick()
        // openStarted picks up the activity that the click started and runs it.
        val plan = openStarted(main, GrowthAllStudyPlanActivity::class.java)
        var all: RecyclerView? = null
        idleUntil("the whole plan shows every capsule") {
            lay(plan.window.decorView)
            all = plan.findViewById(R.id.allPlanRecycler)
            // Three items: the score header plus the two capsules, which is why the titles are
            // read from children 1 and 2.
            all?.adapter?.let { it.itemCount == 3 } == true
        }
        lay(plan.window.decorView)
        // curScore 85, preciseScores 95 and oneOneScores 100 from the detail reply, each shown
        // with 分 appended.
        assertEquals(listOf("85分", "95分", "100分"), listOf(R.id.score01, R.id.score02, R.id.score03)
                .map { all!!.findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("一元二次方程", "二次函数"), (1..2).map {
            all!!.getChildAt(it).findViewById<TextView>(R.id.capsuleTitleTv).text.toString() })
    }

    @Test
    fun aFailedLoadShowsTheNoPlanPageWhoseButtonLoadsAgain() {
        // A non-zero code makes the navigation request fail, and the tab shows this as its no-plan
        // page.
        backend.answer("v1/smart-plans/navigation.json", """{"code":500,"msg":"busy"}""")
        val tab = openTheTab()
        val tip = tab.requireView().findViewById<TextView>(R.id.growthNoPlanTipTv)
        idleUntil("the no-plan page says the plan was not found") { tip.text.startsWith("没有找你的成长规划") }

        // The good reply is set before the tap so that the retry receives it.
        backend.answer("v1/smart-plans/navigation.json", subjectPlan)
        tab.requireView().findViewById<View>(R.id.getPlanBtn).performClick()
        idleUntil("the subject's plan replaces the no-plan page") {
            lay(main!!.get().window.decorView)
            tab.view!!.findViewById<TabLayout>(R.id.subjectTab)?.getTabAt(0)?.text == "数学"
        }
        // Exactly two navigation requests: the first, failing one and the one the button sent.
        assertEquals(2, backend.stub.received.count { it.path == "/v1/smart-plans/navigation" })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun allPlansFailingToLoadShowTheErrorPageWhoseRetryLoadsThemOnAFingersTap() {
        backend.answer("v1/smart-plans/navigation.json", subjectPlan)
        backend.answer("v1/smart-plans/growing/detail.json", growingDetail)
        val tab = openTheTab()
        val main = main!!.get()
        // Waits until the detail has laid out the link before the reply is switched.
        idleUntil("the all-plans link") { lay(main.window.decorView); tab.view!!.findViewById<View>(R.id.jumpAllPlanTv) != null }
        // Navigation starts failing only after the tab has loaded, so only the all-plans screen
        // sees the error.
        backend.answer("v1/smart-plans/navigation.json", """{"code":500,"msg":"busy"}""")
        tab.view!!.findViewById<View>(R.id.jumpAllPlanTv).tapOnScreen()
        val page = openStarted(main, GrowthAllStudyPlanActivity::class.java).window.decorView
        idleUntil("the error page's retry") { page.shownTexts().contains("重新加载") }
        backend.answer("v1/smart-plans/navigation.json", subjectPlan)
        // withText finds the retry view by its label; the good reply was restored before the tap.
        page.withText("重新加载")!!.tapOnScreen()
        idleUntil("the subject's tab") { page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.text == "数学" }
    }

    @Test
    fun aSubjectWhosePlanIsGoneLeavesTheOtherSubjectWhenTheHiddenTabShowsAgain() {
        // Two subjects to start with.
        backend.answer("v1/smart-plans/navigation.json", """{"code":0,"data":[{"subject":"数学","id":"p1"},{"subject":"英语","id":"p2"}]}""")
        backend.answer("v1/smart-plans/growing/detail.json", growingDetail)
        val tab = openTheTab()
        val main = main!!.get()
        // Lists the tab titles in order, or gives null while the tab layout is not found.
        fun subjects() = tab.view!!.findViewById<TabLayout>(R.id.subjectTab)?.let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }
        idleUntil("both subjects' tabs") { lay(main.window.decorView); subjects() == listOf("数学", "英语") }

        // The host hides the tab and shows it again once the English plan is gone.
        backend.answer("v1/smart-plans/navigation.json", subjectPlan)
        // Hiding and then showing the fragment is what makes the tab load the navigation again,
        // and the reply now lists only mathematics.
        main.supportFragmentManager.beginTransaction().hide(tab).commitNow()
        main.supportFragmentManager.beginTransaction().show(tab).commitNow()
        idleUntil("the mathematics tab alone") { lay(main.window.decorView); subjects() == listOf("数学") }
    }
}
