/*
 * Embeds the offline-lessons fragment in a bare host and drives it against lessons stored through
 * the injected PlaybackDataSource, plus recording files written under DownloadManager.parentFile.
 * A stored status of 5 is expected in the downloaded list, and a status of 3 is expected behind
 * the downloading row, which leads to DownloadingActivity. Edit mode is entered by posting
 * EditEvent on RxBus; deletes are confirmed in a dialog, and the test waits until both the stored
 * lesson and its folder are gone. Each test first clears the tutoring database and resets the
 * playback folder, so no stored lessons or files carry over between tests.
 */
package com.allalix.fudao.offlinelesson

import android.net.NetworkCapabilities
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.download.NetEnableActivity
import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.DownloadUtil
import com.allalix.fudao.download.forgetTutoringDatabase
import com.allalix.fudao.download.offMain
import com.allalix.fudao.lesson.R
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.event.EditEvent
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.texts
import com.allalix.hfs4p.homepage.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * The offline lessons (/fd_lesson/OfflineLessonFragment, the form a host screen embeds) list the lessons whose
 * recordings were downloaded; playing one goes to the replay module's route, which is not in the tree (replay ends
 * there); in the host's edit mode, select all and delete removes the stored lesson and its files. A paused download,
 * resumed off Wi-Fi from the downloading screen, first asks whether to use mobile data.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineLessonFragmentTest {
    /**
     * There is no sign-out rule here; only the backend stub is set up.
     */
    @get:Rule val backend = BackendRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Resolves the data source from the Kodein container on every read.
     */
    private val playback get() = kodeinConfig.direct.instance<PlaybackDataSource>()

    @Before
    fun setUp() {
        // Each test starts without stored lessons and with the playback folder resolved again for
        // this Application, before the router is set up.
        forgetTutoringDatabase()
        forgetPlaybackDir()
        routeFrom(app)
        // The device's storage: 8 GB, 2 GB of it free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 500_000, 500_000)
    }

    @After
    fun tearDown() {
        forgetPlaybackDir()
    }

    /**
     * DownloadManager keeps the playback folder of the first test that asks for it, and each test's Application has
     * its own: it asks again for this test's folder (and, after it, for the next test's).
     */
    private fun forgetPlaybackDir() {
        // parentFile is a static lazy property, read with get(null). Its initializer is replaced
        // with one that returns DownloadUtil.playbackCacheDir. Its _value is then set back to
        // kotlin.UNINITIALIZED_VALUE, so the next read runs the new initializer against the
        // current Application.
        val lazy = DownloadManager::class.java.getDeclaredField("parentFile\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, { DownloadUtil.playbackCacheDir })
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
                .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
    }

    /** The offline lessons as a host screen embeds them. */
    private fun openOffline(): FragmentActivity {
        // Built through the router path, as a host would build it, and committed synchronously so
        // its views exist on return.
        val fragment = ARouter.getInstance().build("/fd_lesson/OfflineLessonFragment").navigation() as OfflineLessonFragment
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    @Test
    fun aDownloadedLessonIsListedAndDeletingItRemovesTheLessonAndItsFiles() {
        // status 5 places the lesson in the downloaded list. The row is expected to show the
        // subject's first character, the teacher as 王老师, order 3 as 第3节课, and startTime as a date.
        val lesson = HistoryLessonInfo(name = "二次函数复习", lessonType = 2, subject = "数学", lessonId = "L1",
                startTime = 1_700_050_000_000L, teacherFamilyName = "王", order = 3, status = 5)
        // offMain keeps the database calls off the main thread.
        offMain { playback.saveHistoryLesson(lesson) }
        // the save runs on an Rx io thread: the lesson is stored (downloaded) before the person opens the list
        idleUntil("the lesson is stored") { offMain { playback.getHistoryLesson("L1") } != null }
        // The recording folder is named after the lessonId, so deleting the lesson is expected to
        // remove it.
        val files = File(DownloadManager.parentFile, "L1").apply { mkdirs() }
        File(files, "s-1.mp4").writeText("video")

        val host = openOffline()
        val rows = host.findViewById<RecyclerView>(R.id.downloadRv)
        fun shown(): List<String> {
            lay(host.window.decorView)
            return rows.texts().filter { it.isNotEmpty() }
        }
        idleUntil("the downloaded lesson shows") { shown().contains("二次函数复习") }
        assertEquals(listOf("数", "二次函数复习", "王老师  |  第3节课  |  2023-11-15"), shown())

        // Playing must not start an activity from the host.
        rows.getChildAt(0).findViewById<View>(R.id.playIv).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull("the replay module is not in the tree", shadowOf(host).nextStartedActivity)

        // EditEvent(1, true) puts the fragment into edit mode, which shows the check bar.
        RxBus.post(EditEvent(1, true))
        idleUntil("the edit bar shows") { host.findViewById<View>(R.id.checkLl).visibility == View.VISIBLE }
        host.findViewById<View>(R.id.check_allTv).performClick()
        host.findViewById<View>(R.id.deleteTv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // single fails unless exactly one view in the dialog reads 删除.
        textViews(dialog.window!!.decorView).single { it.text.toString() == "删除" }.performClick()

        // Both checks must hold: the folder is gone and the lesson is no longer stored.
        idleUntil("the lesson is deleted") { !files.exists() && offMain { playback.getHistoryLesson("L1") } == null }
        assertFalse(shown().contains("二次函数复习"))
    }

    @Test
    fun resumingAPausedDownloadOnMobileDataAsksFirstThenResumesIt() {
        // status 3 with sessionIds s-2 is a paused download; the session id is expected in the
        // resume request.
        offMain { playback.saveHistoryLesson(HistoryLessonInfo(name = "二次函数复习", lessonType = 2, subject = "数学",
                lessonId = "L2", startTime = 1_700_050_000_000L, teacherFamilyName = "王", order = 3, status = 3, sessionIds = "s-2")) }
        idleUntil("the lesson is stored") { offMain { playback.getHistoryLesson("L2") } != null }
        // Mobile data only, so resuming has to ask first.
        goOnline(app, NetworkCapabilities.TRANSPORT_CELLULAR)
        val host = openOffline()
        idleUntil("the downloading row shows") { host.findViewById<View>(R.id.downloadingRl).visibility == View.VISIBLE }
        host.findViewById<View>(R.id.downloadingRl).performClick()
        // Built from the intent that the host started when its downloading row was clicked.
        val downloading = Robolectric.buildActivity(DownloadingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val rows = downloading.findViewById<RecyclerView>(R.id.downloadingRv)
        // Lays out inside the condition so each poll reads freshly bound rows.
        idleUntil("the paused download is listed") { lay(downloading.window.decorView); rows.texts().contains("已暂停") }

        rows.getChildAt(0).findViewById<View>(R.id.download_statesTv).performClick()
        // Clicking the state of a paused row starts NetEnableActivity, whose dialog asks about
        // mobile data.
        val asking = Robolectric.buildActivity(NetEnableActivity::class.java, shadowOf(downloading).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && textViews(dialog.window!!.decorView).any { it.text.toString() == "当前为非WI-FI网络会消耗移动流量，是否继续下载？" })
        textViews(dialog.window!!.decorView).single { it.text.toString() == "继续下载" }.performClick()

        // Waits for the request that fetches playback info, whose body must name session s-2.
        val asked = backend.waitFor("the download is resumed") { backend.stub.received.firstOrNull { it.path == "/v1/playbacks/fetch-playbacks-info" } }
        assertTrue(asked.body, asked.body.contains("s-2"))
        // After confirming, the asking screen finishes itself.
        assertTrue(asking.isFinishing)
    }

    /** After a delete, the next edit starts with 全选 again: one press checks every lesson left. */
    @Test
    fun afterADeleteSelectAllChecksTheLessonsLeft() {
        // Two downloaded lessons, each with a recording file, so both rows are listed.
        listOf("L1" to "二次函数复习", "L2" to "一元二次方程").forEach { (id, name) ->
            offMain { playback.saveHistoryLesson(HistoryLessonInfo(name = name, lessonType = 2, subject = "数学", lessonId = id,
                    startTime = 1_700_050_000_000L, teacherFamilyName = "王", order = 3, status = 5)) }
            idleUntil("$id is stored") { offMain { playback.getHistoryLesson(id) } != null }
            File(File(DownloadManager.parentFile, id).apply { mkdirs() }, "s-1.mp4").writeText("video")
        }
        val host = openOffline()
        val rows = host.findViewById<RecyclerView>(R.id.downloadRv)
        idleUntil("both lessons show") { lay(host.window.decorView); rows.childCount == 2 }
        fun tap(id: Int) { lay(host.window.decorView); host.findViewById<View>(id).tapOnScreen() }
        fun text(id: Int) = host.findViewById<TextView>(id).text.toString()

        RxBus.post(EditEvent(1, true))
        idleUntil("the edit bar shows") { host.findViewById<View>(R.id.checkLl).visibility == View.VISIBLE }
        // Select all and then unchecking the second row leaves one lesson checked for the delete.
        tap(R.id.check_allTv)
        lay(host.window.decorView)
        rows.getChildAt(1).findViewById<View>(R.id.offlineCb).tapOnScreen()
        tap(R.id.deleteTv)
        tapInDialog("删除")
        idleUntil("one lesson is left") { lay(host.window.decorView); rows.childCount == 1 }

        RxBus.post(EditEvent(1, true))
        idleUntil("the edit bar shows again") { host.findViewById<View>(R.id.checkLl).visibility == View.VISIBLE }
        // The label is back to 全选, and one press counts the single remaining lesson as 删除(1).
        assertEquals("全选", text(R.id.check_allTv))
        tap(R.id.check_allTv)
        assertEquals("删除(1)", text(R.id.deleteTv))
    }

    /** On the downloading screen, the next edit after a delete counts nothing checked: 删除(0), not to be pressed. */
    @Test
    fun afterADeleteTheNextEditOfTheDownloadsCountsNothingChecked() {
        // Two paused downloads (status 3), each with its own session id.
        listOf("L2", "L3").forEach { id ->
            offMain { playback.saveHistoryLesson(HistoryLessonInfo(name = "第${id}讲", lessonType = 2, subject = "数学", lessonId = id,
                    startTime = 1_700_050_000_000L, teacherFamilyName = "王", order = 3, status = 3, sessionIds = "s-$id")) }
            idleUntil("$id is stored") { offMain { playback.getHistoryLesson(id) } != null }
        }
        val host = openOffline()
        idleUntil("the downloading row shows") { host.findViewById<View>(R.id.downloadingRl).visibility == View.VISIBLE }
        lay(host.window.decorView)
        host.findViewById<View>(R.id.downloadingRl).tapOnScreen()
        val downloading = Robolectric.buildActivity(DownloadingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val rows = downloading.findViewById<RecyclerView>(R.id.downloadingRv)
        idleUntil("both downloads are listed") { lay(downloading.window.decorView); rows.childCount == 2 }
        fun tap(text: String) { lay(downloading.window.decorView); downloading.window.decorView.withText(text)!!.tapOnScreen() }
        val delete = downloading.findViewById<TextView>(R.id.deleteTv)

        tap("编辑")
        lay(downloading.window.decorView)
        // Checking one row changes the button to 删除(1), which the next tap finds by its text.
        rows.getChildAt(1).findViewById<View>(R.id.offlineCb).tapOnScreen()
        tap("删除(1)")
        tapInDialog("删除")
        idleUntil("one download is left") { lay(downloading.window.decorView); rows.childCount == 1 }

        tap("编辑")
        // Entering edit again counts nothing checked, and the delete button is disabled.
        assertEquals("删除(0)", delete.text.toString())
        assertFalse(delete.isEnabled)
    }
}
