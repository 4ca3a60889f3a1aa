/*
 * Drives the career screens against a stubbed backend, one flow per test. Each test stubs the
 * endpoints its flow needs, opens a screen through the Screens rule and taps a view. It then reads
 * the intent the tap started from the shadow activity, opens that intent as the next screen and
 * polls with idleUntil until served data shows. setUp clears the remembered click and preference
 * values and stubs the career token and user, which every routed home needs. tearDown resets
 * preference values after each test. openHomeTab, openSection, answerPapersDone and
 * openTheTestPage hold the setup several tests repeat, and answers stubbed inside a test add to
 * those of setUp.
 */
package com.allalix.career

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.career.elective.activity.ElectiveQueryResultActivity
import com.allalix.career.elective.activity.IntelligentElectiveContentActivity
import com.allalix.career.elective.activity.IntelligentElectiveMainActivity
import com.allalix.career.elective.activity.SubjectSelectionActivity
import com.allalix.career.school.activity.CareerSchoolSectionActivity
import com.allalix.career.school.activity.CareerSyActivity
import com.allalix.career.school.activity.CareerVideoActivity
import com.allalix.career.simulationfill.activity.SimulationFillActivity
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The career home opened through its route fetches the career token and the career user first, then shows
 * its four tabs; the volunteer-filling tab opens the simulated form for the professional-edition user the backend
 * reports. The majors entrance of the colleges tab lists the categories the backend serves, and a category
 * lists its served majors.
 * The policy tab's video entrance lists sections and a section opens its videos and articles.
 * The subject-guide tab opens intelligent subject choice, whose served chances let the first test start.
 * Choosing subjects (SubjectSelectionActivity, which nothing starts: opened directly) lists the served result.
 */
@RunWith(RobolectricTestRunner::class)
class CareerHomeTest {
    /**
     * Order 0 makes the backend the outer rule, set up before and torn down after the screens the
     * tests open.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before anything is tapped, so no click remembered from an earlier test bears on
        // this one.
        forgetTheLastClick()
        HfsCommonPref.setCommonFlag(true)
        HfsCommonPref.setUserAccount("")
        UserInfoSPCache.setCareerVipRole(0)
        // The served token and the user's province 浙江省 are read back from HfsCommonPref by the
        // first test.
        backend.answer("v2/users/shengya-token.json", """{"code":0,"msg":"","data":{"token":"career-t1"}}""")
        backend.answer("api/users.json", """{"code":0,"msg":"","data":{"wxuser":{"role":3,"role_name":"专业版",
            "province":"浙江省","province_id":33,"year":2024,"role_expire":"2025-06-30"}}}""")
    }

    @After
    fun tearDown() {
        // Resets these preferences after every test so a later test starts from the same values.
        HfsCommonPref.setUserAccount("")
        UserInfoSPCache.setCareerVipRole(0)
        UserInfoSPCache.setCareerWxProvince("")
        UserInfoSPCache.setSyElectiveTest(false)
        logOut()
    }

    /** Opens the career home by its route and shows its tab [index]. */
    private fun openHomeTab(index: Int): CareerSyActivity {
        // openStarted takes the activity the lambda launches. Navigating by route rather than by
        // class also checks that the route string resolves to CareerSyActivity.
        val home = screens.openStarted(CareerSyActivity::class.java) {
            ARouter.getInstance().build("/career/school/activity/CareerSyActivity").navigation(app)
        }
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        // The pager gets its four pages only after the stubbed answers are handled, so the count
        // is polled instead of read once.
        idleUntil("the four tabs built") { pager.adapter?.count == 4 }
        pager.currentItem = index
        // Setting currentItem queues work on the main looper. Idling it and then laying out the
        // window binds the chosen tab's lists, so their rows can be found by adapter position.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        lay(home.window.decorView)
        // Clears intents left over from opening the home, so nextStartedActivity in a test returns
        // only what that test's own tap started.
        shadowOf(home).clearNextStartedActivities()
        return home
    }

