package com.allalix.app_tools

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.app_tools.error.view.WrongKnowledgePointActivity
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.yxrequest.YxServerAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * T-002: tagging a recorded wrong question with knowledge points from a web page (/appTools/view/WrongKnowledgePointActivity
 * with from=H5 and the question, no native caller in the first commit): the textbook is found from the book config for
 * the question's period and subject, its knowledge tree is listed, a leaf is picked (no more than five) and saving
 * sends the question with its points to the cloud wrong book and hands the points back.
 */
@RunWith(RobolectricTestRunner::class)
class WrongKnowledgePointTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        routeFrom(app)
        YxServerAPI.getInstance().init(app)
        UserInfoSPCache.setLocalKnowledge("初中", "数学", "")
        backend.answer("kb_api/v2/books.json", """{"code":0,"msg":"","data":{"book":{"children":[{"name":"初中","children":[
            {"name":"数学","children":[{"name":"人教版","children":[{"name":"七年级上","id":22}]}]}]}]}}}""")
        backend.answer("kb_api/v2/books/22.json", """{"code":0,"msg":"","data":{"book":{"children":[
            {"name":"第一章 有理数","id":"1","children":[
                {"name":"1.1 正数和负数","id":"11","children":[{"name":"正数","id":"501"},{"name":"负数","id":"502"}]},
                {"name":"1.2 有理数","id":"503"}]}]},"pressVersion":"人教版","grade":"七年级上","id":22}}""")
    }

    private fun openFromWebPage(): WrongKnowledgePointActivity {
        ARouter.getInstance().build("/appTools/view/WrongKnowledgePointActivity")
                .withString(WrongKnowledgePointActivity.FROM_KEY, "H5")
                .withString("wrongQues", """{"qid":"q7","period":"初中","grade":"初一","subject":"数学"}""")
                .navigation(app)
        val screen = Robolectric.buildActivity(WrongKnowledgePointActivity::class.java,
                awaitStart { shadowOf(app).nextStartedActivity }).setup().get()
        backend.waitFor("the knowledge tree") { screen.knowledgeAdapter.data.firstOrNull() }
        return screen
    }

    /** Taps the row at [position] of the tree as laid out now. */
    private fun tap(screen: WrongKnowledgePointActivity, position: Int) {
        lay(screen.window.decorView)
        screen.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPickedPointIsSavedWithTheQuestionAndHandedBack() {
        backend.answer("v3/cuoti.post.json", """{"code":0,"msg":"","data":"q7"}""")
        val screen = openFromWebPage()
        assertEquals("版本教材：人教版-七年级上", screen.textBookVersion.text.toString())
        tap(screen, 0)   // 第一章 有理数
        tap(screen, 1)   // 1.1 正数和负数
        assertEquals(listOf("第一章 有理数", "1.1 正数和负数", "正数", "负数", "1.2 有理数"),
                screen.knowledgeAdapter.data.map { (it as com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren).name })
        tap(screen, 2)   // 正数
        assertEquals(1, screen.flexBoxKnowledge.childCount)

        screen.saveBtn.performClick()
        idleUntil("the points go back") { screen.isFinishing }
        val saved = backend.stub.bodiesSentTo("/v3/cuoti").single()
        assertTrue(saved, saved.contains("\"qid\":\"q7\"") && saved.contains("\"id\":501") && saved.contains("\"name\":\"正数\"")
                && saved.contains("\"version\":\"人教版\"") && saved.contains("七年级上"))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getStringExtra("points")!!.contains("正数"))
    }

    @Test
    fun noMoreThanFivePointsAndAPickIsUndoneByItsChip() {
        val screen = openFromWebPage()
        val five = (1..5).joinToString(",", "[", "]") { """{"id":${600 + it},"name":"已选$it"}""" }
        screen.addSelectedKnowledges(com.allalix.networkmodule.utils.JsonUtils.fromJson(five,
                object : com.google.gson.reflect.TypeToken<List<com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren>>() {}.type))
        tap(screen, 0)
        tap(screen, 1)
        tap(screen, 2)
        assertEquals("知识点最多可设置5个", ShadowToast.getTextOfLatestToast())
        assertEquals(5, screen.knowledgeAdapter.selectedItems.size)

        val first = screen.flexBoxKnowledge.getChildAt(0)
        first.findViewById<android.view.View>(R.id.ivCancel).performClick()
        assertEquals(4, screen.flexBoxKnowledge.childCount)
        tap(screen, 2)
        assertEquals(5, screen.knowledgeAdapter.selectedItems.size)
        assertTrue(screen.knowledgeAdapter.selectedItems.containsKey("501"))
    }
}
