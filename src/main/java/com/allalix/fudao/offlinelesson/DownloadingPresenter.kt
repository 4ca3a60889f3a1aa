/*
 * Drives the downloading screen: it loads history lessons from the data source for the view, and
 * turns pause, resume and delete requests into DownloadManager calls keyed by lesson id. Resume
 * fetches each lesson's download info before queueing it, with a progress indicator shown around
 * the whole batch.
 */
package com.allalix.fudao.offlinelesson

import com.allalix.fudao.download.DownloadManager
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class DownloadingPresenter(override val view: DownloadingContract.View,
                           val playbackDataSource: PlaybackDataSource = kodeinConfig.direct.instance())
    : DownloadingContract.Presenter {

    override fun delete(lessons: List<HistoryLessonInfo>) {
        val lessonIds = lessons.map { it.lessonId }
        // The same lesson ids go both to DownloadManager and, through RxBus, to any subscriber of
        // DeleteEvent.
        DownloadManager.deleteDownloads(lessons.map { it.lessonId })
        RxBus.post(DeleteEvent(lessonIds))

    }

    override fun loadDownloads() {
        playbackDataSource.getHistoryLessons()
                .normalUiSubscribeBy {
                    view.showDonloadingList(it)
                }
    }

    override fun pause(lessons: List<HistoryLessonInfo>) {
        DownloadManager.stopDownloads(lessons.map { it.lessonId })
    }

    override fun resume(lessons: List<HistoryLessonInfo>) {
        view.showProgress()
        // flatMap may interleave the per-lesson requests, so downloads can be added in a different
        // order from the list. An empty list adds nothing.
        Flowable.fromIterable(lessons)
                .flatMap { playbackDataSource.getLessonDownloadInfo(it) }
                .uiSubscribeBy(
                        onError = {
                            view.toast(it.messageForUser())
                        },
                        onFail = {
                            view.toast(it.msg)
                        },onFinally = {
                    view.dismissProgress()
                }){
                    DownloadManager.addDownload(it)
                }
    }

    /**
     * The count is read from DownloadManager, not from the data source.
     */
    override fun getDownloadingCount(): Int = DownloadManager.getDownloadCount()


}