    @Test
    fun theRoutedHomeShowsItsTabsAndItsVolunteerTabOpensTheSimulatedForm() {
        val home = openHomeTab(2)
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        // Tab index 2 is 志愿填报, the page that openHomeTab(2) selected.
        assertEquals(listOf("认识新高考", "选科指导", "志愿填报", "院校专业"), (0 until 4).map { pager.adapter!!.getPageTitle(it).toString() })
        // The served token is expected under getUserAddress and the served province under
        // getUserRole.
        assertEquals("career-t1", HfsCommonPref.getUserAddress())
        assertEquals("浙江省", HfsCommonPref.getUserRole())

        val functions = home.findViewById<RecyclerView>(R.id.functionView)
        // The function list's fourth entry, position 3, is expected to be 模拟填报.
        val simulated = functions.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("模拟填报", simulated.findViewById<android.widget.TextView>(R.id.tvName).text.toString())
        shadowOf(app).clearNextStartedActivities()
        simulated.performClick()
        // The start may be recorded on the activity or on the application, so both queues are
        // checked. The application's queue was cleared before the tap so an old entry cannot
        // match.
        val started = shadowOf(home).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(SimulationFillActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun theCollegesTabOpensTheCollegeLibraryWithTheServedColleges() {
        // The options come back with null data; only the college list carries content.
        backend.answer("api/bd/v1/college/options.json", """{"code":0,"msg":"","data":null}""")
        backend.answer("api/v3/college/list.json", """{"code":0,"msg":"","data":{"list":[{"id":1,"name":"浙江大学",
            "province":"浙江","code":"10335","is_985":true,"is_211":true}]}}""")
        val home = openHomeTab(3)
        // Position 0 of the colleges tab's entrance list opens the college library; the majors
        // test uses position 1.
        home.findViewById<RecyclerView>(R.id.infoView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(com.allalix.career.voluntaryfill.activity.CollegeLibraryActivity::class.java.name, opened.component!!.className)

        val colleges = screens.open(com.allalix.career.voluntaryfill.activity.CollegeLibraryActivity::class.java, opened)
        val list = colleges.findViewById<RecyclerView>(R.id.recyclerView)
        // Layout runs inside the poll because the row exists only after the served list is bound
        // and laid out.
        idleUntil("the served college listed") {
            lay(colleges.window.decorView)
            list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.TextView>(R.id.universityNameTv)
                    ?.text?.toString() == "浙江大学"
        }
    }

    @Test
    fun theMajorsEntranceListsTheServedCategoriesAndATapListsThatCategorysMajors() {
        // Categories are served under two keys, "1" and "2", with one category each.
        backend.answer("api/v3/major/class/first.json", """{"code":0,"msg":"","data":{"firstClass":{
            "1":[{"_id":41,"code":"01","level":1,"name":"哲学类","majorIcon":0}],
            "2":[{"_id":42,"code":"51","level":2,"name":"农业类","majorIcon":0}]}}}""")
        val home = openHomeTab(3)
        home.findViewById<RecyclerView>(R.id.infoView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(com.allalix.career.voluntaryfill.activity.MajorClassifyActivity::class.java.name, opened.component!!.className)

        val majors = screens.open(com.allalix.career.voluntaryfill.activity.MajorClassifyActivity::class.java, opened)
        val specialty = majors.findViewById<RecyclerView>(R.id.specialtyRv)
        // The poll waits for one specialty row. 哲学类, served only under key "1", is then expected
        // first in the undergraduate list.
        idleUntil("the served categories listed") { specialty.adapter?.itemCount == 1 }
        lay(majors.window.decorView)
        val first = majors.findViewById<RecyclerView>(R.id.undergraduateRv).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("哲学类", first.findViewById<android.widget.TextView>(R.id.majorNameTv).text.toString())
        shadowOf(majors).clearNextStartedActivities()
        first.performClick()
        val list = shadowOf(majors).nextStartedActivity
        assertEquals(com.allalix.career.voluntaryfill.activity.MajorListActivity::class.java.name, list.component!!.className)
        // The category's _id, 41, is passed on as a string extra.
        assertEquals("41", list.getStringExtra("key_first_class_id"))

        // Answered just before the major list opens: the second classes come back empty and one
        // major is served.
        backend.answer("api/v3/major/class/getSecondByFirst.json", """{"code":0,"msg":"","data":{"secondClass":[]}}""")
        backend.answer("api/v3/major/select.json", """{"code":0,"msg":"","data":{"pageNum":1,"pageSize":20,"totalPage":1,
            "result":[{"_id":101,"code":"010101","first_class":41,"first_class_name":"哲学","level":1,"name":"哲学",
            "second_class":4101,"second_class_name":"哲学类"}]}}""")
        val listed = screens.open(com.allalix.career.voluntaryfill.activity.MajorListActivity::class.java, list)
        val row = listed.findViewById<RecyclerView>(R.id.recyclerView).awaitRow(0)
        // The row for the level-1 major is expected to read 本科, its name, a details link, then its
        // first and second class names.
        assertEquals(listOf("本科", "哲学", "查看详情", "门类：哲学", "专业类：哲学类"), row.shownTexts())
        // Waits for any loading dialog to close, so none is left showing when the test ends.
        idleUntil("the loading closed") { ShadowDialog.getShownDialogs().none { it.isShowing } }
    }

    @Test
    fun thePolicyTabsVideoEntranceListsTheServedSectionsAndASectionShowsItsVideosAndArticles() {
        // The group id g1 is expected to reach the video page as parameterId.
        backend.answer("api/m/v2/xt/list.json", """{"code":0,"msg":"","data":{
            "list":[{"_id":"g1","name":"新高考政策","[sections]":[{"id":"s1","name":"选科怎么选","coverImg":"c.png","charterNo":1}]}],
            "menuList":[{"_id":"g1","name":"新高考解读","functionType":1}]}}""")
        backend.answer("api/m/v1/xt/detail.json", """{"code":0,"msg":"","data":{"detail":{"id":"s1","name":"选科怎么选",
            "[videos]":[],"[articles]":[],"[tools]":[]}}}""")
        val home = openHomeTab(0)
        val entrances = home.findViewById<RecyclerView>(R.id.rvNewExamVideo)
        // The entrance appears only after the list answer is bound, so layout runs inside the
        // poll.
        idleUntil("the served entrance shown") { lay(home.window.decorView); entrances.findViewHolderForAdapterPosition(0) != null }
        entrances.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val videos = shadowOf(home).nextStartedActivity
        assertEquals(CareerVideoActivity::class.java.name, videos.component!!.className)
        assertEquals("g1", videos.getStringExtra("parameterId"))

        val page = screens.open(CareerVideoActivity::class.java, videos)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the served section listed") { lay(page.window.decorView); list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(CareerSchoolSectionActivity::class.java.name, opened.component!!.className)
        // The tapped section's id, s1, is passed on as xtId.
        assertEquals("s1", opened.getStringExtra("xtId"))

        val section = screens.open(CareerSchoolSectionActivity::class.java, opened)
        // With no videos, articles or tools served, the section is expected to build two tabs.
        idleUntil("the section's video and article tabs") { section.viewPager.adapter?.count == 2 }
    }

    /** Opens section s1 as a video entrance does, with the served [tools], once its tabs are built. */
    private fun openSection(tools: String = ""): CareerSchoolSectionActivity {
        // tools is spliced into the JSON array, so an empty string serves no tools and one JSON
        // object serves one tool.
        backend.answer("api/m/v1/xt/detail.json", """{"code":0,"msg":"","data":{"detail":{"id":"s1","name":"选科怎么选",
            "[videos]":[],"[articles]":[],"[tools]":[$tools]}}}""")
        // A plain FragmentActivity serves only as the caller of start. The intent it records is
        // then opened with screens.started.
        val host = screens.open(androidx.fragment.app.FragmentActivity::class.java)
        CareerSchoolSectionActivity.start("c.png", "s1", "选科怎么选", 1, host)
        val section = screens.started(CareerSchoolSectionActivity::class.java, shadowOf(host).nextStartedActivity)
        // A served tool adds a third tab, so the expected count is 3 with tools and 2 without.
        idleUntil("the section's tabs") { section.viewPager.adapter?.count == if (tools.isEmpty()) 2 else 3 }
        return section
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun leavingASectionWhoseVideoNeverPlayedReportsNoWatchTime() {
        // The watch-time post is stubbed so the report sent on leaving gets a normal reply.
        backend.answer("api/report/video/watchtime.post.json", """{"code":0,"msg":"","data":null}""")
        val section = openSection()
        lay(section.window.decorView)
        // Tapping the title bar's left icon at its on-screen position leaves the section, which is
        // expected to send the watch-time report.
        section.findViewById<com.allalix.yxdnaui.YxTitleBar3a>(R.id.titleBar).leftIconView.tapOnScreen()
        val sent = backend.waitFor("the watch time sent") { backend.stub.bodiesSentTo("/api/report/video/watchtime").firstOrNull() }
        // The value must be 0 followed by a comma or a closing brace. A longer value such as 0.5
        // or 05 fails wherever the field sits in the body, and the body itself is the failure
        // message.
        assertTrue(sent, sent.contains("\"watchTime\":0,") || sent.contains("\"watchTime\":0}"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aToolWithoutResultsOpensItsEvaluationStart() {
        val section = openSection("""{"_id":"t1","name":"兴趣测评-霍兰德","caption":"测测你的兴趣"}""")
        // With one tool served, index 2 is the third tab; false skips the scroll animation.
        section.viewPager.setCurrentItem(2, false)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        lay(section.window.decorView)
        val tools = section.supportFragmentManager.fragments.single { it is com.allalix.career.school.fragment.SmallToolFragment }
        // awaitRow waits for the first tool row, whose 立即开启 label is expected for a tool with no
        // results.
        val open = tools.requireView().findViewById<RecyclerView>(R.id.recyclerView).awaitRow(0).findViewById<TextView>(R.id.tvNowOpen)
        assertEquals("立即开启", open.text.toString())
        open.tapOnScreen()
        val started = shadowOf(section).nextStartedActivity
        assertEquals(com.allalix.career.school.activity.StartEvaluateActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun theSubjectGuideTabOpensIntelligentChoiceAndItsServedChanceStartsTheFirstTest() {
        // Three remaining chances, a finish count of 120 and no earlier results are served; xk/use
        // serves empty papers for the test page.
        backend.answer("api/m/v1/tool/xk/chance.json", """{"code":0,"msg":"","data":{"chance":3}}""")
        backend.answer("api/m/v1/tool/xk/count/finish.json", """{"code":0,"msg":"","data":{"count":120}}""")
        backend.answer("api/m/v1/tool/subject-result.json", """{"code":0,"msg":"","data":[]}""")
        backend.answer("api/m/v1/tool/xk/use.json", """{"code":0,"msg":"","data":{"papers":[],"extend_papers":[]}}""")
        val home = openHomeTab(1)
        home.findViewById<android.view.View>(R.id.intelligenceElectiveRl).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(IntelligentElectiveMainActivity::class.java.name, opened.component!!.className)

        val choice = screens.open(IntelligentElectiveMainActivity::class.java, opened)
        val count = choice.findViewById<TextView>(R.id.finishTestCountTv)
        idleUntil("the served finish count") { count.text.toString() == "已有120人完成测试" }
        // With the served chance, the second button is expected to be disabled and the first
        // enabled.
        idleUntil("the served chance applied") { !choice.secondBt.isEnabled && choice.firstBt.isEnabled }
        choice.firstBt.performClick()
        val test = shadowOf(choice).nextStartedActivity
        assertEquals(IntelligentElectiveContentActivity::class.java.name, test.component!!.className)

        val content = screens.open(IntelligentElectiveContentActivity::class.java, test)
        idleUntil("the self-exploration page shown") {
            content.supportFragmentManager.findFragmentById(R.id.contentFl) is com.allalix.career.elective.fragment.SelfExplorationFragment
        }
    }

    @Test
    fun threeChosenSubjectsListTheUniversitiesTheBackendServesForThem() {
        backend.answer("api/v3/subject/xkyq.json", """{"code":0,"msg":"","data":{"major_count":12,"major_pr":0.25,
            "college_count_1":3,"college_count_2":1,"list":[{"college_name":"浙江大学","major_name":"计算机科学与技术"}]}}""")
        // Opened directly, since no screen in these flows starts it.
        val choose = screens.open(SubjectSelectionActivity::class.java)
        // Each subject tap is preceded by forgetTheLastClick, so no click remembered from the
        // previous tap bears on the next one.
        listOf(R.id.physicsTv, R.id.chemistryTv, R.id.biologyTv).forEach {
            forgetTheLastClick()
            choose.findViewById<android.view.View>(it).performClick()
        }
        forgetTheLastClick()
        choose.findViewById<android.view.View>(R.id.searchBt).performClick()
        val opened = shadowOf(choose).nextStartedActivity
        assertEquals(ElectiveQueryResultActivity::class.java.name, opened.component!!.className)

        val result = screens.open(ElectiveQueryResultActivity::class.java, opened)
        // Polls until the description starts with the served count of 12 majors.
        idleUntil("the served result described") { result.searchResultDescView.text.toString().startsWith("按照如下筛选条件，可填报12个专业") }
        assertEquals("\"物理、化学、生物\"作为选考科目", result.searchSubjectView.text.toString())
        assertEquals(1, result.recyclerView.adapter!!.itemCount)
        // The request body carries the three subjects joined by colons, while the page shows them
        // joined by 、.
        assertTrue(backend.stub.bodiesSentTo("/api/v3/subject/xkyq").single().contains("\"subjects\":\"physics:chemistry:biology\""))
    }

    /** The test page's merged answer: the first [done] of the five papers done (four give level 5); the fifth is
     * subject orientation, whose result carries the rank of the quadrants. */
    private fun answerPapersDone(done: Int) {
        // paper(type) gives paper type the id p{type} and paper_id type + 10, so paper 3 has
        // paper_id 13, matching the results below.
        fun paper(type: Int) = """{"_id":"p$type","caption":"","icon":"","name":"测评$type","pc_icon":"","power_id":$type,
            "xcx_path":"","_schemaid":$type,"data":{"dimension_max_score":100,"paper_id":"${type + 10}","paper_type":$type}}"""
        // Only papers 1 to done get a result, each ranked [3,1]. With done = 4 the results cover
        // paper_ids 11 to 14, leaving the fifth without a result.
        backend.answer("api/m/v1/tool/subject-result.json", """{"code":0,"msg":"","data":[{"is_finish":false,"result":[
            ${(1..done).joinToString(",") { """{"create_time":1600000000,"paper_id":${it + 10},"paper_type":$it,"report_id":"r$it","rank":[3,1]}""" }}]}]}""")
        // All five papers are served whatever done is.
        backend.answer("api/m/v1/tool/xk/use.json", """{"code":0,"msg":"","data":{"papers":[${(1..5).joinToString(",") { paper(it) }}],"extend_papers":[]}}""")
    }

    private fun openTheTestPage(): IntelligentElectiveContentActivity {
        // Opened with KEY_TEST_INDEX 0, the page is expected to show its self-exploration
        // fragment.
        val content = screens.open(IntelligentElectiveContentActivity::class.java,
                Intent(app, IntelligentElectiveContentActivity::class.java).putExtra(IntelligentElectiveContentActivity.KEY_TEST_INDEX, 0))
        idleUntil("the self-exploration page shown") {
            content.supportFragmentManager.findFragmentById(R.id.contentFl) is com.allalix.career.elective.fragment.SelfExplorationFragment
        }
        return content
    }

    @Test
    fun theSubjectOrientationTabOpensWhileItsTestIsNotDone() {
        // Four done leaves the subject-orientation paper, the fifth, without a result.
        answerPapersDone(4)
        val content = openTheTestPage()
        lay(content.window.decorView)
        // tapOnScreen hits the view at its laid-out position, which is why the window is laid out
        // just before.
        content.findViewById<View>(R.id.xkdwRl).tapOnScreen()
        idleUntil("the subject orientation page shown") {
            content.supportFragmentManager.fragments.any { it is com.allalix.career.elective.fragment.DisciplineOrientationFragment && it.isVisible }
        }
    }

    @Test
    fun theRecommendationOfTheSubjectOrientationAsksForItsFirstRankedQuadrant() {
        // All five done, so the subject-orientation result with rank [3,1] is present.
        answerPapersDone(5)
        backend.answer("api/v2/paper/other/recommend-by-mobile.json", """{"code":0,"msg":"","data":{"recommend":[]}}""")
        val content = openTheTestPage()
        lay(content.window.decorView)
        content.findViewById<View>(R.id.xkdwRl).tapOnScreen()
        idleUntil("the subject orientation page shown") {
            content.supportFragmentManager.fragments.any { it is com.allalix.career.elective.fragment.DisciplineOrientationFragment && it.isVisible }
        }
        // A second tap follows the tab tap, so the remembered click is cleared and the window laid
        // out again for the new page.
        forgetTheLastClick()
        lay(content.window.decorView)
        content.findViewById<View>(R.id.intelligentRecommendationRl).tapOnScreen()
        screens.started(com.allalix.career.elective.activity.IntelligentRecommendationActivity::class.java, shadowOf(content).nextStartedActivity)
        idleUntil("the recommendation asked for") { backend.stub.received.any { it.path == "/api/v2/paper/other/recommend-by-mobile" } }
        // The query names 3, the first entry of the served rank [3,1].
        assertEquals("quadrant=3", backend.stub.received.single { it.path == "/api/v2/paper/other/recommend-by-mobile" }.query)
    }

    @Test
    fun theTurnedTestPageShowsOneSelfExplorationPage() {
        answerPapersDone(4)
        openTheTestPage()
        // recreate() rebuilds the last opened activity as a configuration change does, and the
        // rebuilt instance is the one checked.
        val turned = screens.opened.last().recreate().get() as IntelligentElectiveContentActivity
        // Each creation loads the papers, so a second request shows the rebuilt page has loaded
        // again.
        idleUntil("the papers loaded again") { backend.stub.received.count { it.path == "/api/m/v1/tool/xk/use" } == 2 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val frame = turned.findViewById<ViewGroup>(R.id.contentFl)
        // Exactly one visible child is expected in the content frame; a restored self-exploration
        // page shown beside a newly added one would make two.
        assertEquals(1, (0 until frame.childCount).count { frame.getChildAt(it).visibility == View.VISIBLE })
    }

    @Test
    fun theTurnedVideoPageListsItsSectionsOnce() {
        backend.answer("api/m/v2/xt/list.json", """{"code":0,"msg":"","data":{
            "list":[{"_id":"g1","name":"新高考政策","[sections]":[{"id":"s1","name":"选科怎么选","coverImg":"c.png","charterNo":1}]}],
            "menuList":[{"_id":"g1","name":"新高考解读","functionType":1}]}}""")
        screens.open(CareerVideoActivity::class.java, Intent(app, CareerVideoActivity::class.java)
                .putExtra("parameterId", "g1").putExtra(CareerVideoActivity.PARAMETER_TITLE_KEY, "新高考解读").putExtra("functionType", 1))
        // The video page is rebuilt the same way, and its frame must end up holding a single
        // section list.
        val turned = screens.opened.last().recreate().get() as CareerVideoActivity
        val list = turned.findViewById<ViewGroup>(R.id.flCareerVideo)
        idleUntil("the served section listed") {
            lay(turned.window.decorView)
            list.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) != null
        }
        // One child means the rebuilt page holds one list, not a restored one plus a newly added
        // one.
        assertEquals(1, list.childCount)
    }
}
