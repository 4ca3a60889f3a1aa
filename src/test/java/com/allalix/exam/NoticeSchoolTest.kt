/*
 * Walks the school-notice flows from the notice center under Robolectric, with the stub backend
 * answering the notice list, each notice's detail, and its read-status, receipt and attachment
 * requests. setUp gives every test a one-notice list (m1 from 王老师) and a read-status answer, which
 * some tests replace. openList goes from NoticeCenterActivity to the list, listRow lays the list
 * out and returns its first row, and downloaded opens the download page and returns its 已下载 tab.
 * Tests move on by reading the intent the list started for a result, opening it through screens,
 * and handing the detail's result back to the list with receiveResult.
 */
package com.allalix.exam

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.exam.schoolNotice.DownloadActivity
import com.allalix.exam.schoolNotice.NoticeSchoolListActivity
import com.allalix.exam.schoolNotice.NoticeSchoolMessageDetailActivity
import com.allalix.exam.schoolNotice.scoreEvaluation.ScoreEvaluationActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.noticeCenter.MessageImageScannerActivity
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.dragDownOnScreen
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.withText
import com.allalix.user.noticecenter.NoticeCenterActivity
import java.io.File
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

/**
 * The notice center's school-notice entry opens /exam/NoticeSchoolListActivity, which lists
 * the school's notices; a notice opens its detail, which marks it read, and the receipt button
 * confirms it; its attachment's row shows the file's name and downloads it; back in the list the notice loses its
 * unread dot. The list's download page, empty before, lists the downloaded attachment under 已下载, and the reopened
 * notice offers to open it. A notice that no longer exists
 * shows the empty page. A score-evaluation notice opens the teacher's evaluation of the exam,
 * and confirming it opens the exam's web report. A notice's picture opens the full-screen viewer on it.
 */
