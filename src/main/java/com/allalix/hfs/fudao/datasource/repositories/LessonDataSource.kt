/*
 * Declares the lesson operations: history lessons; reports and statistics for a lessonId; playback
 * and video authorization; course plans and timetables; contracts and protocols; mini classes,
 * appointments and deletions. The exceptions to the usual return type are getCoursePlanList, which
 * emits a bare list, and the three pagination factories, which return paging objects
 * synchronously. Every other call returns an RxJava Flowable wrapping an HfsResult envelope.
 * Report-style calls share a lessonId plus an Int zoneOffset that the caller supplies on each
 * call.
 */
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
     * Raw paged fetch in which studentId and type may be null and the caller picks both the page
     * index and the page size, unlike the factories below, which hand back paging objects.
     */
    fun getHistoryLessonV2With(studentId: String?, type: String?, pageIndex: Int, pageSize: Int): Flowable<HfsResult<StudentHistoryLessonsNew>>
    /**
     * Builds a HistoryLessonPagination for one student, selected by an Int modules value and
     * without a page size, while the next factory takes only a page size and no student.
     */
    fun getStudentHistoryLessonsByPage(studentId: String?, modules: Int): HistoryLessonPagination<StudentHistoryLessonNew>
    fun getStudentHistoryLessonPagination(pageSize: Int): HistoryLessonPagination<StudentHistoryLessonNew>
    fun getCreditInfo(lessonId: String, index: Int): Flowable<HfsResult<List<CreditInfo>>>
    fun getDiagnosisAndSuggestion(lessonId: String): Flowable<HfsResult<DiagnosisAndSuggestion>>
    /**
     * zoneOffset is an Int passed on every call, as it is for the statistics, lesson report,
     * knowledge progress, three-color note and teacher judge calls, so the caller supplies it each
     * time.
     */
    fun getReportInfo(lessonId: String, zoneOffset: Int): Flowable<HfsResult<ReportInfo>>
    fun getLessonDetail(lessonId: String): Flowable<HfsResult<LessonDetail>>
    fun getLessonStatus(): Flowable<HfsResult<TodayLessonStatus>>
    fun getInteractionStatistics(lessonId: String, zoneOffset: Int): Flowable<HfsResult<InteractionStatistics>>
    fun getLessonReportInfo(lessonId: String, zoneOffset: Int): Flowable<HfsResult<LessonReportInfo>>
    fun getKnowledgeProgress(lessonId: String, zoneOffset: Int): Flowable<HfsResult<List<KnowledgeProgressInfo>>>
    fun getTeacherInfo(teacher: String): Flowable<HfsResult<TeacherBasicInfo>>
    fun getPlaybackInfo(type: Int, lessonId: String): Flowable<HfsResult<PlaybackInfo>>
    fun getPlaybackItem(sid: String): Flowable<HfsResult<PlaybackItem>>
    /**
     * Returns the same PlaybackInfo type as getPlaybackInfo, but selected by a Boolean free-lesson
     * flag instead of an Int type.
     */
    fun getReplayLessons(isFreeLesson: Boolean, lessonId: String): Flowable<HfsResult<PlaybackInfo>>
    /**
     * VideoAuth can be fetched three ways (with no argument, by teacherId, or through
     * getVideoAuthList), and all three return a single VideoAuth, not a list.
     */
    fun getVideoAuth(): Flowable<HfsResult<VideoAuth>>
    fun getVideoAuthById(teacherId: String): Flowable<HfsResult<VideoAuth>>
    /**
     * Emits a bare List<CoursePlan> with no HfsResult envelope, so no result code reaches the
     * caller.
     */
    fun getCoursePlanList(useCache: Boolean): Flowable<List<CoursePlan>>
    fun getTimetableDetails(timetableId: String): Flowable<HfsResult<TimeTableDetail>>
    fun getThreeColorNote(lessonId: String, zoneOffset: Int): Flowable<HfsResult<List<ThreeColorNote>>>
    fun getUnSignContractCount(): Flowable<HfsResult<Int>>
    /**
     * Takes a Date range and a predicate over TimeTableInfo, and returns a map in which each
     * YearMonthDay key holds a list of timetable entries.
     */
    fun getCalenderLessonsV2(start: Date, end: Date, filter: (TimeTableInfo) -> Boolean): Flowable<HfsResult<Map<YearMonthDay, List<TimeTableInfo>>>>
    fun getVideoAuthList(): Flowable<HfsResult<VideoAuth>>
    /**
     * Unlike the calendar call, this range is given as two Long values, not Dates.
     */
    fun getTestLessons(start: Long, end: Long): Flowable<HfsResult<List<TestLessonInfo>>>
    /**
     * type is nullable, and the result is the base Pagination of HistoryLessonItem, distinct from
     * the HistoryLessonPagination factories above.
     */
    fun createHistoryLessonPagination(type: Int?): Pagination<HistoryLessonItem>
    fun getLessonProtocolList(type: Int): Flowable<HfsResult<List<LessonProtocol>>>
    fun getContractUserInfo(): Flowable<HfsResult<ConfirmRequest>>
    /**
     * QALessonReportParam is both the body posted here and the payload that getQALessonReport
     * reads back.
     */
    fun postQALessonReport(lessonId: String, param: QALessonReportParam): Flowable<HfsResult<Any>>
    fun getTeacherJudge(lessonId: String, zoneOffset: Int): Flowable<HfsResult<TeacherJudge>>
    fun getQALessonReport(lessonId: String): Flowable<HfsResult<QALessonReportParam>>
    fun getHistoryLessonsRecord(lessonsParam: LessonsParam, isFormatted: Boolean): Flowable<HfsResult<HistoryLessonsRecord>>
    fun getMiniClass(miniClassParam: MiniClassParam): Flowable<HfsResult<MiniClass>>
    fun getPreCourseResouse(courseId: String): Flowable<HfsResult<PreCourseInfo>>
    fun appointClass(appointmentClassParam: AppointmentClassParam): Flowable<HfsResult<String>>
    fun deleteLesson(teacherId: String, key: String): Flowable<HfsResult<Any>>
    fun getBooleanStatus(): Flowable<HfsResult<Boolean>>
    fun getSays(): Flowable<HfsResult<Says>>
}
