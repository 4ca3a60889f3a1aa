package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.calendar.YearMonthDay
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
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableDetail
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.tools.HistoryLessonPagination
import io.reactivex.Flowable
import java.util.Date

/**
 * description : 课程相关仓库
 */
interface LessonDataSource {

    /**
     * pageSize is nullable, leaving the page size to the implementation when it is null.
     */
    fun getHistoryLessonPage(pageSize: Int?): Pagination<HistoryLessonItem>

    fun getHistoryLessons(subjectId: Int): HistoryLessonPagination<StudentHistoryLessonNew>

    fun getTodayLessonStatus(): Flowable<HfsResult<TodayLessonStatus?>>

    /**
     * The parameter is named LessonState with a capital letter and takes an Int.
     */
    fun getPlaybackInfo(LessonState: Int, classId: String): Flowable<HfsResult<PlaybackInfo?>>

    /**
     * Both the list and its elements may be null, so callers must filter out null entries.
     */
    fun getTestLessons(startTime: Long, endTime: Long): Flowable<HfsResult<List<TestLessonInfo?>>>

    fun appointClass(param: AppointmentClassParam): Flowable<HfsResult<String?>>

    /**
     * The default filter keeps every TimeTableInfo. Results are grouped into a map keyed by
     * YearMonthDay.
     */
    fun getCalenderLessonsV2(startDate: Date, endDate: Date, filterResult: (TimeTableInfo) -> Boolean = { true }): Flowable<HfsResult<Map<YearMonthDay, List<TimeTableInfo>>>>

    /**
     * includeTry defaults to true, so callers must pass false explicitly to leave those lessons
     * out.
     */
    fun getLessonsByIds(param: LessonsParam, includeTry: Boolean = true): Flowable<HfsResult<HistoryLessonsRecord?>>

    fun getMiniClass(param: MiniClassParam): Flowable<HfsResult<MiniClass?>>

    fun getLessonDetail(classId: String): Flowable<HfsResult<LessonDetail?>>

    /**
     * termId defaults to 2 here, as it does for getInteractionStatistics,
     * getLessonReportBasicInfo, getCreditInfo and getKnowledgeProgress. getReportInfo requires it
     * explicitly, and getThreeColorNotes takes it as a String.
     */
    fun getTeacherJudgement(teacherId: String, termId: Int = 2): Flowable<HfsResult<TeacherJudge?>>

    fun submitLessonReport(classId: String, param: QALessonReportParam): Flowable<HfsResult<Any?>>

    fun submitFeedback(classId: String, content: String): Flowable<HfsResult<Any?>>

    /**
     * termId and subjectId are nullable Strings, while schoolClassId and status are required Ints.
     */
    fun getStudentHistoryLessons(termId: String?, subjectId: String?, schoolClassId: Int, status: Int): Flowable<HfsResult<StudentHistoryLessonsNew?>>

    /**
     * Plans come back as a bare list, not wrapped in HfsResult, so there is no server status to
     * read.
     */
    fun getCoursePlans(showAll: Boolean): Flowable<List<CoursePlan>>

    fun getPlaybackInfoByState(showAll: Boolean, classId: String): Flowable<HfsResult<PlaybackInfo?>>

    /**
     * getVideoAuth() and getVideoAuth(classId) are overloads. The no-argument form is the one
     * taking no class id.
     */
    fun getVideoAuth(): Flowable<HfsResult<VideoAuth>>

    fun getLessonProtocols(status: Int): Flowable<HfsResult<List<LessonProtocol>?>>

    fun getQALessonReportParam(classId: String): Flowable<HfsResult<QALessonReportParam>>

    fun getInteractionStatistics(classId: String, termId: Int = 2): Flowable<HfsResult<InteractionStatistics?>>

    fun getConfirmRequest(): Flowable<HfsResult<ConfirmRequest>>

    fun getTeacherBasicInfo(teacherId: String): Flowable<HfsResult<TeacherBasicInfo?>>

    fun getLessonReportBasicInfo(classId: String, termId: Int = 2): Flowable<HfsResult<LessonReportInfo?>>

    fun getVideoAuthList(): Flowable<HfsResult<VideoAuth>>

    fun getDiagnosisAndSuggestion(classId: String): Flowable<HfsResult<DiagnosisAndSuggestion?>>

    /**
     * Both the list and its elements may be null, so callers must filter out null entries.
     */
    fun getCreditInfo(classId: String, termId: Int = 2): Flowable<HfsResult<List<CreditInfo?>>>

    fun getSays(): Flowable<HfsResult<Says>>

    fun getPlaybackItem(classId: String): Flowable<HfsResult<PlaybackItem?>>

    /**
     * Both the list and its elements may be null, so callers must filter out null entries.
     */
    fun getThreeColorNotes(termId: String, teacherId: Int): Flowable<HfsResult<List<ThreeColorNote?>>>

    fun getIntegerStatus(): Flowable<HfsResult<Int>>

    fun getVideoAuth(classId: String): Flowable<HfsResult<VideoAuth>>

    fun getKnowledgeProgress(classId: String, termId: Int = 2): Flowable<HfsResult<List<KnowledgeProgressInfo>?>>

    fun getBooleanStatus(): Flowable<HfsResult<Boolean>>

    fun getPreCourseInfo(classId: String): Flowable<HfsResult<PreCourseInfo?>>

    fun getReportInfo(classId: String, termId: Int): Flowable<HfsResult<ReportInfo?>>

    /**
     * This returns a pager rather than a Flowable, like getHistoryLessons. Paging is driven
     * through HistoryLessonPagination.
     */
    fun getStudentHistoryLessonsByPage(termId: String?, schoolClassId: Int): HistoryLessonPagination<StudentHistoryLessonNew>

    fun getTimeTableDetail(classId: String): Flowable<HfsResult<TimeTableDetail?>>
}
