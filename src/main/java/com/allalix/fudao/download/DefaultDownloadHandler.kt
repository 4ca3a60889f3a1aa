package com.allalix.fudao.download

import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonDownloadStatusDef
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2

/**
 * The listener of one lesson's download (DownloadManager runs the lesson's videos one after
 * another with it): counts the bytes fetched over all of them, starting from the bytes already
 * saved, and stores and posts the lesson's progress (0-100) each time it changes.
 */
class DefaultDownloadHandler(private val lessonId: String,
                             private var currentOffset: Long,
                             private val totalSize: Long,
                             private val playbackDataSource: PlaybackDataSource) : DownloadListener2() {

    private var lastProgress = progress()

    fun progress(): Int = if (totalSize <= 0) 0 else (currentOffset * 100 / totalSize).toInt().coerceIn(0, 100)

    override fun taskStart(task: DownloadTask) {
    }

    override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
        currentOffset += increaseBytes
        val progress = progress()
        if (progress != lastProgress) {
            lastProgress = progress
            playbackDataSource.updateHistoryLessonInfoProgress(lessonId, progress)
            RxBus.post(DownloadEvent(lessonId, progress, LessonDownloadStatusDef.DOWNLOADING))
        }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
    }
}
