/*
 * Exercises the English follow-read screens under Robolectric, with canned answers under the
 * follow-read API prefix. The reading screen is opened by route with a textbook key. Its ViewPager
 * pages each hold a RecyclerView for one item kind. The catalog, textbook-setting and rank screens
 * are opened from intents the reading screen started, and their results are fed back through
 * receiveResult. Each test registers its answers first, waits with idleUntil for rows or labels,
 * and checks both what is shown and the queries and bodies the backend stub received.
 */
package com.allalix.hfs.englishfollowread

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.englishfollowread.activity.EnglishFollowRankListActivity
import com.allalix.hfs.englishfollowread.activity.EnglishFollowReadCatalogActivity
import com.allalix.hfs.englishfollowread.activity.EnglishFollowReadItemActivity
import com.allalix.hfs.knowledge.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK
import com.google.android.material.tabs.TabLayout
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
 * The English follow-read, opened on its route (no caller in the program) with the textbook it reads: the
 * book's catalog gives the unit last read, its sentences, dialogue and words in tabs; another unit is picked from the
 * catalog; a sentence read aloud is scored and the score kept for the sentence; an item's rank list.
 */
@RunWith(RobolectricTestRunner::class)
class EnglishFollowReadTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so every read goes through backend.stub.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The path prefix shared by every follow-read answer and every request check.
     */
    private val api = "tiku_api_proxy/v1/english/follow_read"

    @Before
    fun setUp() {
        // Grants the audio and storage permissions before any screen opens, so recording can start
        // in the scoring test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * The catalog's trace points at Unit 1 > Section A. That section holds one sentence (101), one
     * word (201) and one dialogue (301), and Section B holds one sentence. Unit 2 holds a word
     * (202) directly, with no section.
     */
    private fun serveCatalog() = backend.answer("$api/resource.json", """{"code":0,"msg":"","data":{
        "trace":["Unit 1","Section A"],"book":{"name":"七年级上","children":[
        {"name":"Unit 1","key":"chapter","id":1,"children":[
          {"name":"Section A","key":"chapter","id":11,"children":[
            {"name":"s","key":"eng_sentence","id":101},{"name":"w","key":"eng_word","id":201},
            {"name":"d","key":"eng_dialog","id":301}]},
          {"name":"Section B","key":"chapter","id":12,"children":[{"name":"s","key":"eng_sentence","id":102}]}]},
        {"name":"Unit 2","key":"chapter","id":2,"children":[{"name":"w","key":"eng_word","id":202}]}]}}}""")

    private fun openFollowRead(): EnglishFollowReadItemActivity {
        // The textbook key the reading screen opens with; its pressVersion is what the title's
        // right text shows.
        val pk = JsonUtils.fromJson<ScoreEnglishReadPK>("""{"pressVersion":"人教版","grade":"七年级上",
            "period":"初中","subject":"英语"}""", ScoreEnglishReadPK::class.java)
        ARouter.getInstance().build("/knowledge/englishfollowread/activity/EnglishFollowReadItemActivity")
                .withSerializable(EnglishFollowReadItemActivity.KEY_ENGLISH_PK_DATA, pk).navigation(app)
        return screens.next(EnglishFollowReadItemActivity::class.java)
    }

    private fun tabTitles(screen: Activity): List<String> {
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** The list of the pager's page [index] once its rows came. */
    private fun pageList(screen: Activity, index: Int, rows: Int): RecyclerView {
        // Pages are attached only when the pager lays out, so layout is redone on every poll until
        // page index has the expected row count. The list is then laid out once more so its
        // children can be read.
        val pager = screen.findViewById<ViewPager>(R.id.view_pager)
        lay(pager)
        var list: RecyclerView? = null
        idleUntil("page $index's rows") {
            lay(pager)
            list = pager.getChildAt(index)?.findViewById(R.id.recycler_view)
            list?.adapter?.itemCount == rows
        }
        lay(list!!)
        return list!!
    }

    @Test
    fun theUnitLastReadOpensAndAnotherUnitIsPickedFromTheCatalog() {
        serveCatalog()
        backend.answer("$api/sentences.json", """{"code":0,"msg":"","data":[
            {"id":101,"text":"Good morning!","translation":"早上好！"}]}""")
        backend.answer("$api/dialogs.json", """{"code":0,"msg":"","data":[{"dialog":[
            {"role":"Tom","sentences":[{"id":311,"text":"Hello!"}]},{"role":"Amy","sentences":[{"id":312,"text":"Hi!"}]}]}]}""")
        backend.answer("$api/words.json", """{"code":0,"msg":"","data":[
            {"id":201,"word":"morning","phonetic":"/ˈmɔːnɪŋ/","meaning":"早晨"}]}""")

        val item = openFollowRead()
        val trace = item.findViewById<TextView>(R.id.trace_tv)
        // The trace names are joined with ' > '.
        idleUntil("the unit last read") { trace.text.toString() == "Unit 1 > Section A" }
        assertEquals("人教版", item.findViewById<com.allalix.yxdnaui.YxTitleBar3a>(R.id.title).rightTitleView.text.toString())
        // Three tabs, one for each item kind in the section: sentences, dialogue, words.
        assertEquals(listOf("句子跟读", "会话跟读", "单词跟读"), tabTitles(item))

        val sentences = pageList(item, 0, 1)
        assertEquals("Good morning!", sentences.getChildAt(0).findViewById<TextView>(R.id.text_tv).text.toString())
        // The sentence request names the section's sentence id, 101.
        assertEquals("ids=101", stub.received.single { it.path == "/$api/sentences" }.query)
        // The dialogue page has one row per spoken sentence, Tom then Amy, so Amy is row 1.
        val dialog = pageList(item, 1, 2)
        assertEquals("Amy", dialog.getChildAt(1).findViewById<TextView>(R.id.sub_text_tv).text.toString())

        // another unit from the catalog: a unit whose children are the items themselves
        item.findViewById<View>(R.id.switch_unit_btn).performClick()
        // The catalog is started for a result. Its intent opens the catalog directly, and the same
        // intent is later passed to receiveResult as the request being answered.
        val opened = shadowOf(item).nextStartedActivityForResult
        val catalog = screens.started(EnglishFollowReadCatalogActivity::class.java, opened.intent)
        val rows = catalog.findViewById<RecyclerView>(R.id.recycler_view)
        // Four rows: the two units and Unit 1's two sections; item leaves such as s, w and d get
        // no row.
        idleUntil("the catalog") { rows.adapter!!.itemCount == 4 }
        lay(rows)
        val names = (0 until 4).map { rows.getChildAt(it).findViewById<TextView>(R.id.name_tv).text.toString() }
        assertEquals(listOf("Unit 1", "Section A", "Section B", "Unit 2"), names)
        // Picking Unit 2 finishes the catalog with RESULT_OK.
        rows.getChildAt(3).performClick()
        assertTrue(catalog.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(catalog).resultCode)

        // Unit 2's word is answered before the result is delivered, because delivering it triggers
        // the reload.
        backend.answer("$api/words.json", """{"code":0,"msg":"","data":[{"id":202,"word":"school","meaning":"学校"}]}""")
        shadowOf(item).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(catalog).resultIntent)
        idleUntil("the unit picked") { trace.text.toString() == "Unit 2" }
        assertEquals(listOf("单词跟读"), tabTitles(item))
        // one kind of item: no tab strip
        assertEquals(View.GONE, item.findViewById<View>(R.id.tab_container_rl).visibility)
        // The only page left is index 0.
        val words = pageList(item, 0, 1)
        assertEquals("school", words.getChildAt(0).findViewById<TextView>(R.id.text_tv).text.toString())
    }

    @Test
    fun aSentenceReadAloudIsScoredAndItsScoreKeptAndRanked() {
        serveCatalog()
        backend.answer("$api/sentences.json", """{"code":0,"msg":"","data":[
            {"id":101,"text":"Good morning!","translation":"早上好！"}]}""")
        backend.answer("$api/audio.post.json", """{"code":0,"msg":"","data":{"score":86,"winRate":0.876}}""")
        backend.answer("$api/rank/speaking.json", """{"code":0,"msg":"","data":{"speakingTop":[
            {"name":"小明","score":98},{"name":"小红","score":95}]}}""")

        val item = openFollowRead()
        var sentences = pageList(item, 0, 1)
        var row = sentences.getChildAt(0)
        // No score is shown before the sentence has been read.
        assertEquals("", row.findViewById<TextView>(R.id.score_tv).text.toString())
        // Starting a recording rebinds the row, so the button is looked up again after layout, and
        // it now reads 停止.
        row.findViewById<View>(R.id.record_btn).performClick()
        lay(sentences)
        val record = sentences.getChildAt(0).findViewById<TextView>(R.id.record_btn)
        assertEquals("停止", record.text.toString())
        // The second tap stops recording and uploads. The score label is polled through layout
        // because the row is rebound with 86分.
        record.performClick()
        idleUntil("the score") {
            lay(sentences)
            sentences.getChildAt(0).findViewById<TextView>(R.id.score_tv).text.toString() == "86分"
        }
        // The upload carries the item id as a string, the item's kind and its text.
        val sent = stub.bodiesSentTo("/$api/audio").single()
        assertTrue(sent, sent.contains("\"itemId\":\"101\"") && sent.contains("\"categoryType\":\"eng_sentence\"")
                && sent.contains("\"text\":\"Good morning!\""))

        // the score is kept: the sentence served again without one shows it
        screens.opened.removeAt(0).pause().stop().destroy()
        val again = openFollowRead()
        sentences = pageList(again, 0, 1)
        row = sentences.getChildAt(0)
        assertEquals("86分", row.findViewById<TextView>(R.id.score_tv).text.toString())

        // the sentence's rank list: the speaking list, the reader's own score and the share beaten rounded down
        row.findViewById<View>(R.id.rank_btn).performClick()
        // The rank screen opens from the intent the row's rank button started, and asks the
        // speaking list for id 101.
        val rank = screens.started(EnglishFollowRankListActivity::class.java, shadowOf(again).nextStartedActivity)
        val list = rank.findViewById<RecyclerView>(R.id.rankList)
        idleUntil("the rank list") { list.adapter!!.itemCount == 2 }
        assertEquals("id=101", stub.received.single { it.path == "/$api/rank/speaking" }.query)
        assertEquals("86", rank.findViewById<TextView>(R.id.tv_score).text.toString())
        // A winRate of 0.876 is 87.6 percent, shown as 87%.
        assertEquals("87%", rank.findViewById<TextView>(R.id.tv_rank).text.toString())
        // With a score of its own, the reader's result block shows and the no-result text is
        // hidden.
        assertEquals(View.VISIBLE, rank.findViewById<View>(R.id.result_ll).visibility)
        assertEquals(View.GONE, rank.findViewById<View>(R.id.no_result_tv).visibility)
    }

    @Test
    fun aWordNotYetReadShowsTheWinRankWithoutTheReadersRow() {
        backend.answer("$api/rank/win.json", """{"code":0,"msg":"","data":{"speakingTop":[{"name":"小明","score":98}]}}""")
        // Opened directly with a word's id and the word flag, which select the win rank endpoint
        // instead of the speaking one.
        val intent = Intent(app, EnglishFollowRankListActivity::class.java)
                .putExtra(EnglishFollowRankListActivity.KEY_ITEM_ID, 202L)
                .putExtra(EnglishFollowRankListActivity.KEY_IS_WORD, true)
        val rank = screens.started(EnglishFollowRankListActivity::class.java, intent)
        val list = rank.findViewById<RecyclerView>(R.id.rankList)
        idleUntil("the rank list") { list.adapter!!.itemCount == 1 }
        assertEquals("id=202", stub.received.single { it.path == "/$api/rank/win" }.query)
        // No score is known for word 202, so the reader's result block stays hidden.
        assertEquals(View.GONE, rank.findViewById<View>(R.id.result_ll).visibility)
    }

    @Test
    fun theTextbookSetFromTheTitleReloadsTheCatalog() {
        serveCatalog()
        // In the book tree, 初中 and 英语 lead to two versions: 人教版 with one grade and 外研版 with two.
        // The 数学 branch must not reach the version list.
        backend.answer("kb_api/v2/books.json", """{"code":0,"msg":"","data":{"book":{"children":[
            {"name":"初中","children":[{"name":"英语","children":[
                {"name":"人教版","children":[{"name":"七年级上","id":41}]},
                {"name":"外研版","children":[{"name":"七年级上","id":51},{"name":"七年级下","id":52}]}]},
              {"name":"数学","children":[{"name":"北师大版","children":[{"name":"七年级上","id":61}]}]}]}]}}}""")
        // The book post answers with the new key, 外研版 七年级下.
        backend.answer("$api/book.post.json", """{"code":0,"msg":"","data":{"pressVersion":"外研版","grade":"七年级下",
            "period":"初中","subject":"英语"}}""")

        val item = openFollowRead()
        val trace = item.findViewById<TextView>(R.id.trace_tv)
        idleUntil("the unit last read") { trace.text.toString() == "Unit 1 > Section A" }
        val title = item.findViewById<com.allalix.yxdnaui.YxTitleBar3a>(R.id.title)
        // Tapping the title's right text starts the textbook setting for a result.
        title.rightTitleView.performClick()
        val opened = shadowOf(item).nextStartedActivityForResult
        val setting = screens.started(com.allalix.hfs.englishfollowread.activity.EnglishFollowReadBookSetActivity::class.java, opened.intent)
        val versions = setting.findViewById<RecyclerView>(R.id.first_recycler_view)
        val grades = setting.findViewById<RecyclerView>(R.id.second_recycler_view)
        // Only the two English versions are listed.
        idleUntil("the English versions") { versions.adapter!!.itemCount == 2 }
        // Exactly one books request is made, and it carries this query.
        assertEquals("subject=%E8%8B%B1%E8%AF%AD&period=%E5%88%9D%E4%B8%AD",
                stub.received.single { it.path == "/kb_api/v2/books" }.query)
        lay(versions)
        // the textbook read is checked
        assertTrue(versions.getChildAt(0).findViewById<View>(R.id.name_tv).isSelected)
        // Picking 外研版 fills the grade list with its two grades; grade row 1 is 七年级下.
        versions.getChildAt(1).findViewById<View>(R.id.name_tv).performClick()
        lay(grades)
        assertEquals(2, grades.adapter!!.itemCount)
        grades.getChildAt(1).findViewById<View>(R.id.name_tv).performClick()
        setting.findViewById<View>(R.id.commit_btn).performClick()
        // Commit posts the choice, and the setting screen finishes once the post succeeds.
        idleUntil("the textbook is set") { setting.isFinishing }
        val sent = stub.bodiesSentTo("/$api/book").single()
        // The body marks a book choice for the English subject.
        assertTrue(sent, sent.contains("\"type\":\"book\"") && sent.contains("\"subjectName\":\"英语\""))
        assertEquals(Activity.RESULT_OK, shadowOf(setting).resultCode)

        shadowOf(item).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(setting).resultIntent)
        // The title takes the new version as soon as the result arrives, and the catalog is then
        // requested a second time.
        assertEquals("外研版", title.rightTitleView.text.toString())
        idleUntil("the catalog reloads") { stub.received.count { it.path == "/$api/resource" } == 2 }
    }
}
