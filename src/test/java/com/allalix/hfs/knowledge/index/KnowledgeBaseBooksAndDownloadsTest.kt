/*
 * Opens the knowledge base hub by its route with stubbed answers. The rules nest the backend,
 * NoAccounts, LogOutAfter and Screens in that order, so each screen runs inside the stub and that
 * account handling. setUp forgets the last click and serves the hub's last-update and statistics
 * with null data, plus two raise books that both tests see. One test logs a child in before
 * opening the hub. The other builds PDFs under the external cache and removes them through the
 * download screen.
 */
package com.allalix.hfs.knowledge.index

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.KnowledgePref
import com.allalix.hfs.knowledge.R
import com.allalix.hfs.knowledge.download.DownloadManagerActivity
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookActivity
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookQuestionListActivity
import com.allalix.hfs4p.homepage.LogOutAfter
import com.allalix.hfs4p.homepage.NoAccounts
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logInOnTheLoginScreen
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.yxdnaui.YxTitleBar3a
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From the knowledge base hub's route: the raise books of a child bound through the school and a book's
 * questions; the downloaded papers, newest first, and clearing them.
 */
@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseBooksAndDownloadsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val accounts = NoAccounts()
    @get:Rule(order = 2) val loggedOut = LogOutAfter()
    @get:Rule(order = 3) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // This runs before each test so that the last click recorded by an earlier test does not
        // carry over.
        forgetTheLastClick()
        backend.answer("tiku_api_proxy/v1/papers/last_update.json", """{"code":0,"msg":"","data":null}""")
        backend.answer("tiku_api_proxy/v1/questions/statistics.json", """{"code":0,"msg":"","data":null}""")
        // The two books are rb1 and rb2. rb2 is at index 1 with viewTime 5.
        backend.answer("tiku_api_proxy/v1/raise_books.json", """{"code":0,"msg":"","data":{"totalNum":2,"exampapers":[
            {"id":"rb1","name":"七年级数学提分宝典","subject":"数学","viewTime":12,"downloadTime":3},
            {"id":"rb2","name":"七年级语文提分宝典","subject":"语文","viewTime":5,"downloadTime":1}]}}""")
    }

    /**
     * The hub is opened by its route string with the application context.
     */
    private fun openHub(): KnowledgeBaseActivity {
        ARouter.getInstance().build("/knowledge/index/KnowledgeBaseActivity").navigation(app)
        return screens.next(KnowledgeBaseActivity::class.java)
    }

    /** A book's questions and their PDF download: exam/pdf's PdfExportTest. */
    @Test
    fun aSchoolChildsRaiseBooksAreListedAndLeadToABook() {
        // a child bound through the school with no institution: the login's snapshot has no organInfo
        logInOnTheLoginScreen(screens, backend, """{"linkedStudent":{"studentId":"s1","studentName":"大宝","schoolName":"第一中学","isVirtual":0}}""")
        val hub = openHub()
        // The "more" link shows once the hub has loaded the raise books for the logged-in child.
        idleUntil("the hub's raise books") { hub.findViewById<View>(R.id.raise_book_more_ll).visibility == View.VISIBLE }
        hub.findViewById<View>(R.id.raise_book_more_ll).performClick()

        val books = screens.started(RaiseBookActivity::class.java, shadowOf(hub).nextStartedActivity)
        val list = books.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the raise books") { list.adapter?.itemCount == 2 }
        assertEquals("共2套题", books.findViewById<TextView>(R.id.size_tv).text.toString())
        // The list asks for its first page of 20 from offset 0.
        assertEquals("limit=20&offset=0", backend.stub.received.last { it.path == "/tiku_api_proxy/v1/raise_books" }.query)
        lay(list)
        // Row 1 is rb2, and its viewTime of 5 shows as text.
        assertEquals("5", list.getChildAt(1).findViewById<TextView>(R.id.view_time_tv).text.toString())
        list.getChildAt(1).performClick()

        val book = shadowOf(books).nextStartedActivity
        assertEquals(RaiseBookQuestionListActivity::class.java.name, book.component!!.className)
        // The book's id and name are passed as extras, so the question list needs no request to
        // learn which book is meant.
        assertEquals("rb2", book.getStringExtra(RaiseBookQuestionListActivity.KEY_PAPER_ID))
        assertEquals("七年级语文提分宝典", book.getStringExtra("key_raise_book_name"))
    }

    @Test
    fun theDownloadedPapersAreListedNewestFirstAndCleared() {
        // Storage permissions are granted so that the download screen can read the external cache.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Papers live under externalCacheDir/pagers/<subject id>/<folder>/.
        val root = File(app.externalCacheDir, "pagers/" + KnowledgePref.getSubjectId())
        // Leftovers from an earlier run are removed so that they cannot add rows.
        root.deleteRecursively()
        File(root, "1").mkdirs()
        File(root, "2").mkdirs()
        File(root, "notes").mkdirs()
        // Modified at 1,000,000 ms against 2,000,000 ms for the 语文 file, this one is older and
        // must be listed second.
        File(root, "1/数学_期中.pdf").apply { writeText("pdf"); setLastModified(1_000_000L) }
        File(root, "2/语文_期末.pdf").apply { writeText("pdf"); setLastModified(2_000_000L) }
        // This file in the "notes" folder must not be listed, so the list holds two rows.
        File(root, "notes/其他.pdf").apply { writeText("pdf") }

        val hub = openHub()
        hub.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.performClick()
        val downloads = screens.started(DownloadManagerActivity::class.java, shadowOf(hub).nextStartedActivity)
        val files = downloads.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the downloaded papers") { files.adapter!!.itemCount == 2 }
        lay(files)
        assertEquals("语文_期末.pdf", files.getChildAt(0).findViewById<TextView>(R.id.file_name_tv).text.toString())
        assertEquals("数学_期中.pdf", files.getChildAt(1).findViewById<TextView>(R.id.file_name_tv).text.toString())

        downloads.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.performClick()
        (ShadowDialog.getLatestDialog() as YxAlertDialog).getButton(YxAlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("cleared") { files.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, downloads.findViewById<View>(R.id.not_data_view).visibility)
        // The whole subject folder is gone afterwards, including the "notes" folder that was never
        // listed.
        assertFalse(root.exists())
    }
}
