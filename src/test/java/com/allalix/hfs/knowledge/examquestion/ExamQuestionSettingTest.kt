/*
 * Opens the settings screen by its route with a config type, the subject and a saved config. It
 * checks which entries start selected and the body that the commit posts. setUp registers the two
 * POST answers each commit needs: the config save and the growth task. Each test serves only the
 * tree its config type asks for: textbooks under kb_api/v2/books, knowledge systems under
 * kb_api/v2/knowledge_trees.
 */
package com.allalix.hfs.knowledge.examquestion

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.knowledge.R
import com.allalix.hfs.knowledge.examquestion.activity.ExamQuestionSettingActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The question bank's settings on their route: by textbook (the book-setting base) the saved version and
 * grade start checked and the choice is saved as a "book" config; by knowledge system a saved "book" config starts
 * on the first period and tree and is saved as a "knowledge_tree" config. Saving completes the growth task.
 */
@RunWith(RobolectricTestRunner::class)
class ExamQuestionSettingTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The config save answers with code 0 and null data, so the commit counts as successful
        // and the screen finishes.
        backend.answer("tiku_api_proxy/v1/questions/config.post.json", """{"code":0,"msg":"","data":null}""")
        backend.answer("v3/grow/task.post.json", """{"code":0,"msg":"","data":null}""")
    }

    /**
     * The type, the subject and the Serializable saved config are passed as route extras under
     * these key strings.
     */
    private fun open(type: Int, saved: ExamQuestionUserConfig): ExamQuestionSettingActivity {
        ARouter.getInstance().build("/knowledge/ExamQuestionSettingActivity").withInt("key_config_type", type)
                .withString("key_subject", "数学").withSerializable("key_config", saved).navigation(app)
        return screens.next(ExamQuestionSettingActivity::class.java)
    }

    /**
     * The saved choice is "人教版" "七年级下" with id 22 and type "book".
     */
    private fun saved() = ExamQuestionUserConfig().apply {
        subject = "数学"; period = "初中"; pressVersion = "人教版"; grade = "七年级下"; type = "book"; id = 22
    }

    @Test
    fun byTextbookTheSavedChoiceIsCheckedAndTheNewOneSaved() {
        // Two versions each have "七年级上" and "七年级下". The saved "人教版" "七年级下" therefore falls at
        // version index 1 and grade index 1.
        backend.answer("kb_api/v2/books.json", """{"code":0,"msg":"","data":{"book":{"children":[
            {"name":"初中","children":[{"name":"数学","children":[
                {"name":"北师大版","children":[{"name":"七年级上","id":11},{"name":"七年级下","id":12}]},
                {"name":"人教版","children":[{"name":"七年级上","id":21},{"name":"七年级下","id":22}]}]}]}]}}}""")

        val setting = open(ExamQuestionSettingActivity.CONFIG_TYPE_BOOK, saved())
        // The title is built as the subject followed by "教材与年级设置".
        assertEquals("数学教材与年级设置", setting.findViewById<YxTitleBar1b>(R.id.title).titleView.text.toString())
        val versions = setting.findViewById<RecyclerView>(R.id.first_recycler_view)
        val grades = setting.findViewById<RecyclerView>(R.id.second_recycler_view)
        idleUntil("the versions") { versions.adapter?.itemCount == 2 }
        lay(versions)
        lay(grades)
        assertTrue(versions.getChildAt(1).findViewById<View>(R.id.name_tv).isSelected)
        assertTrue(grades.getChildAt(1).findViewById<View>(R.id.name_tv).isSelected)

        // Tapping "北师大版" refills the grade list with that version's grades. The grades are laid
        // out again before index 0, "七年级上" with id 11, is tapped.
        versions.getChildAt(0).findViewById<View>(R.id.name_tv).performClick()
        lay(grades)
        grades.getChildAt(0).findViewById<View>(R.id.name_tv).performClick()
        setting.findViewById<View>(R.id.commit_btn).performClick()
        idleUntil("saved") { setting.isFinishing }
        val sent = stub.bodiesSentTo("/tiku_api_proxy/v1/questions/config").single()
        // The posted body must carry the new version, grade and node id, still with type "book".
        assertTrue(sent, sent.contains("\"pressVersion\":\"北师大版\"") && sent.contains("\"grade\":\"七年级上\"")
                && sent.contains("\"id\":11") && sent.contains("\"type\":\"book\""))
        assertEquals(Activity.RESULT_OK, shadowOf(setting).resultCode)
        // The growth task is posted separately from the config save, so it is awaited on its own
        // after the screen finishes.
        idleUntil("the growth task") { stub.bodiesSentTo("/v3/grow/task").isNotEmpty() }
    }

    @Test
    fun byKnowledgeSystemABookConfigStartsOnTheFirstTree() {
        // "初中" has math and physics, and "高中" has math. The periods list has two rows, and math
        // under "初中" has two trees: "通用体系" id 7 and "竞赛体系" id 8.
        backend.answer("kb_api/v2/knowledge_trees.json", """{"code":0,"msg":"","data":{"knowledgeTree":{"children":[
            {"name":"初中","children":[{"name":"数学","children":[{"name":"通用体系","id":7},{"name":"竞赛体系","id":8}]},
                                      {"name":"物理","children":[{"name":"物理体系","id":9}]}]},
            {"name":"高中","children":[{"name":"数学","children":[{"name":"高中体系","id":17}]}]}]}}}""")

        // The saved config is of type "book" while this screen edits knowledge trees.
        val setting = open(ExamQuestionSettingActivity.CONFIG_TYPE_KNOWLEDGE_TREE, saved())
        val periods = setting.findViewById<RecyclerView>(R.id.first_recycler_view)
        val trees = setting.findViewById<RecyclerView>(R.id.second_recycler_view)
        idleUntil("the periods") { periods.adapter?.itemCount == 2 }
        // Two rows are the math trees of the first period; the physics tree is not among them.
        assertEquals(2, trees.adapter!!.itemCount)
        lay(trees)
        assertTrue(trees.getChildAt(0).findViewById<View>(R.id.name_tv).isSelected)

        // Committing with no tap saves the starting choice: "通用体系" id 7 under "初中", typed
        // "knowledge_tree".
        setting.findViewById<View>(R.id.commit_btn).performClick()
        idleUntil("saved") { setting.isFinishing }
        val sent = stub.bodiesSentTo("/tiku_api_proxy/v1/questions/config").single()
        assertTrue(sent, sent.contains("\"name\":\"通用体系\"") && sent.contains("\"id\":7")
                && sent.contains("\"period\":\"初中\"") && sent.contains("\"type\":\"knowledge_tree\""))
    }
}
