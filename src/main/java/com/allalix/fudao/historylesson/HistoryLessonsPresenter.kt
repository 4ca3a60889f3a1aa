/*
 * Drives a paged list of past lessons for a view. The filter setters update one shared pagination
 * object and reload from its first page, while loadMoreHistory appends later pages from that same
 * object. Every fetched page runs through applyDownloadStatus on the io scheduler, which rewrites
 * each lesson's state from stored playback records and the live download queue before the view
 * sees it. download builds a record from a lesson, submits it, and queues the result with
 * DownloadManager only when it carries playback infos. All subscriptions are added to the view's
 * composite disposable.
 */
package com.allalix.fudao.historylesson

import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.FileUtils
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonDownloadStatusDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.HomeworkDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.kodein.di.direct
import org.kodein.di.generic.instance

class HistoryLessonsPresenter(
    override val view: HistoryLessonsContract.View,
    private val lessonDataSource: LessonDataSource = kodeinConfig.direct.instance(),
    private val homeworkDataSource: HomeworkDataSource = kodeinConfig.direct.instance(),
    private val playbackDataSource: PlaybackDataSource = kodeinConfig.direct.instance()
) : HistoryLessonsContract.Presenter {

    companion object {
        /**
         * Passed only when the pagination is first created; later reloads reuse the same page
         * size.
         */
        private const val pageSize = 10
    }

    private var filterKeyword: String? = null
    private var filterType: String? = null

    /**
     * Lazy, so the data source is asked for the pagination on first use only; this one instance
     * keeps the filters, page position and total count across loadLessons and loadMoreHistory.
     */
    private val historyLessonPagination by lazy {
        lessonDataSource.getHistoryLessonPage(pageSize)
    }

    override fun cancelDownload(lessonId: String) {
        // Only the given lesson id is stopped; the state shown in the list is not changed here.
        DownloadManager.stopDownloads(listOf(lessonId))
    }

    /**
     * Changing either filter reloads from the first page instead of filtering the rows already
     * loaded.
     */
    override fun setFilterKeyword(keyword: String?) {
        filterKeyword = keyword
        loadLessons()
    }

    override fun setFilterType(type: String?) {
        filterType = type
        loadLessons()
    }

    override fun loadLessons() {
        view.showRefresh()
        buildLessonFlowable().normalUiSubscribeBy(onFinally = {
            view.finishRefresh()
        }) {
            if (it.isEmpty()) {
                view.showEmptyView()
            }
            view.showNewData(it)
            // totalCount is read after the first page has arrived, so it reflects the filters
            // applied in buildLessonFlowable.
            view.showTotalCount(historyLessonPagination.totalCount())
        }.addTo(view.compositeDisposable())
    }

    /**
     * Continues from the position left by the previous nextPage call on the shared pagination, and
     * adds rows instead of replacing them.
     */
    override fun loadMoreHistory() {
        historyLessonPagination.nextPage()
            .observeOn(Schedulers.io())
            .applyDownloadStatus()
            .normalUiSubscribeBy(onError = {
                view.showFailView()
            }, onComplete = {
                updateLoadMoreState()
            }, onNext = {
                view.addData(it)
            }).addTo(view.compositeDisposable())
    }

    /**
     * Queries the homework count synchronously on the calling thread for every loaded item, then
     * redraws the whole list.
     */
    override fun refreshHomeworkStatus() {
        view.dataListDelegate.data.forEach {
            it.homework.checkedHomeworkClickTime =
                homeworkDataSource.getHomeworkCount(it.homework.id)
        }
        view.dataListDelegate.notifyDataSetChanged()
    }

    /**
     * The filters are set and reset is called before nextPage, so the request starts at the first
     * page with the new filters; load more stays switched off until that page arrives.
     */
    private fun buildLessonFlowable() = historyLessonPagination.run {
        setSubjectFilter(filterType)
        setTimeFilter(filterKeyword)
        reset()
        view.enableLoadMore(false)
        nextPage()
            .observeOn(Schedulers.io())
            .applyDownloadStatus()
            .observeOn(view.uiScheduler())
            .doOnNext {
                view.disableLoadMoreIfNotFullPage()
                if (historyLessonPagination.hasNoMore()) {
                    view.showLoadMoreEnd()
                } else {
                    view.enableLoadMore(true)
                }

            }
    }

    private fun updateLoadMoreState() {
        if (historyLessonPagination.hasNoMore()) {
            view.showLoadMoreEnd()
        } else {
            view.showLoadMoreComplete()
        }
    }


    /**
     * Mutates the lessons in place and returns the same list; lessons with no stored playback
     * record keep the state the server sent.
     */
    private fun Flowable<List<StudentHistoryLessonNew>>.applyDownloadStatus() =
        map {
            for (t in it) {
                playbackDataSource.getHistoryLesson(t.lessonId)?.let { info ->
                    t.state = LessonDownloadStatusDef.parser2TypeDef(info.status)
                    // A stored state of 5 whose files are missing drops to 1, and its stored
                    // record is deleted, so the next load finds no record for it.
                    if (t.state == 5) {
                        if (!FileUtils.hasLessonFiles(info)) {
                            t.state = 1
                            playbackDataSource.deleteHistoryLessons(listOf(t.lessonId))
                        }
                    } else if (t.state != 3) {
                        // 自己更改状态，如果当前下载队列中没有这个课程，状态改为 3。
                        val downloadContext =
                            DownloadManager.lessonDownloadContexts.values.find { it.getLesson().lessonId == info.lessonId }
                        // Any state other than 3 or 5 with no matching download context is forced
                        // to 3; for example, a stored state of 2 for a lesson that is not in the
                        // queue becomes 3.
                        if (downloadContext == null) {
                            t.state = 3
                        }
                    }
                }
            }
            it
        }


    override fun download(lesson: StudentHistoryLessonNew) {
        view.showProgress("正在获取回放...")
        // Built inside fromCallable, so the construction runs as part of the stream. Session ids
        // are joined with joinToString's default ", " separator, so sessions 11 and 12 give the
        // videoId "11, 12".
        Flowable.fromCallable {
            HistoryLessonInfo(
                lesson.name,
                lesson.lessonType,
                SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(lesson.subject)),
                lesson.lessonId,
                lesson.startTime,
                lesson.teacherInfo.familyName,
                lesson.order,
                videoId = lesson.sessionsInfo.joinToString { it.sessionId.toString() }
            )
        }.flatMap {
            playbackDataSource.submitHistoryLesson(it)
        }.uiSubscribeBy(onError = {
            view.toast(it.messageForUser())

        }, onFinally = {
            view.dismissProgress()
        }, onFail = {
            view.toast(it.msg)

        }) {
            // Only a result with at least one playback info is queued for download; a null or
            // empty list shows a toast instead.
            if (!it.playbackInfos.isNullOrEmpty()) {
                DownloadManager.addDownload(it)
            } else {
                view.toast("该课程不支持下载，请在线观看")
            }
        }
    }
}
