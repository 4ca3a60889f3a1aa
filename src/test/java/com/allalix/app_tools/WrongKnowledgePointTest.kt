/*
 * Drives the knowledge-point tagging screen end to end under Robolectric, with the backend stubbed
 * per path. setUp stores a local knowledge choice for the period and subject, then serves a book
 * config with one textbook (id 22) and that book's tree. Each test opens the screen the way the
 * web page would: through ARouter, with the H5 origin and a question JSON, then waits for the
 * tree. It then taps rows, chips, or the search and textbook screens, and checks the saved request
 * body and the result handed back.
 */
package com.allalix.app_tools

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.app_tools.error.view.BanBenSettingActivity
import com.allalix.app_tools.error.view.WrongKnowledgePointActivity
import com.allalix.app_tools.error.view.WrongKnowledgePointSearchActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Tagging a recorded wrong question with knowledge points from a web page (/appTools/view/WrongKnowledgePointActivity
 * with from=H5 and the question, no native caller in the first commit): the textbook is found from the book config for
 * the question's period and subject, its knowledge tree is listed, a leaf is picked (no more than five) and saving
 * sends the question with its points to the cloud wrong book and hands the points back.
 */
@RunWith(RobolectricTestRunner::class)
class WrongKnowledgePointTest {
    /**
     * Order 0 makes BackendRule the outer rule, so it is set up before Screens and torn down after
     * it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        UserInfoSPCache.setLocalKnowledge("初中", "数学", "")
        // The config nests period, subject, press version and grade. Its only leaf carries id 22,
        // which the next stub serves as a book.
        backend.answer("kb_api/v2/books.json", """{"code":0,"msg":"","data":{"book":{"children":[{"name":"初中","children":[
            {"name":"数学","children":[{"name":"人教版","children":[{"name":"七年级上","id":22}]}]}]}]}}}""")
        // Book 22 is one chapter (id 1) holding a section (id 11) with leaves 501 and 502, plus a
        // leaf section 503. Ids are strings here, yet the saved body later shows 501 as a number.
        backend.answer("kb_api/v2/books/22.json", """{"code":0,"msg":"","data":{"book":{"children":[
            {"name":"第一章 有理数","id":"1","children":[
                {"name":"1.1 正数和负数","id":"11","children":[{"name":"正数","id":"501"},{"name":"负数","id":"502"}]},
                {"name":"1.2 有理数","id":"503"}]}]},"pressVersion":"人教版","grade":"七年级上","id":22}}""")
    }

    private fun openFromWebPage(): WrongKnowledgePointActivity {
        val screen = screens.openStarted(WrongKnowledgePointActivity::class.java) {
            ARouter.getInstance().build("/appTools/view/WrongKnowledgePointActivity")
                    .withString(WrongKnowledgePointActivity.FROM_KEY, "H5")
                    .withString("wrongQues", """{"qid":"q7","period":"初中","grade":"初一","subject":"数学"}""")
                    .navigation(app)
        }
        // The lambda yields null until the adapter holds a row, so every test starts with the tree
        // already listed.
        backend.waitFor("the knowledge tree") { screen.knowledgeAdapter.data.firstOrNull() }
        return screen
    }

    /** Taps the row at [position] of the tree as laid out now. */
    private fun tap(screen: WrongKnowledgePointActivity, position: Int) {
        // findViewHolderForAdapterPosition finds nothing for rows not yet laid out, and a tap can
        // change the list, so each tap lays out first. Idling the main looper afterwards runs
        // whatever the click posted.
        lay(screen.window.decorView)
        screen.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPickedPointIsSavedWithTheQuestionAndHandedBack() {
        backend.answer("v3/cuoti.post.json", """{"code":0,"msg":"","data":"q7"}""")
        val screen = openFromWebPage()
        assertEquals("版本教材：人教版-七年级上", screen.textBookVersion.text.toString())
        // Expanding the chapter and then its section turns the list into the five rows checked
        // below, which puts the first leaf (501) at position 2.
        tap(screen, 0)   // 第一章 有理数
        tap(screen, 1)   // 1.1 正数和负数
        assertEquals(listOf("第一章 有理数", "1.1 正数和负数", "正数", "负数", "1.2 有理数"),
                screen.knowledgeAdapter.data.map { (it as com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren).name })
        tap(screen, 2)   // 正数
        assertEquals(1, screen.flexBoxKnowledge.childCount)

        screen.saveBtn.performClick()
        idleUntil("the points go back") { screen.isFinishing }
        // single() also proves that exactly one save was posted.
        val saved = backend.stub.bodiesSentTo("/v3/cuoti").single()
        // The leaf's string id goes out as the number 501, next to its name and the textbook's
        // version and grade.
        assertTrue(saved, saved.contains("\"qid\":\"q7\"") && saved.contains("\"id\":501") && saved.contains("\"name\":\"正数\"")
                && saved.contains("\"version\":\"人教版\"") && saved.contains("七年级上"))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getStringExtra("points")!!.contains("正数"))
    }

