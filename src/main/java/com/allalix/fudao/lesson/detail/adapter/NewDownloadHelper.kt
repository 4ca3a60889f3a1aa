package com.allalix.fudao.lesson.detail.adapter

import com.allalix.fudao.download.DownloadManager
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.concurrent.ConcurrentHashMap

/**
 * The playback downloads started from the lesson-detail rows: where each lesson's row stands (the
 * outer list index and the row inside the nested list), the last progress DownloadManager posted
 * for it, and the download itself.
 */
object NewDownloadHelper {

    /** key: lessonId, value: outer index and inner position */
    private val posiRecords = ConcurrentHashMap<String, Pair<Int, Int>>()

    /** key: lessonId, value: download progress 0-100 */
    private val progressRecords = ConcurrentHashMap<String, Int>()

    fun putPosiRecords(lessonId: String, fIndex: Int, position: Int) {
        posiRecords[lessonId] = fIndex to position
    }

    /** The outer list index of the lesson's row, -1 when the lesson has no row. */
    fun getOuterIndex(lessonId: String): Int = posiRecords[lessonId]?.first ?: -1

    /** The lesson's row inside the nested list, -1 when the lesson has no row. */
    fun getInnerPosition(lessonId: String): Int = posiRecords[lessonId]?.second ?: -1

    fun savePosition(lessonId: String, progress: Int) {
        progressRecords[lessonId] = progress
    }

    fun getPosition(lessonId: String): Int = progressRecords[lessonId] ?: 0

    fun clearPosiRecords() {
        posiRecords.clear()
        progressRecords.clear()
    }

    /**
     * Asks the backend for the lesson's playbacks and queues them with DownloadManager; [onError]
     * gets the message to show when that fails or the lesson has none, [onStart] runs once queued.
     */
    fun download(lesson: StudentHistoryLessonNew, onError: (String) -> Unit, onStart: () -> Unit) {
        val playbackDataSource: PlaybackDataSource = kodeinConfig.direct.instance()
        Flowable.fromCallable {
            HistoryLessonInfo(lesson.name, lesson.lessonType,
                    SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(lesson.subject)), lesson.lessonId, lesson.startTime,
                    lesson.teacherInfo.familyName, lesson.order, sessionIds = lesson.sessionsInfo.joinToString { it.id })
        }.flatMap {
            playbackDataSource.getLessonDownloadInfo(it)
        }.fdUiSubscribeBy(onError = {
            onError(it.messageForUser())
        }, onFail = {
            onError(it.msg ?: "该课程不支持下载，请在线观看")
        }) {
            if (!it.playbackInfos.isNullOrEmpty()) {
                DownloadManager.addDownload(it)
                onStart()
            } else {
                onError("该课程不支持下载，请在线观看")
            }
        }
    }
}
