/*
 * Shows a paged list of a student's past lessons. Each page comes from LessonsV2Service, and each
 * lesson in it is given a local download state and a cached homework answer id before the
 * pagination receives it. The constructor registers itself with the view and then builds the
 * pagination. The pagination's loadPage runs getHistoryLessonV2With, records the server's total
 * count and emits the lessons. Default dependencies come from kodein, with the answer cache bound
 * to the current user's id.
 */
package com.allalix.fudao.lesson.detail.review_list

import com.allalix.base.Pagination
import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.FileUtils
import com.allalix.fudao.homework.list.StudyRecordListContract
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonDownloadStatusDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonsNew
import com.allalix.hfs.fudao.datasource.channel.api_v2.LessonsV2Service
import com.allalix.hfs.fudao.datasource.channel.cache.HomeworkAnswerCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.tools.HistoryLessonPagination
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.TT
import org.kodein.di.direct
import org.kodein.di.generic.instance

class StudyRecordListPresenter constructor(
    override val view: StudyRecordListContract.View,
    private val answerCache: HomeworkAnswerCache = kodeinConfig.direct.Instance(
        TT(String::class),
        TT(HomeworkAnswerCache::class),
        arg = kodeinConfig.direct.instance<UserInfoCache>().userId()
    ),
    private val lessonPlaybackDataSource: PlaybackDataSource = kodeinConfig.direct.instance()
) : StudyRecordListContract.Presenter {
    override val disposables: CompositeDisposable = CompositeDisposable()

    override var pagination: Pagination<StudentHistoryLessonNew>

    override var isLoading: Boolean = false

    init {
        view.setPresenter(this)
        // A subjectString of 0 is sent as an empty subject; any other value is sent as its decimal
        // text, so 3 becomes "3".
        pagination = createPagination(if (view.subjectString == 0) "" else view.subjectString.toString(), LESSON_COUNT_PAGE)
    }

    private fun getHistoryLessonV2With(subject: String, type: String, page: Int, pageSize: Int): Flowable<HfsResult<StudentHistoryLessonsNew>> {
        // The service is looked up from kodein on every page request, not held in a field.
        return kodeinConfig.direct.instance<LessonsV2Service>().getHistoricalLessons(subject, type, page, pageSize).filterMap {
            it.data?.lessons?.let { shln ->
                if (shln.isNotEmpty()){
                    shln.forEach {
                        // A lesson with no local playback record keeps the state the server sent.
                        lessonPlaybackDataSource.getHistoryLesson(it.lessonId)?.let { info ->
                            it.state = LessonDownloadStatusDef.parser2TypeDef(info.status)
                            // 为了解决，如果下载完成，但是手机APP的文件被清理了，修改状态
                            if (it.state == 5) {
                                // If a lesson marked finished has lost its files, it is set back
                                // to state 1 and its local record is deleted, so the next load no
                                // longer finds it.
                                if (!FileUtils.hasLessonFiles(info)) {
                                    it.state = 1
                                    lessonPlaybackDataSource.deleteHistoryLessons(listOf(it.lessonId))
                                }
                            } else if (it.state != 3) {
                                // Any state other than 3 or 5 becomes 3 when no active download
                                // context in DownloadManager holds this lesson, e.g. a state of 2
                                // with no running context becomes 3.
                                DownloadManager.lessonDownloadContexts.values.firstOrNull { d-> d.lesson.lessonId == info.lessonId }?: run {
                                    it.state = 3
                                }
                            }
                        }
                        // The cache lookup is keyed by the homework id, not the lesson id.
                        it.homework.checkedHomeworkClickTime = answerCache.getHomeworkAnswerId(it.homework.id)
                    }
                }
            }
            // A result without data fails the stream
            it.data!!
        }
    }

    private fun createPagination(subject: String, pageSize: Int): HistoryLessonPagination<StudentHistoryLessonNew> {
        return object : HistoryLessonPagination<StudentHistoryLessonNew>(LESSON_COUNT_PAGE) {
            override fun loadPage(page: Int, size: Int): Flowable<List<StudentHistoryLessonNew>> {
                // Each request asks for LESSON_COUNT_PAGE items and takes its type from the
                // pagination's own type().
                return getHistoryLessonV2With(subject, type(), page, LESSON_COUNT_PAGE).filterLoadMore().map {
                    val lessons = it.data!!
                    // The server's total is stored before the page is emitted, so the pagination
                    // can tell whether more pages remain.
                    updateTotal(lessons.total)
                    lessons.lessons
                }
            }
        }
    }

}

/**
 * Page size used both for building the pagination and for every request.
 */
const val LESSON_COUNT_PAGE = 10