    @Test
    fun noMoreThanFivePointsAndAPickIsUndoneByItsChip() {
        val screen = openFromWebPage()
        // Builds a JSON list of five points with ids 601 to 605, for example
        // {"id":601,"name":"已选1"}, so the limit is full before any tap.
        val five = (1..5).joinToString(",", "[", "]") { """{"id":${600 + it},"name":"已选$it"}""" }
        screen.addSelectedKnowledges(com.allalix.networkmodule.utils.JsonUtils.fromJson(five,
                object : com.google.gson.reflect.TypeToken<List<com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren>>() {}.type))
        tap(screen, 0)
        tap(screen, 1)
        // This tap reaches leaf 501 while five are already picked, so it is refused with the limit
        // toast and the count stays at 5.
        tap(screen, 2)
        assertEquals("知识点最多可设置5个", ShadowToast.getTextOfLatestToast())
        assertEquals(5, screen.knowledgeAdapter.selectedItems.size)

        val first = screen.flexBoxKnowledge.getChildAt(0)
        // Cancelling a chip drops one pick, which frees the slot that the repeated tap on leaf 501
        // then takes, keyed by its string id.
        first.findViewById<android.view.View>(R.id.ivCancel).performClick()
        assertEquals(4, screen.flexBoxKnowledge.childCount)
        tap(screen, 2)
        assertEquals(5, screen.knowledgeAdapter.selectedItems.size)
        assertTrue(screen.knowledgeAdapter.selectedItems.containsKey("501"))
    }

