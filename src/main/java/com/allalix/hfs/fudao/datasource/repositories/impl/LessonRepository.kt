/*
 * LessonRepository implements LessonDataSource mostly by forwarding calls to several remote
 * lesson, payment, teacher and playback services and returning their Flowable results. Many
 * methods post-process the response on the way through: they fill a null payload with an empty
 * default, copy a locally cached homework value onto lessons, group timetable entries by day, or
 * give contracts generated names. The history methods wrap page requests in pagination objects
 * that record the server's total on each fetched page. Local state comes from three caches:
 * userCache for course plans and a cache-enable flag, userInfoCache for timetable version
 * selection and the refresh token, and answerCache for homework answers.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.calendar.YearMonthDay
import com.allalix.calendar.fromDate
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.channel.api_v1.FormalLessonService
import com.allalix.hfs.fudao.datasource.channel.api_v1.FreeLessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.LessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PaymentsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PeriodPackageService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.channel.api_v1.QALessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TeacherService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TestLessonService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConfirmRequest
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursePlan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiagnosisAndSuggestion
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HistoryLessonItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HistoryLessonsRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.InteractionStatistics
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KnowledgeProgressInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonProtocol
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonReportInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MiniClass
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PreCourseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ReportInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Says
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonsNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherBasicInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherJudge
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TestLessonInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayLessonStatus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AppointmentClassParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LessonsParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MiniClassParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.QALessonReportParam
import com.allalix.hfs.fudao.datasource.channel.api_v2.LessonsV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableDetail
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.api_v3.LessonsV3Service
import com.allalix.hfs.fudao.datasource.channel.cache.HomeworkAnswerCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.tools.HistoryLessonPagination

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import org.kodein.di.TT
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Every collaborator defaults to a kodeinConfig lookup done when the object is constructed, so a
 * caller can pass its own instances instead. The answer cache is obtained through a factory that
 * takes the refresh token as a String argument.
 */
