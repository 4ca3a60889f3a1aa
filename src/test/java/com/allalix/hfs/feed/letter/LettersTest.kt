/*
 * Exercises the letter screens against stubbed backend answers. WriteLetterActivity checks the
 * input, posts a letter and then starts LetterListActivity. Rows in that list can be deleted after
 * a confirmation dialog, or opened into LetterDetailActivity. Screens are chained by taking each
 * started intent from the previous activity's shadow and opening it through the Screens rule.
 * Every test starts online with an empty draft, and ends by destroying all opened screens and
 * emptying the draft again, because the draft lives in UserInfoSPCache and would otherwise reach
 * the next test.
 */
package com.allalix.hfs.feed.letter

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.R
import com.allalix.hfs.feed.letter.activity.LetterDetailActivity
import com.allalix.hfs.feed.letter.activity.LetterListActivity
import com.allalix.hfs.feed.letter.activity.WriteLetterActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.yxdnaui.YxTitleBar1b
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Writing a letter (no caller in the program: opened as its host would) sends it to the feed it was written
 * on and opens my letters; a letter is deleted from the list after the confirmation and read on its own page; an
 * unsent letter stays as a draft.
 */
@RunWith(RobolectricTestRunner::class)
class LettersTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        goOnline(app)
        UserInfoSPCache.setFeedLetterDraft("")
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        UserInfoSPCache.setFeedLetterDraft("")
    }

    /**
     * Builds the writer with feed f9 and column c1 and adds its controller to screens, so
     * destroyAll in tearDown takes it down too. f9 appears in the post path and c1 becomes
     * columnId in the sent body.
     */
    private fun writeLetter() = Robolectric.buildActivity(WriteLetterActivity::class.java,
            Intent(app, WriteLetterActivity::class.java).putExtra("feed_id", "f9").putExtra("feed_column_id", "c1"))
            .setup().also { screens.opened += it }

    @Test
    fun aLetterIsSentListedDeletedAndRead() {
        backend.answer("v2/mapi/feed/f9/letters.post.json", """{"code":0,"msg":"","data":"ok"}""")
        backend.answer("v2/mapi/feed/letters.json", """{"code":0,"msg":"","data":{"total":2,"rows":[
            {"id":"l1","columndId":"c1","resourceId":"f9","title":"关于作业","content":"作业太多了","ctime":1700000000000},
            {"id":"l2","columndId":"c1","resourceId":"f9","title":"感谢老师","content":"孩子进步很大","ctime":1700000000000}]}}""")
        backend.answer("v2/mapi/feed/letters/l1.delete.json", """{"code":0,"msg":"","data":"ok"}""")
        backend.answer("v2/mapi/feed/letters/l2.json", """{"code":0,"msg":"","data":
            {"id":"l2","columndId":"c1","resourceId":"f9","title":"感谢老师","content":"孩子进步很大","ctime":1700000000000}}""")

        val write = writeLetter().get()
        write.findViewById<View>(R.id.deliveryRl).performClick()
        // Delivering with an empty title stops at the title toast, before anything is posted.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        write.findViewById<EditText>(R.id.titleEt).setText("关于作业")
        // Content made only of spaces counts as empty, so the content toast follows.
        write.findViewById<EditText>(R.id.contentEt).setText("  ")
        write.findViewById<View>(R.id.deliveryRl).performClick()
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast())
        write.findViewById<EditText>(R.id.contentEt).setText("作业太多了")
        write.findViewById<View>(R.id.deliveryRl).performClick()
        idleUntil("the letter is sent") { ShadowToast.getTextOfLatestToast() == "投递成功" }
        // Comparing the whole body string checks the three field names, their values and their
        // order (columnId, content, title) at once.
        assertEquals("""{"columnId":"c1","content":"作业太多了","title":"关于作业"}""",
                stub.bodiesSentTo("/v2/mapi/feed/f9/letters")[0])
        // After a successful send the title field is cleared.
        assertEquals("", write.findViewById<EditText>(R.id.titleEt).text.toString())

        val list = screens.started(LetterListActivity::class.java, shadowOf(write).nextStartedActivity)
        val rows = list.findViewById<RecyclerView>(R.id.recycleView)
        // The list loads asynchronously, so the looper is idled until both rows of the letters
        // answer are in the adapter.
        idleUntil("my letters") { rows.adapter!!.itemCount == 2 }
        val title = list.findViewById<YxTitleBar1b>(R.id.titleBar).titleView
        // The bracketed count follows the list: it reads 2 here and drops to 1 after the delete
        // below.
        assertEquals("我的投递 (2)", title.text.toString())
        // lay measures and lays out the list so its row views exist before getChildAt reads them.
        lay(rows)
        assertEquals("关于作业", rows.getChildAt(0).findViewById<TextView>(R.id.titleTv).text.toString())

        rows.getChildAt(0).findViewById<View>(R.id.deleteLetterIv).performClick()
        // Nothing is deleted until the dialog's OK button is pressed. The DELETE argument below
        // counts only delete requests to l1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okBtn).performClick()
        idleUntil("the first letter is gone") { rows.adapter!!.itemCount == 1 }
        assertEquals(1, stub.bodiesSentTo("/v2/mapi/feed/letters/l1", "DELETE").size)
        assertEquals("我的投递 (1)", title.text.toString())

        // The list is laid out again because, after the removal, l2 is the first row.
        lay(rows)
        rows.getChildAt(0).performClick()
        val opened = shadowOf(list).nextStartedActivityForResult
        // Tapping the row starts the detail screen for a result, with the letter id as an extra.
        // That intent is then opened as a real screen, which fetches l2 by itself.
        assertEquals("l2", opened.intent.getStringExtra(LetterDetailActivity.EXTRA_LETTER_ID))
        val detail = screens.open(LetterDetailActivity::class.java, opened.intent)
        idleUntil("the letter") { detail.findViewById<TextView>(R.id.contentTv).text.toString() == "孩子进步很大" }
        assertEquals("感谢老师", detail.findViewById<TextView>(R.id.titleTv).text.toString())
    }

    @Test
    fun anUnsentLetterStaysAsADraft() {
        val first = writeLetter()
        first.get().findViewById<EditText>(R.id.titleEt).setText(" 开学 ")
        first.get().findViewById<EditText>(R.id.contentEt).setText("想问问开学时间")
        // The first controller is destroyed by hand and then removed from screens, so tearDown
        // does not destroy it a second time.
        first.pause().stop().destroy()
        screens.opened -= first

        val again = writeLetter().get()
        assertEquals("开学", again.findViewById<EditText>(R.id.titleEt).text.toString())
        assertEquals("想问问开学时间", again.findViewById<EditText>(R.id.contentEt).text.toString())
    }
}