    @Test
    fun anotherTextbookListsItsTreeAndItIsRemembered() {
        // Replaces setUp's config with two press versions. The second version offers grades with
        // ids 23 and 24, and only book 24's tree is served.
        backend.answer("kb_api/v2/books.json", """{"code":0,"msg":"","data":{"book":{"children":[{"name":"初中","children":[
            {"name":"数学","children":[{"name":"人教版","children":[{"name":"七年级上","id":22}]},
                {"name":"北师大版","children":[{"name":"七年级上","id":23},{"name":"七年级下","id":24}]}]}]}]}}}""")
        backend.answer("kb_api/v2/books/24.json", """{"code":0,"msg":"","data":{"book":{"children":[
            {"name":"第一章 相交线","id":"2","children":[{"name":"对顶角","id":"601"}]}]},"pressVersion":"北师大版","grade":"七年级下","id":24}}""")
        val screen = openFromWebPage()
        screen.switchBookBtn.performClick()
        // Robolectric only records the started intent. The test therefore opens the setting screen
        // with that intent itself and later feeds the result back by hand.
        val switch = shadowOf(screen).nextStartedActivityForResult
        assertEquals(BanBenSettingActivity.REQUEST_CODE, switch.requestCode)
        val setting = screens.open(BanBenSettingActivity::class.java, switch.intent)
        val versions = setting.fragment.versionAdapter
        lay(setting.window.decorView)
        // The version row is located by the position of its name in the adapter rather than by a
        // fixed index.
        setting.fragment.rvGrade.findViewHolderForAdapterPosition(versions.data.indexOf("北师大版"))!!.itemView.performClick()
        lay(setting.window.decorView)
        assertEquals(listOf("七年级上", "七年级下"), setting.fragment.bookAdapter.data.map { it.name })
        // Position 1 of the grade list is 七年级下, the book with id 24.
        setting.fragment.rvSubject.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        setting.findViewById<android.view.View>(R.id.btn).performClick()
        assertTrue(setting.isFinishing)
        val chosen = shadowOf(setting).resultIntent
        // The result carries the joined version-grade name and the book id as a long. The choice
        // is also written to the local knowledge cache for the period and subject.
        assertEquals(listOf<Any>("北师大版-七年级下", 24L), listOf(chosen.getStringExtra("version_name")!!, chosen.getLongExtra("book_id", 0)))
        assertTrue(UserInfoSPCache.getLocalKnowledge("初中", "数学").contains("\"bookId\":24"))

        shadowOf(screen).receiveResult(switch.intent, Activity.RESULT_OK, chosen)
        // Waits until the list is exactly book 24's single chapter, so the old tree still showing
        // does not count as done.
        backend.waitFor("the new tree") { screen.knowledgeAdapter.data.map { (it as KnowledgeChildren).name }
                .takeIf { it == listOf("第一章 相交线") } }
        assertEquals("版本教材：北师大版-七年级下", screen.textBookVersion.text.toString())
    }

    @Test
    fun aPointFoundBySearchIsSavedWithTheQuestion() {
        // The search answer is keyed by version-grade and lists 负数 twice with id 502, which is why
        // the wait below expects two rows.
        backend.answer("kb_api/v2/knowledge/by_search.json", """{"code":0,"msg":"","data":{"人教版-七年级上":
            {"press_version":"人教版","grade":"七年级上","knowledges":[{"id":502,"name":"负数"},{"id":502,"name":"负数"}]}}}""")
        backend.answer("v3/cuoti.post.json", """{"code":0,"msg":"","data":"q7"}""")
        val screen = openFromWebPage()
        screen.titleBar2.rightIconView.performClick()
        val searching = shadowOf(screen).nextStartedActivityForResult
        assertEquals(WrongKnowledgePointSearchActivity.REQUEST_CODE_SELECT_KNOWLEDGE, searching.requestCode)
        val search = screens.open(WrongKnowledgePointSearchActivity::class.java, searching.intent)
        forgetTheLastClick()
        search.searchEdit.setText("负")
        search.searchButton.performClick()
        // A one-character query gets the minimum-length toast. The two-character query that
        // follows actually searches.
        assertEquals("请输入至少两个字", ShadowToast.getTextOfLatestToast())
        forgetTheLastClick()
        search.searchEdit.setText("负数")
        search.searchButton.performClick()
        backend.waitFor("the results") { search.adapter?.data?.takeIf { it.size == 2 } }
        lay(search.window.decorView)
        // Row 1 is the second copy of 502. Picking it and confirming sets it as the search
        // screen's result.
        search.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        search.confirmView.performClick()
        val found = shadowOf(search).resultIntent

        // Handing the search result back is enough for the screen to save and finish with no
        // save-button tap, and the posted body holds point 502.
        shadowOf(screen).receiveResult(searching.intent, Activity.RESULT_OK, found)
        idleUntil("the points go back") { screen.isFinishing }
        val saved = backend.stub.bodiesSentTo("/v3/cuoti").single()
        assertTrue(saved, saved.contains("\"id\":502") && saved.contains("\"name\":\"负数\""))
    }
}
