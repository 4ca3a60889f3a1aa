/*
 * Connects the offline-lesson view to the playback data source: queries run on reactive streams
 * and feed the view, while deletion runs on a background thread and ends by posting a DeleteEvent
 * on the RxBus.
 */
package com.allalix.fudao.offlinelesson

import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.FileUtils
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.File

class OfflineLessonPresenter(
    override val
    view: OfflineLessonContract.View,
    val playbackDataSource: PlaybackDataSource = appKodein().direct.instance()
) : OfflineLessonContract.Presenter {
    override fun refreshDownloadingCount() {
        // The count shown is the size of each list emitted by getHistoryLessons, not of the local
        // list.
        playbackDataSource.getHistoryLessons().normalUiSubscribeBy(onNext = {
            view.showDownloadingCount(it.size)
        })
    }

    override fun loadLessons() {
        playbackDataSource.getLocalHistoryLessons()
                .map {
                    // keep only lessons whose cache directory holds files
                    it.filter {
                        val cache = File(DownloadManager.parentFile, it.lessonId)
                        // listFiles() returns null on an I/O error, so it is checked before
                        // isNotEmpty; a lesson with an empty folder is also dropped.
                        cache.exists() && cache.isDirectory && cache.listFiles() != null && cache.listFiles().isNotEmpty()
                    }
                }.normalUiSubscribeBy(onNext = {
            view.showDonloadedList(it)
        })
    }

    override fun updateLessons(lessons: List<HistoryLessonInfo>, delDownloading: Boolean) {
        doAsync {
            val list = lessons.map { it.lessonId }
            playbackDataSource.deleteHistoryLessons(list)
            lessons.forEach { FileUtils.deleteLessonFiles(it) }
            if (delDownloading) {
                DownloadManager.deleteAll()
            }
            // Posted only after the records and files are removed, and carries the deleted lesson
            // ids.
            RxBus.post(DeleteEvent(list))
        }
    }
}
