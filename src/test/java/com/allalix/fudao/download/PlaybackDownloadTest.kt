/*
 * Drives NewDownloadHelper.download for a lesson with two sessions against the stub backend. It
 * follows the result through the DownloadEvent stream on RxBus, the files on disk and the lesson
 * stored in the tutoring database. setUp clears the database, creates okdownload's content
 * provider and subscribes to events before any download starts. tearDown disposes the subscription
 * and stops the downloads, so that none carries into the next test. Only a session answered as
 * playbackSuccessGenerated gets a file; a lesson without such a session ends in an error message
 * and nothing stored.
 */
package com.allalix.fudao.download

import com.allalix.backendstub.BackendRule
import com.allalix.fudao.lesson.detail.adapter.NewDownloadHelper
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonSessionsInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.network.BaseUrl
import com.liulishuo.okdownload.OkDownloadProvider
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PlaybackDownloadTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Events may be added off the test thread while the test reads them, which a copy-on-write
     * list allows.
     */
    private val events = CopyOnWriteArrayList<DownloadEvent>()
    private lateinit var subscription: Disposable

    @Before
    fun setUp() {
        // Starts from an empty tutoring database, so storedLesson sees only what this test wrote.
        forgetTutoringDatabase()
        // Android creates the providers of the app's manifest (okdownload's hands the downloader its Context).
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        // Subscribing before any download call means no early event is missed.
        subscription = RxBus.add(DownloadEvent::class.java).subscribe { events.add(it) }
    }

    @After
    fun tearDown() {
        subscription.dispose()
        DownloadManager.stopAllDownloads()
    }

    /** The lesson as the tutoring database keeps it. */
    private fun storedLesson(lessonId: String): HistoryLessonInfo? =
            offMain { kodeinConfig.direct.instance<PlaybackDataSource>().getHistoryLesson(lessonId) }

    /**
     * Two sessions, so the fetch request body lists both ids, s-1 and s-2.
     */
    private fun lesson(id: String) = StudentHistoryLessonNew(lessonId = id, name = "第1讲",
            sessionsInfo = listOf(LessonSessionsInfo("s-1"), LessonSessionsInfo("s-2")))

    /**
     * A lesson's recordings download from the lesson row: the backend names the generated videos, the one video is
     * saved under the lesson's folder, and the stored lesson ends downloaded.
     */
    @Test
    fun aLessonsGeneratedRecordingsDownloadAndTheLessonIsStoredAsDownloaded() {
        // The stub's base URL, so that the video URL in the answer points back at the stub.
        val base = System.getProperty(BaseUrl.BACKEND_PROPERTY)
        backend.answer("v1/playbacks/fetch-playbacks-info.post.json", """{"code":0,"data":[
            {"sessionId":"s-1","status":"playbackSuccessGenerated","videoSize":10,"videoUrl":"${base}videos/s-1.mp4"},
            {"sessionId":"s-2","status":"playbackNotVideo"}]}""")
        // Ten bytes, matching the videoSize of 10 given for s-1.
        backend.answer("videos/s-1.mp4.json", "0123456789")
        var started = false

        NewDownloadHelper.download(lesson("l-1"), onError = { throw AssertionError(it) }, onStart = { started = true })

        // Waits for the l-1 event with state 5; the stored lesson must end with the same status 5
        // below.
        backend.waitFor("the lesson ends downloaded") { events.firstOrNull { it.lessonId == "l-1" && it.state == 5 } }
        assertTrue(started)
        // The fetch request carries both session ids even though only s-1 has a video.
        assertEquals(listOf("{\"sessionIds\":[\"s-1\",\"s-2\"]}"), backend.stub.bodiesSentTo("/v1/playbacks/fetch-playbacks-info"))
        // The file lands at playbackCacheDir/<lessonId>/<sessionId>.mp4.
        assertEquals("0123456789", File(DownloadUtil.playbackCacheDir, "l-1/s-1.mp4").readText())
        assertTrue(DownloadUtil.isDownloaded("l-1", "s-1"))
        // s-2 had no video, so nothing was saved for it.
        assertFalse(DownloadUtil.isDownloaded("l-1", "s-2"))
        assertEquals(5, storedLesson("l-1")!!.status)
    }

    /** A lesson without a generated recording is not downloaded: the row is told to watch it online. */
    @Test
    fun aLessonWithoutAGeneratedRecordingIsNotDownloaded() {
        backend.answer("v1/playbacks/fetch-playbacks-info.post.json",
                """{"code":0,"data":[{"sessionId":"s-1","status":"playbackNotVideo"}]}""")
        var error: String? = null

        NewDownloadHelper.download(lesson("l-2"), onError = { error = it }, onStart = { throw AssertionError("started") })

        // waitFor returns the error text once onError has set it.
        assertEquals("该课程不支持下载，请在线观看", backend.waitFor("the row hears why") { error })
        // No download was queued for the lesson.
        assertEquals(0, DownloadManager.getDownloadCount())
        // Nothing was stored for the lesson either.
        assertEquals(null, storedLesson("l-2"))
    }
}
