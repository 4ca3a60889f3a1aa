/*
 * Covers the simulated volunteer form from the fill page onward, with setUp setting the province
 * and answering every endpoint the fill, build, recommend and submit steps call. The first test
 * goes from score to build dialog, then to the volunteer page, where a college and major are
 * picked and saved, and finally to my form. The second checks the input refusals and the
 * province-without-batches dialog for a rank. The third opens my form directly to swap and delete
 * volunteers and reads each resent body. Dialogs are found through shownWith, which looks past any
 * loading dialog by the view id it holds.
 */
package com.allalix.career

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.career.simulationfill.activity.MockVounteerActivity
import com.allalix.career.simulationfill.activity.SimulationFillActivity
import com.allalix.career.simulationfill.activity.SimulationResults1Activity
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast

/**
 * Simulated volunteer form. A score with the served category opens the build dialog with the province's
 * batches and limits; filling a volunteer with a recommended college and one of its majors and saving sends the form
 * and opens my form, which shows the saved volunteers of each batch.
 */
@RunWith(RobolectricTestRunner::class)
class SimulationFillTest {
    /**
     * BackendRule is the outer rule, wrapping Screens.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetTheLastClick()
        // The province shown on the fill page comes from this cache value; tearDown resets it to
        // an empty string.
        UserInfoSPCache.setCareerWxProvince("浙江省")
        // The category id is served as the string "1", and the province request must carry it as
        // category=1.
        backend.answer("api/bd/v1/scoreline/college/options.json", """{"code":0,"msg":"","data":{"xgk_state":0,"tb_type":2,
            "latest_year":2024,"options":{"2024":[{"id":"1","name":"理科"}]},"subjects":[]}}""")
        // Starts with no saved form. The tests that need one register a new reply for this path
        // themselves.
        backend.answer("api/bd/v1/scoreline/zy.json", """{"code":0,"msg":"","data":null}""")
        // Two batches, 专科批 at 200 and 本科批 at 490. A score of 600 passes both, and the build dialog
        // is expected to list 本科批 first.
        backend.answer("api/bd/v1/scoreline/zy/province.json", """{"code":0,"msg":"","data":{"state":1,"batchs":[
            {"name":"专科批","batchs":["31"],"focus":false,"score":200,"college_limit":0,"major_limit":0},
            {"name":"本科批","batchs":["11"],"focus":true,"score":490,"college_limit":0,"major_limit":0}]}}""")
        // These two numbers produce the build dialog's limit text: zyNum 2 gives "2个志愿", and
        // majorNum 2 gives "每个志愿可填2个专业". zyNum also appears as the 2 in the tab text "本科批(1/2)".
        backend.answer("api/bd/v1/scoreline/zy/limit.json", """{"code":0,"msg":"","data":{"zyNum":2,"majorNum":2}}""")
        // One recommended college, c1, with one major. The volunteer and major rows below are read
        // from it.
        backend.answer("api/bd/v1/scoreline/zy/college.json", """{"code":0,"msg":"","data":{"pageNum":1,"pageSize":10,
            "list":[{"_id":"c1","enroll_forward":"浙江大学","data_year":2024,"college":{"name":"浙江大学","code":"10335"},
            "major":{"count":1,"list":[{"name":"计算机类","code":"0809","first_class_name":"工学","second_class_name":"计算机类"}]}}]}}""")
        // The submit reply. The tests judge the submit by the body sent and the pages that follow.
        backend.answer("api/bd/v1/scoreline/zy/operate.post.json", """{"code":0,"msg":"","data":null}""")
    }

    @After
    fun tearDown() {
        UserInfoSPCache.setCareerWxProvince("")
        logOut()
    }

    /** The window of the shown dialog that holds the view [id] (the loading dialog may stand above it). */
    private fun shownWith(id: Int): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }
            .map { it.window!!.decorView }.firstOrNull { it.findViewById<View>(id) != null }

    @Test
    fun aSavedVolunteerIsSentAndShownInMyForm() {
        val fill = screens.open(SimulationFillActivity::class.java, Intent(app, SimulationFillActivity::class.java))
        // The category text appears only after the options reply is in, so the waits key on it.
        idleUntil("the served category shown") { fill.findViewById<TextView>(R.id.categoryTv).text.toString() == "理科" }
        assertEquals("浙江省", fill.findViewById<TextView>(R.id.provinceTv).text.toString())

        fill.findViewById<EditText>(R.id.scoreOrRankEt).setText("600")
        fill.findViewById<View>(R.id.buildBt).performClick()
        idleUntil("the build dialog shown") { shownWith(R.id.limitInfoTv) != null }
        val build = shownWith(R.id.limitInfoTv)!!
        assertEquals("每个批次可以填报：\n2个志愿，每个志愿可填2个专业", build.findViewById<TextView>(R.id.limitInfoTv).text.toString())
        // highest score first: the batch the score reaches leads
        val batches = build.findViewById<RecyclerView>(R.id.batchRv)
        // Row 0 holds 本科批 although the province reply lists it second.
        assertEquals("本科批", batches.row(0)!!.findViewById<TextView>(R.id.batchNameTv).text.toString())
        // The province request carries the served category id and the typed score.
        val sentScore = backend.stub.received.first { it.path == "/api/bd/v1/scoreline/zy/province" }.query!!
        assertTrue(sentScore, sentScore.contains("category=1") && sentScore.contains("score=600"))

        // Confirming the build dialog starts the volunteer page, here MockVounteerActivity.
        build.findViewById<View>(R.id.submitBt).performClick()
        val opened = shadowOf(fill).nextStartedActivity
        assertEquals(MockVounteerActivity::class.java.name, opened.component!!.className)

        val mock = screens.open(MockVounteerActivity::class.java, opened)
        // The volunteer page is labelled with the leading batch from the build dialog.
        assertEquals("批次：本科批", mock.findViewById<TextView>(R.id.tv_level).text.toString())
        val colleges = mock.findViewById<RecyclerView>(R.id.rv_university)
        idleUntil("the recommended college listed") {
            colleges.row(0)?.findViewById<TextView>(R.id.tv_university_name)?.text?.toString() == "浙江大学"
        }
        // The college request uses the batch code list of 本科批, "11".
        assertTrue(backend.stub.received.first { it.path == "/api/bd/v1/scoreline/zy/college" }.query!!.contains("batchs=11"))
        colleges.row(0)!!.findViewById<View>(R.id.btn_choice).performClick()
        // Choosing a college reveals the major panel, titled with the first volunteer number.
        assertEquals(View.VISIBLE, mock.findViewById<View>(R.id.ll_dialog_major).visibility)
        assertEquals("志愿1", mock.findViewById<TextView>(R.id.tv_volunteer_title).text.toString())
        val majors = mock.findViewById<RecyclerView>(R.id.rv_profession)
        majors.row(0)!!.findViewById<View>(R.id.btn_join_major).performClick()
        // The joined major is labelled with its pick number.
        assertEquals("专业1", majors.row(0)!!.findViewById<TextView>(R.id.btn_join_major_choice).text.toString())
        mock.findViewById<View>(R.id.view_top).performClick()
        // After view_top is clicked, the college's button shows the volunteer it fills.
        assertEquals("志愿1", colleges.row(0)!!.findViewById<TextView>(R.id.btn_choice).text.toString())

        // Registered before saving, so my form reads this saved form with idx 1 and one major.
        backend.answer("api/bd/v1/scoreline/zy.json", """{"code":0,"msg":"","data":{"_id":"z1","score":"600","category":1,
            "category_name":"理科","create_time":"2024-06-25T08:00:00.000Z","zyNum":2,"[colleges]":[{"batch_name":"本科批",
            "enroll_forward":"浙江大学","college":{"name":"浙江大学","code":"10335"},"is_adjust":true,"idx":1,
            "[majors]":[{"name":"计算机类","code":"0809"}]}]}}""")
        mock.findViewById<View>(R.id.btn_vounteer_list).performClick()
        // Cleared between the save click and the confirm click, so the activity read after
        // finishing is the one started by the confirm.
        shadowOf(mock).clearNextStartedActivities()
        // The save asks for confirmation in a dialog, and its 确定 button sends the form.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        val form = backend.waitFor("the form sent") {
            backend.stub.received.firstOrNull { it.path == "/api/bd/v1/scoreline/zy/operate" }?.body
        }
        // The body must carry the college id, its volunteer index 1, the picked major and the
        // score as a string.
        assertTrue(form, form.contains("\"_id\":\"c1\"") && form.contains("\"idx\":1") && form.contains("计算机类") &&
                form.contains("\"score\":\"600\""))
        // The volunteer page finishes once the form is sent.
        idleUntil("my form opened") { mock.isFinishing }
        val results = shadowOf(mock).nextStartedActivity
        assertEquals(SimulationResults1Activity::class.java.name, results.component!!.className)

        val mine = screens.open(SimulationResults1Activity::class.java, results)
        idleUntil("the saved batch tab shown") {
            // Worked case: one saved volunteer out of zyNum 2 gives the tab text 本科批(1/2).
            mine.findViewById<com.allalix.yxdnaui.TabLayout>(R.id.majorTabLayout).getTabAt(0)?.text?.toString() == "本科批(1/2)"
        }
        assertEquals("600", mine.findViewById<TextView>(R.id.scoreOrRankContentTv).text.toString())
        val wishes = mine.findViewById<RecyclerView>(R.id.majorRv)
        idleUntil("the saved volunteer listed") { wishes.row(0)?.findViewById<TextView>(R.id.collegeNameTv)?.text?.toString() == "浙江大学" }
        // The saved idx 1 is shown as 志愿1.
        assertEquals("志愿1", wishes.row(0)!!.findViewById<TextView>(R.id.indexWishTv).text.toString())
    }

    @Test
    fun scoresOutOfRangeAreRefusedAndAProvinceWithoutBatchesIsTold() {
        val fill = screens.open(SimulationFillActivity::class.java, Intent(app, SimulationFillActivity::class.java))
        idleUntil("the served category shown") { fill.findViewById<TextView>(R.id.categoryTv).text.toString() == "理科" }
        val input = fill.findViewById<EditText>(R.id.scoreOrRankEt)
        val build = fill.findViewById<View>(R.id.buildBt)

        // Case one: empty input.
        build.performClick()
        assertEquals("请先输入分数或位次", ShadowToast.getTextOfLatestToast())
        // Case two: 1000 is outside 0–999.
        input.setText("1000")
        build.performClick()
        assertEquals("请输入0到999之前的数字", ShadowToast.getTextOfLatestToast())
        // Case three: 800 is inside 0–999 yet still refused as a score, so the score check is
        // tighter than the range message suggests.
        input.setText("800")
        build.performClick()
        assertEquals("请输入正常数值的分数", ShadowToast.getTextOfLatestToast())
        // None of the three refusals reached the province request.
        assertTrue(backend.stub.received.none { it.path == "/api/bd/v1/scoreline/zy/province" })

        // a rank skips the score checks and is sent as the rank
        fill.findViewById<View>(R.id.scoreOrRankTv).performClick()
        fill.findViewById<View>(R.id.rankTv).performClick()
        // After switching, the title reads as a rank.
        assertEquals("位次", fill.findViewById<TextView>(R.id.scoreOrRankTv).text.toString())
        // Replaces setUp's province reply with state 0 and no batches, before the rank is built.
        backend.answer("api/bd/v1/scoreline/zy/province.json", """{"code":0,"msg":"","data":{"state":0,"batchs":[]}}""")
        // 12000 would fail the 0–999 check if that check applied to ranks.
        input.setText("12000")
        build.performClick()
        idleUntil("the province told it has no batches yet") { shownWith(R.id.contentTv)?.withText(
                "当前省份暂时无法使用该功能。省考试院公布批次设置信息后，我们会尽快完善。") != null }
        val sent = backend.stub.received.first { it.path == "/api/bd/v1/scoreline/zy/province" }.query!!
        // The rank goes out with an empty score parameter ahead of it.
        assertTrue(sent, sent.contains("score=&rank=12000"))
        // No build dialog opens for a province without batches; only the notice dialog does.
        assertEquals(null, shownWith(R.id.limitInfoTv))
    }

    @Test
    fun swappingAndDeletingVolunteersInMyFormResendsTheForm() {
        // Two saved volunteers in 本科批: 浙江大学 at idx 1 and 宁波大学 at idx 2.
        backend.answer("api/bd/v1/scoreline/zy.json", """{"code":0,"msg":"","data":{"_id":"z1","score":"600","category":1,
            "category_name":"理科","create_time":"2024-06-25T08:00:00.000Z","zyNum":2,"[colleges]":[
            {"batch_name":"本科批","enroll_forward":"浙江大学","college":{"name":"浙江大学","code":"10335"},"is_adjust":true,"idx":1},
            {"batch_name":"本科批","enroll_forward":"宁波大学","college":{"name":"宁波大学","code":"11646"},"is_adjust":true,"idx":2}]}}""")
        // My form is opened directly, with the tb_type the options reply serves.
        val mine = screens.open(SimulationResults1Activity::class.java,
                Intent(app, SimulationResults1Activity::class.java).putExtra("tb_type", 2))
        val wishes = mine.findViewById<ViewPager>(R.id.viewPager)
        // Waits for the second row so that both volunteers are in the list before any edit.
        idleUntil("the saved volunteers listed") { mine.findViewById<RecyclerView>(R.id.majorRv)?.row(1) != null }
        val list = mine.findViewById<RecyclerView>(R.id.majorRv)

        // volunteer 1 moved to slot 2, which 宁波大学 holds: the two swap after a confirmation
        list.row(0)!!.findViewById<View>(R.id.sortBt).performClick()
        val content = mine.findViewById<ViewGroup>(android.R.id.content)
        // The slot picker is taken to be the last child added to the content view.
        val picker = content.getChildAt(content.childCount - 1)
        picker.withText("志愿2")!!.performClick()
        picker.withText("确定")!!.performClick()
        // The picker's 确定 leads to a second confirmation in a dialog; only after that does the
        // swap happen.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        idleUntil("the swapped form listed") { list.row(0)?.findViewById<TextView>(R.id.collegeNameTv)?.text?.toString() == "宁波大学" }
        // The index label follows the row position, so 宁波大学 in row 0 now reads 志愿1.
        assertEquals("志愿1", list.row(0)!!.findViewById<TextView>(R.id.indexWishTv).text.toString())
        val swapped = backend.waitFor("the swapped form sent") {
            backend.stub.received.lastOrNull { it.path == "/api/bd/v1/scoreline/zy/operate" }?.body
        }
        // In the last submitted body, 宁波大学 now comes before 浙江大学.
        assertTrue(swapped, swapped.indexOf("宁波大学") < swapped.indexOf("浙江大学"))

        // After the swap, row 1 holds 浙江大学, and that row is the one deleted.
        list.row(1)!!.findViewById<View>(R.id.deleteWishBt).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        // Worked case: two volunteers minus the deleted one gives 本科批(1/2).
        idleUntil("the tab counts one volunteer") {
            mine.findViewById<com.allalix.yxdnaui.TabLayout>(R.id.majorTabLayout).getTabAt(0)?.text?.toString() == "本科批(1/2)"
        }
        idleUntil("the shortened form sent") {
            // The count check runs first, so last never runs on an empty match. The second submit
            // must no longer contain 浙江大学.
            backend.stub.received.count { it.path == "/api/bd/v1/scoreline/zy/operate" } >= 2 &&
                    !backend.stub.received.last { it.path == "/api/bd/v1/scoreline/zy/operate" }.body.contains("浙江大学")
        }
        // The pager still has one page, for the one batch 本科批.
        assertEquals(1, wishes.adapter!!.count)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theCategoryPickerClosesOnItsCancel() {
        // Runs under the 360x640dp xxhdpi qualifier, and each tap here follows a lay.
        val fill = screens.open(SimulationFillActivity::class.java, Intent(app, SimulationFillActivity::class.java))
        idleUntil("the served category shown") { fill.findViewById<TextView>(R.id.categoryTv).text.toString() == "理科" }
        val screen = fill.window.decorView
        lay(screen)
        fill.findViewById<View>(R.id.categoryTv).tapOnScreen()
        lay(screen)
        screen.withText("取消")!!.tapOnScreen()
        // The picker's cancel text is gone from the decor view after the tap.
        assertNull(screen.withText("取消"))
    }
}
