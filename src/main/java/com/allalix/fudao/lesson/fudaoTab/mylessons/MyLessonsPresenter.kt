/*
 * Loads the data for a my-lessons screen from several data sources and pushes it into
 * MyLessonsContract.View. getLessonsAndHistory is the main refresh: it counts downloaded lessons
 * whose files are on disk, reloads the first page of lesson history through one lazily created
 * pager, and finds the next unfinished timetable entry along with follow info. loadMoreHistory
 * continues that same pager without resetting it. Both history paths run markDownloadState on the
 * io scheduler to reconcile each row's download state with stored records, local files and
 * DownloadManager's active contexts. The keyword and filter fields persist between refreshes and
 * are applied each time the pager is reset.
 */
package com.allalix.fudao.lesson.fudaoTab.mylessons

import com.allalix.calendar.YearMonthDay
import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.FileUtils
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonDownloadStatusDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.AccountDataSource
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.HomeworkDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource

import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import org.kodein.di.direct
import org.kodein.di.generic.instance

class MyLessonsPresenter(override val view: MyLessonsContract.View,
                         private val lessonDataSource: LessonDataSource = kodeinConfig().direct.instance<LessonDataSource>(),
                         private val homeworkDataSource: HomeworkDataSource = kodeinConfig().direct.instance<HomeworkDataSource>(),
                         private val userDataSource: UserDataSource = kodeinConfig().direct.instance<UserDataSource>(),
                         private val accountDataSource: AccountDataSource = kodeinConfig().direct.instance<AccountDataSource>(),
                         private val playbackDataSource: PlaybackDataSource = kodeinConfig().direct.instance<PlaybackDataSource>(),
                         private val configDataSource: ConfigDataSource = kodeinConfig().direct.instance<ConfigDataSource>()) : MyLessonsContract.Presenter {
    /**
     * Last search keyword, null until searchLessons sets it; it stays in effect when
     * loadLessonsBySubject refreshes.
     */
    private var keyword: String? = null
    /**
     * Last subject from loadLessonsBySubject, null until set; it stays in effect when
     * searchLessons refreshes.
     */
    private var filter: String? = null

    /**
     * Reports only the size of the filtered list; records whose files are missing are not removed
     * here.
     */
    override fun getDownloadedCount() {
        // 只统计本地文件仍然存在的课次
        playbackDataSource.getDownloadedLessons().map { list ->
            list.filter { FileUtils.hasLessonFiles(it) }
        }
                .normalUiSubscribeBy(onNext = {
                    view.showTotalLessons(it.size)
                })

    }

    /**
     * One pager shared by loadHistoryPage and loadMoreHistory, built with PAGE_SIZE on first use;
     * loadMoreHistory depends on its page position.
     */
    private val historyLessonPagination by lazy {
        lessonDataSource.getHistoryLessonPage(PAGE_SIZE)
    }

    /**
     * Stops the download for this single lesson id through DownloadManager; the view is not
     * updated here.
     */
    override fun filterByTeacher(lessonId: String) {
        DownloadManager.stopDownloads(listOf(lessonId))
    }

    /**
     * The keyword is stored before the refresh because loadHistoryPage reads it when resetting the
     * pager.
     */
    override fun searchLessons(keyword: String?) {
        this.keyword = keyword
        getLessonsAndHistory()
    }

    /**
     * Starts three independent loads: the downloaded count, the first history page, and the next
     * timetable entry with follow info. Each has its own subscription, so the order in which
     * results arrive is not fixed.
     */
    override fun getLessonsAndHistory() {
        view.showRefresh()
        getDownloadedCount()
        loadHistoryPage().normalUiSubscribeBy(
                onNext = {
                    if (it.isEmpty()) {
                        // showNewData still runs after this, so an empty page is also passed to
                        // the view.
                        view.showEmptyView()
                    }
                    view.showNewData(it)
                },
                onFinally = { view.finishRefresh() })

        // One timestamp drives both the timetable window and the choice of the next unfinished
        // entry, so the two agree.
        val now = System.currentTimeMillis()
        Flowables.b(getLatestLessons(now), getFollowInfo())
                .normalUiSubscribeBy(
                        onNext = {
                            val lessonTables = it.first.data ?: emptyMap()
                            val followInfo = it.second.data
                            if (lessonTables.isEmpty()) {
                                // Reached when the result's data is null or an empty map;
                                // followInfo is still shown afterwards.
                                view.showEmptyTodayLessons()
                            } else {
                                // Only the first entry that has not yet ended is shown, as a list
                                // of at most one.
                                val pickTodayLessons = pickTodayLessons(now, lessonTables)
                                if (pickTodayLessons.isEmpty()) {
                                    view.showEmptyTodayLessons()
                                } else {
                                    view.showTodayLessons(pickTodayLessons)
                                }
                            }
                            view.showFollowInfo(followInfo)
                        },
                        onError = {
                            view.hideEmptyView()
                            view.toast(it.messageForUser())
                            view.showFailView()
                        }
                )
    }


    /**
     * Takes the next page from the shared pager without a reset, marks download states on the io
     * scheduler and appends the rows; on completion updateLoadMoreState chooses between the end
     * marker and the complete state.
     */
    override fun loadMoreHistory() {
        val dataSource = historyLessonPagination.nextPage().observeOn(Schedulers.io()).markDownloadState()
        dataSource.normalUiSubscribeBy(
                onError = {
                    view.showFailView()
                },
                onNext = {
                    view.addData(it)
                },
                onComplete = {
                    updateLoadMoreState()
                }
        )
    }

    /**
     * Walks the rows already in the view's list, stores each homework's count from
     * homeworkDataSource in checkedHomeworkClickTime, and then redraws the whole list once.
     */
    override fun loadStatInfo() {
        view.dataListDelegate.data.forEach {
            it.homework.checkedHomeworkClickTime = homeworkDataSource.getHomeworkCount(it.homework.id)
        }
        view.dataListDelegate.notifyDataSetChanged()
    }


    /**
     * Repeats the timetable and follow-info half of getLessonsAndHistory; it does not touch
     * history or the downloaded count.
     */
    override fun getTodayLesson() {
        val now = System.currentTimeMillis()
        Flowables.b(getLatestLessons(now), getFollowInfo())
                .normalUiSubscribeBy(
                        onNext = {
                            val lessonTables = it.first.data ?: emptyMap()
                            val followInfo = it.second.data
                            if (lessonTables.isEmpty()) {
                                view.showEmptyTodayLessons()
                            } else {
                                val pickTodayLessons = pickTodayLessons(now, lessonTables)
                                if (pickTodayLessons.isEmpty()) {
                                    view.showEmptyTodayLessons()
                                } else {
                                    view.showTodayLessons(pickTodayLessons)
                                }
                            }
                            view.showFollowInfo(followInfo)
                        },
                        onError = {
                            view.hideEmptyView()
                            view.toast(it.messageForUser())
                            view.showFailView()
                        }
                )
    }

    override fun getLearnedInfo() {
        userDataSource.getExtendStat()
                .uiSubscribeBy(
                        onNext = {
                            view.showStatInfo(it)
                        }
                )
    }

    /**
     * Subscribes with no handlers, so nothing from the class config reaches the view from here.
     */
    override fun loadLessons() {
        configDataSource.getClassConfig().uiSubscribeBy()

    }


    /**
     * Stores the subject as the history filter and then runs a full refresh with the current
     * keyword.
     */
    override fun loadLessonsBySubject(subject: String?) {
        this.filter = subject
        getLessonsAndHistory()
    }

    /**
     * Shows the credit field of the payment brief. Thrown errors and failed results are toasted
     * separately, and the subscription is tied to the view's composite disposable.
     */
    override fun getAssetsBrief() {
        accountDataSource.getPaymentBrief()
                .uiSubscribeBy(
                        onError = {
                            view.toast(it.messageForUser())
                        },
                        onFail = {
                            view.toast(it.msg)
                        },
                        onNext = {
                            view.showTabPosition(it.credit)
                        })
                .addTo(view.compositeDisposable())
    }

    /**
     * Builds a HistoryLessonInfo from the list row and fetches its playback info. The lesson is
     * queued in DownloadManager only if at least one playback info exists, and a null list counts
     * as empty. The progress dialog is dismissed in onFinally on every path.
     */
    override fun download(lesson: StudentHistoryLessonNew) {
        view.showProgress("正在获取回放...")
        Flowable
                .fromCallable<HistoryLessonInfo> {
                    // Session ids are joined with joinToString's default ", " separator, so ids 7
                    // and 9 become "7, 9".
                    HistoryLessonInfo(lesson.name, lesson.lessonType,
                            SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(lesson.subject)), lesson.lessonId, lesson.startTime,
                            lesson.teacherInfo.familyName, lesson.order, sessionIds = lesson.sessionsInfo.joinToString { it.toString() })
                }
                .i {
                    playbackDataSource.getPlaybackInfo(it)
                }
                .uiSubscribeBy(
                        onFinally = {
                            view.dismissProgress()
                        },
                        onError = {
                            view.toast(it.messageForUser())
                        },
                        onFail = {
                            view.toast(it.msg)
                        },
                        onNext = {
                            if (it.playbackInfos?.isNotEmpty() == true) {
                                DownloadManager.addDownload(it)
                            } else {
                                view.toast("该课程不支持下载，请在线观看")
                            }
                        }
                )
    }

    fun getFollowInfo() = userDataSource.getFollowInfo()


    /**
     * 从课表里面找第一节尚未结束的课程
     */
    private fun pickTodayLessons(l: Long, map: Map<YearMonthDay, List<TimeTableInfo>>): List<TimeTableInfo> {
        // Entries are flattened in the map's own iteration order and no sort is applied, so find
        // depends on that order.
        val sortedList = map.flatMap {
            it.value
        }

        // With entries ending at 9:00 and 11:00 and l at 10:00, the 11:00 entry is returned; if
        // every entry has ended, the result is empty.
        return sortedList.find { it.endTime > l }?.let { listOf(it) } ?: listOf()
    }

    /**
     * 查询三十天的课表，从当前时间前 135 分钟开始
     */
    private fun getLatestLessons(l: Long): Flowable<HfsResult<Map<YearMonthDay, List<TimeTableInfo>>>> {
        val instance = Calendar.getInstance()
        // The window starts 135 minutes (8,100,000 ms) before l and ends 30 days after that start,
        // using the device's default time zone.
        instance.time = Date(l - 135 * 60 * 1000)

        val startDate = instance.time
        instance.add(Calendar.DATE, 30)
        val endDate = instance.time


        return lessonDataSource.getCalendarLessons(startDate, endDate) {
            // Each key string from the source becomes a YearMonthDay; "0" maps to 0/0/0.
            if (it == "0") {
                YearMonthDay(0, 0, 0)
            } else {
                // The first four characters are the year, and the rest is split in half, with an
                // odd extra character going to the day. An 8-character key splits 4+2+2 and a
                // 7-character key 4+1+2. A key shorter than four characters or with non-digit
                // parts makes substring or parseInt throw.
                val subLength = (it.length - 4) / 2
                val year = Integer.parseInt(it.substring(0, 4))
                val month = Integer.parseInt(it.substring(4, 4 + subLength))
                val date = Integer.parseInt(it.substring(4 + subLength))
                YearMonthDay(year, month, date)
            }
        }
    }

    /**
     * Changes each row's state in place and returns the same list. Rows with no stored history
     * record are skipped and keep their state.
     */
    private fun Flowable<List<StudentHistoryLessonNew>>.markDownloadState(): Flowable<List<StudentHistoryLessonNew>> {
        return this.map {
            for (shln in it) {
                val originalLesson = playbackDataSource.getHistoryLesson(shln.lessonId) ?: continue
                shln.state = LessonDownloadStatusDef.parser2TypeDef(originalLesson.status)
                // A row in state 5 whose files are gone is reset to 1, and its stored record is
                // deleted.
                if (shln.state == 5) {
                    // Check if has cached lesson files
                    if (!FileUtils.hasLessonFiles(originalLesson)) {
                        shln.state = 1
                        playbackDataSource.deleteHistoryLessons(listOf(shln.lessonId))
                    }
                } else if (shln.state != 3) {
                    // 不在下载队列中的课次改为状态 3
                    val downloadLesson = DownloadManager.lessonDownloadContexts.values.find { originalLesson.lessonId == it.lesson.lessonId }
                    // A row with a matching context keeps its stored state; the lookup above
                    // compares lessonId across every queued context.
                    if (downloadLesson == null) {
                        shln.state = 3
                    }
                }
            }
            it
        }
    }

    /**
     * Applies the current filter and keyword to the shared pager, resets it and returns its first
     * page, so callers must store keyword or filter before calling. Load-more is switched off
     * first and is only turned back on below when the pager reports more pages.
     */
    private fun loadHistoryPage(): Flowable<List<StudentHistoryLessonNew>> {
        historyLessonPagination.setFilter(filter)
        historyLessonPagination.setKeyword(keyword)
        historyLessonPagination.reset()
        view.enableLoadMore(false)
        return historyLessonPagination.nextPage().observeOn(Schedulers.io()).markDownloadState()
                .observeOn(view.uiScheduler())
                .f {
                    // The view may disable load-more for a short page; after that, isLastPage
                    // picks between the end marker and enabling load-more again.
                    view.disableLoadMoreIfNotFullPage()
                    if (historyLessonPagination.isLastPage()) {
                        view.showLoadMoreEnd()
                    } else {
                        view.enableLoadMore(true)
                    }
                }
    }

    /**
     * Runs after each extra page completes: on the last page it shows the end marker, and
     * otherwise it marks the load-more footer complete.
     */
    private fun updateLoadMoreState() {
        if (historyLessonPagination.isLastPage()) {
            view.showLoadMoreEnd()
        } else {
            view.showLoadMoreComplete()
        }
    }


    companion object {
        /**
         * Passed to getHistoryLessonPage once, when the lazy pager is created.
         */
        private const val PAGE_SIZE = 10
    }
}