class LessonRepository(
        private val formalLessonService: FormalLessonService = kodeinConfig.direct.instance(),
        private val testLessonService: TestLessonService = kodeinConfig.direct.instance(),
        private val paymentsService: PaymentsService = kodeinConfig.direct.instance(),
        private val freeLessonsService: FreeLessonsService = kodeinConfig.direct.instance(),
        private val qaLessonsService: QALessonsService = kodeinConfig.direct.instance(),
        private val lessonsService: LessonsService = kodeinConfig.direct.instance(),
        private val lessonsV2Service: LessonsV2Service = kodeinConfig.direct.instance(),
        private val lessonsV3Service: LessonsV3Service = kodeinConfig.direct.instance(),
        private val teacherService: TeacherService = kodeinConfig.direct.instance(),
        private val userCache: UserCache = kodeinConfig.direct.instance(),
        private val playbacksService: PlaybacksService = kodeinConfig.direct.instance(),
        private val periodService: PeriodPackageService = kodeinConfig.direct.instance(),
        // the answer cache is bound to the current user's refresh token
        private val answerCache : HomeworkAnswerCache = kodeinConfig.direct.Instance(TT(String::class), TT(HomeworkAnswerCache::class),
                arg = kodeinConfig.direct.instance<UserInfoCache>().getRefreshToken())

) : LessonDataSource {

    /**
     * Unlike the constructor parameters, this cache is always taken from kodeinConfig and cannot
     * be supplied by the caller.
     */
    private val userInfoCache: UserInfoCache = kodeinConfig.direct.instance()

    /**
     * Both history paginators below fetch their pages through this method.
     */
    override fun getHistoryLessonV2With(studentId: String?, type: String?, pageIndex: Int, pageSize: Int): Flowable<HfsResult<StudentHistoryLessonsNew>> {
        return lessonsV2Service.getHistoricalLessons(studentId,type,pageIndex,pageSize).filterMap {
            it.data?.lessons?.forEach {
                // Each homework's checkedHomeworkClickTime is overwritten with whatever
                // answerCache holds for that homework id, so local state rides along with every
                // page returned by the server.
                it.homework.checkedHomeworkClickTime = answerCache.getHomeworkAnswerId(it.homework.id)
            }
            // The lambda yields the payload itself; the null-safe loop above tolerates a missing
            // payload, but this line asserts it is present.
            it.data!!
        }
    }

    override fun getStudentHistoryLessonsByPage(studentId: String?, modules: Int): HistoryLessonPagination<StudentHistoryLessonNew> {
        // The page size is fixed at 10 both in the constructor and in the request, so a
        // caller-supplied pageSize is not forwarded here; modules is not read.
        return object : HistoryLessonPagination<StudentHistoryLessonNew>(10) {
            override fun fetchPage(pageIndex: Int, pageSize: Int): Flowable<List<StudentHistoryLessonNew>> {
                return getHistoryLessonV2With(studentId, filter, pageIndex, 10)
                        .filterLoadMore()
                        .map {
                            val studentHistoryLessons = it.data!!
                            // The pagination object's total is refreshed from every page response,
                            // so the latest fetched page decides how many items the pager believes
                            // exist.
                            total = studentHistoryLessons.total
                            studentHistoryLessons.lessons
                        }
            }
        }
    }

    override fun getStudentHistoryLessonPagination(pageSize: Int): HistoryLessonPagination<StudentHistoryLessonNew> {
        // Same as the method above except that the caller's page size is used both for the pager
        // and for each request.
        return object : HistoryLessonPagination<StudentHistoryLessonNew>(pageSize) {
            override fun fetchPage(pageIndex: Int, pageSize: Int): Flowable<List<StudentHistoryLessonNew>> {
                // studentId and filter are not parameters of this method, so they resolve from the
                // enclosing pagination object's scope.
                return getHistoryLessonV2With(studentId, filter, pageIndex, pageSize)
                        .filterLoadMore()
                        .map {
                            val studentHistoryLessons = it.data!!
                            total = studentHistoryLessons.total
                            studentHistoryLessons.lessons
                        }
            }
        }
    }

    override fun getCreditInfo(lessonId: String, index: Int): Flowable<HfsResult<List<CreditInfo>>> {
        return lessonsService.getCreditInfo(lessonId, index)
    }

    override fun getDiagnosisAndSuggestion(lessonId: String): Flowable<HfsResult<DiagnosisAndSuggestion>> {
        return lessonsService.getDiagnosisAndSuggestion(lessonId)
    }


    override fun getReportInfo(lessonId: String, zoneOffset: Int): Flowable<HfsResult<ReportInfo>> {
        return lessonsService.getLessonInfoById(lessonId, zoneOffset).filterMap()
    }

    override fun getLessonDetail(lessonId: String): Flowable<HfsResult<LessonDetail>> {
        return lessonsService.getLessonDetail(lessonId)
                .filterMap(emptyIsError = false) { }
    }

    override fun getLessonStatus(): Flowable<HfsResult<TodayLessonStatus>> {
        return lessonsService.getTodayLessonStatus().filterMap(emptyIsError = false) { }
    }

    override fun getInteractionStatistics(lessonId: String, zoneOffset: Int): Flowable<HfsResult<InteractionStatistics>> {
        return lessonsService.getInteractionStatistics(lessonId, zoneOffset)
    }

    override fun getLessonReportInfo(lessonId: String, zoneOffset: Int): Flowable<HfsResult<LessonReportInfo>> {
        return lessonsService.getLessonReportBasicInfo(lessonId, zoneOffset)
    }

    override fun getKnowledgeProgress(lessonId: String, zoneOffset: Int): Flowable<HfsResult<List<KnowledgeProgressInfo>>> {
        return lessonsService.getKnowledgeProgress(lessonId, zoneOffset)
    }

    override fun getTeacherInfo(teacher: String): Flowable<HfsResult<TeacherBasicInfo>> {
        // Only the first element of the returned list is kept; TeacherBasicInfo() is passed as the
        // default value.
        return teacherService.getBasicInfoList(teacher).filterMapWithDefault(TeacherBasicInfo()) { it.data!![0] }
    }

    override fun getPlaybackInfo(type: Int, lessonId: String): Flowable<HfsResult<PlaybackInfo>> {
        // The type codes map to services as follows: 1 for free lessons, 2 for formal lessons, 3
        // for Q&A lessons. Any other value, such as 0 or 4, falls through to the test-lesson
        // service.
        return when (type) {
            1 -> freeLessonsService.getFreeLessonPlaybacks(lessonId)
            2 -> formalLessonService.getLessonPlaybacks(lessonId)
            3 -> qaLessonsService.getPlaybacks(lessonId)
            else -> testLessonService.getLessonPlaybacks(lessonId)
        }.filterMap()
    }

    override fun getPlaybackItem(sid: String): Flowable<HfsResult<PlaybackItem>> {
        return playbacksService.getPlaybackInfo(sid).filterMap()
    }

    override fun getReplayLessons(isFreeLesson: Boolean, lessonId: String): Flowable<HfsResult<PlaybackInfo>> {
        return if (isFreeLesson) {
            freeLessonsService.getFreeLessonPlaybacks(lessonId)
                    .filterMap {
                        val lessonName = it.data?.lessonName
                        // Each playback takes the lesson's name. If lessonName is null, Kotlin's
                        // toString on null gives the text "null", which is then stored as the
                        // name.
                        it.data?.playbacks?.forEach { it.name = lessonName.toString() }
                    }
        } else {
            // This branch does the same renaming as the free-lesson branch, using the formal
            // lesson playback endpoint.
            formalLessonService.getLessonPlaybacks(lessonId).filterMap {
                val lessonName = it.data?.lessonName
                it.data?.playbacks?.forEach { it.name = lessonName.toString() }
            }
        }
    }

    override fun getVideoAuth(): Flowable<HfsResult<VideoAuth>> {
        return formalLessonService.getTeacherVideoAuth()
    }

    override fun getVideoAuthById(teacherId: String): Flowable<HfsResult<VideoAuth>> {
        return lessonsService.getStudentVideoAuth(teacherId)
    }

    override fun getCoursePlanList(useCache: Boolean): Flowable<List<CoursePlan>> {
        val flowable = formalLessonService.getCoursePlanList()
                .map {
                    // A null list becomes empty so that the practice-marking loop below always has
                    // a list to iterate.
                    it.data ?: emptyList<CoursePlan>()
                }
        // userCache decides, based on useCache, whether the network flowable or cached plans are
        // used. The subscription then runs on the IO scheduler.
        return userCache.applyCoursePlanCache(flowable, useCache)
                .subscribeOn(Schedulers.io())
                .map {
                    // the lesson right after the last finished one ("2") is open for practice
                    for (plan in it) {
                        // Example: for statuses ["2","2","1","0"], indexOfLast returns 1, so
                        // lesson 2 is flagged. If no lesson has status "2", the result is -1 and
                        // lesson 0 is flagged.
                        val suitableIndex = plan.lessons.indexOfLast { lesson ->
                            lesson.status == "2"
                        }
                        // getOrNull keeps this from throwing when the last lesson is itself
                        // finished, because index size + 1 - 1 equals size and returns null, so no
                        // lesson is flagged in that case.
                        plan.lessons.getOrNull(suitableIndex + 1)?.canDoPractice = true
                    }
                    it
                }
    }

    override fun getTimetableDetails(timetableId: String): Flowable<HfsResult<TimeTableDetail>> {
        return lessonsV2Service.getTimetableDetail(timetableId).filterMap(false) {
            // A null detail is replaced with an empty TimeTableDetail so that subscribers receive
            // an object.
            it.data = it.data ?: TimeTableDetail()
        }
    }

    override fun getThreeColorNote(lessonId: String, zoneOffset: Int): Flowable<HfsResult<List<ThreeColorNote>>> {
        return lessonsService.getThreeColorNote(lessonId, zoneOffset)
                .filterMap(false) {
                    // Null data is normalised to an empty list, which the emptyIsError = false
                    // flag passes through.
                    it.data = it.data ?: emptyList()
                }
    }

    override fun getUnSignContractCount(): Flowable<HfsResult<Int>> {
        return paymentsService.getUnsignedContractCount()
                .filterMapWithDefault(0) { it.data ?: 0 }
    }

    /**
     * The selection between the two services below depends only on userInfoCache.isFirstLaunch().
     * Dates are sent as epoch milliseconds.
     */
    override fun getCalenderLessonsV2(start: Date, end: Date, filter: (TimeTableInfo) -> Boolean): Flowable<HfsResult<Map<YearMonthDay, List<TimeTableInfo>>>> {
        // The teacher's client reads the v2 timetable, the student's and parent's the v3 one.
        return (if (userInfoCache.isFirstLaunch()) {
            lessonsV2Service.getTimetable(start.time, end.time)
        } else {
            lessonsV3Service.getTimetable(start.time, end.time)
        })
                .filterMapWithDefault(emptyMap(), false) {
                    // A LinkedHashMap keeps days in the order their first entry arrives from the
                    // server, and each day's list keeps server order.
                    val map = LinkedHashMap<YearMonthDay, MutableList<TimeTableInfo>>()
                    // The caller's filter runs before grouping, so rejected entries never create a
                    // day key, and a null payload gives an empty map.
                    for (info in (it.data ?: emptyList<TimeTableInfo>()).filter(filter)) {
                        // Entries are grouped by the calendar day of their start time. For
                        // example, two entries starting at 09:00 and 15:00 on the same date end up
                        // in one list under that date's YearMonthDay.
                        val day = Date(info.startTime).fromDate()
                        val list = map[day] ?: ArrayList()
                        list.add(info)
                        map[day] = list
                    }
                    map
                }
    }

    override fun getVideoAuthList(): Flowable<HfsResult<VideoAuth>> {
        return lessonsService.getSoftwareCheckVideoAuth()
    }

    override fun getTestLessons(start: Long, end: Long): Flowable<HfsResult<List<TestLessonInfo>>> {
        return testLessonService.getLessonList(start, end)
                .filterMap(false) { it.data = it.data ?: emptyList() }
    }

    override fun createHistoryLessonPagination(type: Int?): Pagination<HistoryLessonItem> {
        return object : Pagination<HistoryLessonItem>() {
            override fun fetchPage(pageIndex: Int, pageSize: Int): Flowable<List<HistoryLessonItem>> {
                return lessonsService.getHistoricalLessons(type, pageIndex, pageSize)
                        .filterLoadMore()
                        .map {
                            // totalCount falls back to 0 and lessons to an empty list when the
                            // payload is missing, so paging stops cleanly instead of failing.
                            totalCount = it.data?.total ?: 0
                            it.data?.lessons ?: emptyList()
                        }
            }
        }
    }

    override fun getLessonProtocolList(type: Int): Flowable<HfsResult<List<LessonProtocol>>> {
        // Contracts are always requested with argument 0; the type parameter is not used.
        return paymentsService.listContracts(0)
                .filterMapWithDefault(emptyList(), false) {

                    // The contracts are renamed in place, and apply returns that same list as the
                    // result.
                    it.data!!.contracts.apply {
                        forEach {
                            // Contracts of type "upgrade6040" receive a date-prefixed
                            // course-change agreement title. Every other type receives a
                            // date-prefixed study-service agreement title. The date in each title
                            // comes from the contract's time field.
                            if (it.type == "upgrade6040") {
                                it.name = Date(it.time).formatDate("yyyy年MM月dd日课程变更协议")
                            } else {
                                it.name = Date(it.time).formatDate("yyyy年MM月dd日学习服务协议")
                            }
                        }
                    }
                }
    }

    override fun getContractUserInfo(): Flowable<HfsResult<ConfirmRequest>> {

        // The empty lambda leaves the response untouched; the false flag is passed as
        // emptyIsError.
        return paymentsService.getContractUserInfo().filterMap(false) { }
    }

    override fun postQALessonReport(lessonId: String, param: QALessonReportParam): Flowable<HfsResult<Any>> {
        // The submit response is returned without changes; the false flag is passed as
        // emptyIsError.
        return qaLessonsService.submitLessonReport(lessonId, param)
                .filterMap(false) { }
    }

    override fun getTeacherJudge(lessonId: String, zoneOffset: Int): Flowable<HfsResult<TeacherJudge>> {
        return lessonsService.getTeacherJudgement(lessonId, zoneOffset)
    }

    override fun getQALessonReport(lessonId: String): Flowable<HfsResult<QALessonReportParam>> {
        return qaLessonsService.getLessonReport(lessonId)
                .map {
                    // A successful call that returns no report is turned into a result with code
                    // -2 and a not-found message, so callers see it as a failure instead of a
                    // success with no data.
                    if (it.success && it.data == null) {
                        HfsResult(-2, "答疑报告不存在", it.data)
                    } else {
                        it
                    }
                }
    }

    override fun getHistoryLessonsRecord(lessonsParam: LessonsParam, isFormatted: Boolean): Flowable<HfsResult<HistoryLessonsRecord>> {

        // isFormatted picks the endpoint: true reads formal lesson records, false reads free
        // lesson records.
        return if (isFormatted) {
            formalLessonService.getHistoryLessonsRecord(lessonsParam).filterMap()
        } else {
            freeLessonsService.getFreeHistoryLessonsRecord(lessonsParam).filterMap()
        }
    }

    override fun getMiniClass(miniClassParam: MiniClassParam): Flowable<HfsResult<MiniClass>> {
        return periodService.createMiniClass(miniClassParam).filterMap()
    }

    override fun getPreCourseResouse(courseId: String): Flowable<HfsResult<PreCourseInfo>> {
        return lessonsService.getPreCourseInfo(courseId).filterMap(false) {
            // A missing payload is replaced with an empty PreCourseInfo so that the rebuild below
            // can run.
            it.data = it.data ?: PreCourseInfo()
            it.data!!.apply {
                // Clearing first means courseQuestions is rebuilt from scratch each time rather
                // than appended to any contents already present.
                courseQuestions.clear()
                // The merged order is categories first, then each within-lesson group flattened in
                // order, then each practice group flattened in order.
                categories.forEach {
                    courseQuestions.add(it)
                }
                withinLessonQuestions.forEach {
                    it.forEach {
                        courseQuestions.add(it)
                    }
                }
                practiceLessonQuestions.forEach {
                    it.forEach {
                        courseQuestions.add(it)
                    }
                }
            }
        }
    }

    override fun appointClass(appointmentClassParam: AppointmentClassParam): Flowable<HfsResult<String>> {
        return formalLessonService.makeAppointment(appointmentClassParam)
    }

    override fun deleteLesson(teacherId: String, key: String): Flowable<HfsResult<Any>> {
        // The delete response is returned without changes; the false flag is passed as
        // emptyIsError.
        return formalLessonService.deleteAppointment(teacherId, key).filterMap(false) { }
    }

    override fun getBooleanStatus(): Flowable<HfsResult<Boolean>> {
        return lessonsService.getTimetableLength()
                .map {
                    if (it.success) {
                        // Any timetable length above zero counts as having lessons. For example,
                        // length 3 gives true, while 0 or a missing payload gives false.
                        val hasLesson = (it.data?.length ?: 0) > 0
                        // On success this method also turns user caching on or off according to
                        // the result, so calling it changes later cached reads such as
                        // getCoursePlanList.
                        userCache.setUserCacheEnable(hasLesson)
                        HfsResult<Boolean>(it.code, it.msg, hasLesson)
                    } else {
                        // On failure the server's code and message are kept and the answer is
                        // false, and the cache flag is left unchanged.
                        HfsResult(it.code, it.msg, false)
                    }
                }
    }

    override fun getSays(): Flowable<HfsResult<Says>> {
        return lessonsService.getSays()
    }
}
