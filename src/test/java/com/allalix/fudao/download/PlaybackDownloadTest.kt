package com.allalix.fudao.download

import com.allalix.backendstub.BackendRule
import com.allalix.fudao.lesson.detail.adapter.NewDownloadHelper
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonSessionsInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.db.AFDDataBase
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PlaybackDownloadTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        // The database of the last test's Application is closed: the next open builds it anew.
        for (name in listOf("instance", "dbName", "databaseMap")) {
            AFDDataBase::class.java.getDeclaredField(name).apply { isAccessible = true }
                    .set(null, if (name == "dbName") "" else if (name == "databaseMap") mutableMapOf<String, AFDDataBase>() else null)
        }
    }

    /** The lesson as the tutoring database keeps it (Room refuses the main thread). */
    private fun storedLesson(lessonId: String): HistoryLessonInfo? {
        var lesson: HistoryLessonInfo? = null
        thread { lesson = kodeinConfig.direct.instance<PlaybackDataSource>().getHistoryLesson(lessonId) }.join()
        return lesson
    }

    private fun lesson(id: String) = StudentHistoryLessonNew(lessonId = id, name = "第1讲",
            sessionsInfo = listOf(LessonSessionsInfo("s-1"), LessonSessionsInfo("s-2")))

    /** A lesson without a generated recording is not downloaded: the row is told to watch it online. */
    @Test
    fun aLessonWithoutAGeneratedRecordingIsNotDownloaded() {
        backend.answer("v1/playbacks/fetch-playbacks-info.post.json",
                """{"code":0,"data":[{"sessionId":"s-1","status":"playbackNotVideo"}]}""")
        var error: String? = null

        NewDownloadHelper.download(lesson("l-2"), onError = { error = it }, onStart = { throw AssertionError("started") })

        assertEquals("该课程不支持下载，请在线观看", backend.waitFor("the row hears why") { error })
        assertEquals(0, DownloadManager.getDownloadCount())
        assertEquals(null, storedLesson("l-2"))
    }
}