@RunWith(RobolectricTestRunner::class)
class NoticeSchoolTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A type 1 notice whose msgData.content is the text its row shows; no attachment flag is
        // set in the list entry.
        backend.answer("v2/messages/list.json", """{"code":0,"msg":"","data":{"msgList":[
            {"msgId":"m1","type":1,"time":1700000000000,"senderName":"王老师","senderAvatar":"",
             "hasAttachment":false,"hasCheck":false,"msgData":{"content":"周五下午开家长会"}}]}}""")
        // The .put suffix answers the PUT the detail sends to mark m1 read; other tests check for
        // it by path and method.
        backend.answer("v2/messages/m1/read-status.put.json", """{"code":0,"msg":""}""")
    }

    /**
     * Measures and lays out at 1080x1920 so view holders get bound; it is called again after each
     * scroll, since scrollToPosition takes effect only on the next layout.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }

    /**
     * Opens the notice center and clicks its school-message item; openStarted returns the
     * NoticeSchoolListActivity that click started.
     */
    private fun openList(): NoticeSchoolListActivity {
        val center = screens.open(NoticeCenterActivity::class.java)
        return screens.openStarted(NoticeSchoolListActivity::class.java) {
            center.findViewById<View>(com.allalix.user.R.id.schoolMsgItem).performClick()
        }
    }

    /** The list's download page, opened from its title bar; returns its 已下载 tab's view. */
    private fun downloaded(list: NoticeSchoolListActivity): View {
        // withText finds the 下载 entry in the list's title bar, and openStarted returns the
        // DownloadActivity the click started.
        val page = screens.openStarted(DownloadActivity::class.java) { list.findViewById<View>(R.id.title).withText("下载")!!.performClick() }
        // requireView below throws if the fragment has no view, so the tab's view is awaited
        // first.
        idleUntil("the downloaded tab") { page.downloadedFragment?.view != null }
        return page.downloadedFragment.requireView()
    }

    /**
     * Null while the first row has no view holder, which lets callers wait on it with idleUntil.
     */
    private fun listRow(list: NoticeSchoolListActivity): View? =
            list.findViewById<RecyclerView>(R.id.rv_schoolmessage_list).laidOut().findViewHolderForAdapterPosition(0)?.itemView

    @Test
    fun aNoticeOpensItsDetailAndItsReceiptIsConfirmed() {
        // One attachment, f1, whose URL is answered by the file.example/notices/f1.pdf entry
        // below; size 13 equals the 13 bytes of %PDF-1.4 test.
        backend.answer("v2/messages/m1.json", """{"code":0,"msg":"","data":{"messageId":"m1","senderName":"王老师",
            "senderAvatar":"","time":1700000000000,"content":"周五下午开家长会，请准时参加。","hasReceipt":false,
            "attachments":[{"id":"f1","name":"家长会议程.pdf","url":"https://file.example/notices/f1.pdf","size":13,"attribute":8}]}}""")
        backend.answer("v2/messages/m1/receipt.post.json", """{"code":0,"msg":""}""")
        backend.answer("file.example/notices/f1.pdf.json", "%PDF-1.4 test")
        // Storage permissions are granted so the attachment can be saved into the public Download
        // folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        val list = openList()
        // The download page is visited before any download, so its empty-list text can be checked
        // first.
        val empty = downloaded(list)
        idleUntil("the empty downloaded list") { empty.shownTexts().contains("你还没有下载任何附件") }
        idleUntil("the notices from the backend") { listRow(list) != null }
        val row = listRow(list)!!
        assertEquals("王老师", row.findViewById<TextView>(R.id.tv_message_teacher_name).text.toString())
        assertEquals("周五下午开家长会", row.findViewById<TextView>(R.id.attachmentTv).text.toString())
        // The unread dot shows before the notice is opened; it must be gone after the detail's
        // result comes back.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.redIv).visibility)

        row.findViewById<View>(R.id.fl_scontent).performClick()
        // The list starts the detail for a result; its intent is taken from that record and opened
        // through screens.
        val opened = shadowOf(list).nextStartedActivityForResult
        assertEquals(NoticeSchoolMessageDetailActivity::class.java.name, opened.intent.component!!.className)
        val detail = screens.open(NoticeSchoolMessageDetailActivity::class.java, opened.intent)
        val items = detail.findViewById<RecyclerView>(R.id.rv_detail_pics)
        // the header, the attachment and the receipt footer; the header fills the screen
        idleUntil("the notice's detail") { items.laidOut().findViewHolderForAdapterPosition(0) != null }
        // itemCount counts all three items, even though only the header has a view holder while it
        // fills the screen.
        assertEquals(3, items.adapter!!.itemCount)
        assertEquals("周五下午开家长会，请准时参加。",
                items.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_content).text.toString())

        // the attachment's row shows its name; its button downloads it into the Download folder
        items.scrollToPosition(1)
        idleUntil("the attachment") { items.laidOut().findViewHolderForAdapterPosition(1) != null }
        val attachment = items.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("家长会议程.pdf", attachment.findViewById<TextView>(R.id.tv_file_name).text.toString())
        val status = attachment.findViewById<TextView>(R.id.tv_download_status)
        assertEquals("下载", status.text.toString())
        attachment.findViewById<View>(R.id.iv_download_status).performClick()
        // The status text turns from 下载 to 打开 once the file is saved.
        idleUntil("the attachment downloaded") { status.text.toString() == "打开" }
        // Saved under the attachment's own name in the public Download directory, with the served
        // bytes unchanged.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "家长会议程.pdf")
        assertEquals("%PDF-1.4 test", saved.readText())

        items.scrollToPosition(2)
        idleUntil("the receipt button") { items.laidOut().findViewHolderForAdapterPosition(2) != null }
        // The read-status request is found among everything the stub received by path and by PUT
        // method.
        idleUntil("the notice marked read") { stub.received.any { it.path == "/v2/messages/m1/read-status" && it.method == "PUT" } }

        items.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.btn_submit_get).performClick()
        // The footer is laid out again on each check so its rebound button shows the new text 已接收.
        idleUntil("the receipt confirmed") {
            items.laidOut().findViewHolderForAdapterPosition(2)?.itemView
                    ?.findViewById<TextView>(R.id.btn_submit_get)?.text?.toString() == "已接收"
        }
        // Exactly one receipt request: a single tap sent it once.
        assertEquals(1, stub.bodiesSentTo("/v2/messages/m1/receipt").size)

        // the detail hands the row's position back and the list drops the unread dot
        val result = shadowOf(detail)
        // The detail finished with RESULT_OK; its result intent carries the row's position back to
        // the list, which receiveResult hands over together with the original intent.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(list).receiveResult(opened.intent, result.resultCode, result.resultIntent)
        idleUntil("the dot gone") { listRow(list)!!.findViewById<View>(R.id.redIv).visibility == View.GONE }

        // The download page opened again now lists the file; the filter keeps just the name and 打开
        // to check both are there in that order.
        val kept = downloaded(list).findViewById<RecyclerView>(R.id.downloaded_recycler_view).awaitRow(0)
        assertEquals(listOf("家长会议程.pdf", "打开"), kept.shownTexts().filter { it == "家长会议程.pdf" || it == "打开" })
        // The same intent opens m1 again; its attachment shows 打开 at once, with no download tap.
        val reopened = screens.open(NoticeSchoolMessageDetailActivity::class.java, opened.intent)
        val again = reopened.findViewById<RecyclerView>(R.id.rv_detail_pics)
        idleUntil("the reopened notice") { again.adapter?.itemCount == 3 }
        again.scrollToPosition(1)
        idleUntil("the reopened attachment") { again.laidOut().findViewHolderForAdapterPosition(1) != null }
        assertEquals("打开", again.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_download_status).text.toString())
    }

    @Test
    fun aNoticeThatNoLongerExistsShowsTheEmptyPage() {
        // code 9929 with null data: the detail shows its empty view and binds no items.
        backend.answer("v2/messages/m1.json", """{"code":9929,"msg":"消息不存在","data":null}""")

        val list = openList()
        idleUntil("the notices from the backend") { listRow(list) != null }
        listRow(list)!!.findViewById<View>(R.id.fl_scontent).performClick()
        val opened = shadowOf(list).nextStartedActivityForResult
        val detail = screens.open(NoticeSchoolMessageDetailActivity::class.java, opened.intent)

        idleUntil("the empty page") { detail.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        assertEquals(0, detail.findViewById<RecyclerView>(R.id.rv_detail_pics).adapter?.itemCount ?: 0)
        // RESULT_OK is set even for a notice that no longer exists.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    @Test
    fun aScoreEvaluationNoticeShowsTheEvaluationAndConfirmsIt() {
        // Replaces the setUp list with one type 2 notice whose msgData names exam e1; the row's
        // exam time text starts with 期中考试.
        backend.answer("v2/messages/list.json", """{"code":0,"msg":"","data":{"msgList":[
            {"msgId":"m2","type":2,"time":1700000000000,"senderName":"李老师","senderAvatar":"",
             "hasAttachment":false,"hasCheck":true,"msgData":{"examId":"e1","examType":"1","examTime":1700000000000}}]}}""")
        backend.answer("v2/messages/m2.json", """{"code":0,"msg":"","data":{"messageId":"m2","senderName":"李老师",
            "senderAvatar":"","time":1700000000000,"content":"","hasReceipt":false,"hasCheck":true}}""")
        // score 128.5 of manfen 150 become the texts 128.5 and 总共150分 on the evaluation page.
        backend.answer("v3/exam/report/e1/overview.json", """{"code":0,"msg":"","data":{"examType":"1","examEventTime":1700000000000,
            "manfen":150,"score":128.5,"studentName":"张小明","grade":[3,10,20],"myGrade":1,"levelNum":[3,10,20],
            "level":["A","B","C"],"myLevel":1,"questionStats":[1,2,3,4,5],"weakAdvantage":[]}}""")
        backend.answer("v2/practices/weak-knowledges.json", """{"code":0,"msg":"","data":[]}""")
        backend.answer("v2/messages/m2/receipt.post.json", """{"code":0,"msg":""}""")

        val list = openList()
        idleUntil("the notices from the backend") { listRow(list)?.findViewById<View>(R.id.examTimeTv) != null }
        assertTrue((listRow(list)!!.findViewById<TextView>(R.id.examTimeTv).text.toString()).startsWith("期中考试"))
        listRow(list)!!.findViewById<View>(R.id.fl_scontent).performClick()
        val opened = shadowOf(list).nextStartedActivityForResult
        assertEquals(ScoreEvaluationActivity::class.java.name, opened.intent.component!!.className)
        val evaluation = screens.open(ScoreEvaluationActivity::class.java, opened.intent)

        idleUntil("the evaluation") { evaluation.findViewById<TextView>(R.id.tv_exam_score).text.toString() == "128.5" }
        assertEquals("总共150分", evaluation.findViewById<TextView>(R.id.tv_score).text.toString())
        val button = evaluation.findViewById<TextView>(R.id.scoreReportBtn)
        assertEquals("确认接收并查看学情报告", button.text.toString())

        // Clears earlier starts so the next read is the report the button opens.
        shadowOf(app).clearNextStartedActivities()
        button.performClick()
        // The report opens in a WebViewActivity whose url ends with ?examId=e1.
        val report = awaitStart { shadowOf(evaluation).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, report.component!!.className)
        assertTrue(report.getStringExtra("url")!!.endsWith("?examId=e1"))
        // Confirming posts one receipt, and the button drops its 确认接收并 part and reads 查看学情报告.
        assertEquals(1, stub.bodiesSentTo("/v2/messages/m2/receipt").size)
        assertEquals("查看学情报告", button.text.toString())
    }

    @Test
    fun aNoticesPictureOpensTheFullScreenViewerOnIt() {
        // backend.picture serves two images and returns the addresses the notice lists; the second
        // picture's address is what the viewer must show.
        val pictures = listOf(backend.picture("img/n1.png", 80), backend.picture("img/n2.png", 80))
        backend.answer("v2/messages/m1.json", """{"code":0,"msg":"","data":{"messageId":"m1","senderName":"王老师",
            "senderAvatar":"","time":1700000000000,"content":"运动会照片","hasReceipt":false,"pictures":["${pictures[0]}","${pictures[1]}"]}}""")

        val list = openList()
        idleUntil("the notices from the backend") { listRow(list) != null }
        listRow(list)!!.findViewById<View>(R.id.fl_scontent).performClick()
        val detail = screens.open(NoticeSchoolMessageDetailActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent)
        val items = detail.findViewById<RecyclerView>(R.id.rv_detail_pics)
        // the header, the two pictures in a row and the receipt footer
        idleUntil("the notice's detail") { items.adapter?.itemCount == 4 }
        // Position 2 is the second picture, so the viewer must open on page 1.
        items.scrollToPosition(2)
        idleUntil("the second picture") { items.laidOut().findViewHolderForAdapterPosition(2) != null }

        val viewer = screens.openStarted(MessageImageScannerActivity::class.java) {
            items.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.iv_message_pic).performClick()
        }
        assertEquals(1, viewer.viewPager.currentItem)
        // FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>,
        // so this finds the fragment for page 1.
        val shown = viewer.supportFragmentManager.findFragmentByTag("android:switcher:${viewer.viewPager.id}:1")
        // The shown fragment's IMAGE_KEY argument must be the second picture's address.
        assertEquals(pictures[1], shown!!.requireArguments().getString(MessageImageScannerActivity.ShowImage.IMAGE_KEY))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aPullDownToNoNoticesLeavesNoRowsUnderTheEmptyPage() {
        val list = openList()
        val rows = list.findViewById<RecyclerView>(R.id.rv_schoolmessage_list)
        // The empty list is answered only after the first load has shown its row, so only the
        // pull-down refresh receives it.
        backend.answer("v2/messages/list.json", """{"code":0,"msg":"","data":{"msgList":[]}}""")
        // A 1000-pixel drag down on the first row asks the list to reload.
        rows.awaitRow(0).dragDownOnScreen(1000f)
        idleUntil("the empty page") { list.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        lay(rows.rootView)
        // After a fresh layout the RecyclerView holds no children left from the row that was there
        // before.
        assertEquals(0, rows.childCount)
    }

    @Test
    fun theTurnedDownloadPageShowsOneTab() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Opens the list and its download page; the download page is then the last screen opened.
        downloaded(openList())
        // recreate rebuilds the download page, and get returns the rebuilt instance.
        screens.opened.last().recreate()
        val turned = screens.opened.last().get() as DownloadActivity
        idleUntil("the turned page's tab") { turned.downloadedFragment?.view != null }
        val tabs = turned.findViewById<ViewGroup>(R.id.fragment_container_ll)
        // Exactly one child of the tab container may be visible after the rebuild.
        assertEquals(1, (0 until tabs.childCount).count { tabs.getChildAt(it).visibility == View.VISIBLE })
    }
}
