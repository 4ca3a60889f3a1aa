package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiagnosisAndSuggestion
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HistoryLessonData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.InteractionStatistics
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KnowledgeProgressInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonReportInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PreCourseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ReportInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Says
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonsNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherJudge
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TimeTableLength
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayLessonStatus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 课程详情
 */

@BaseUrl(baseUrl = "https://backend.example/v1/lessons/")
interface LessonsService {
    /**
     * 今日课程状态(已上课时，未上课时)
     */
    @GET("today/lesson-status")
    fun getTodayLessonStatus(): Flowable<HfsResult<TodayLessonStatus>>

    /**
     * 历史课程
     */
    @GET("historical-lessons")
    fun getHistoricalLessons(
        @Query("lessonType") lessonType: Int?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<HfsResult<HistoryLessonData>>

    /**
     * 课程详情
     */
    @GET("{lessonId}")
    fun getLessonDetail(@Path("lessonId") lessonId: String): Flowable<HfsResult<LessonDetail>>


    /**
     * 老师评语
     */
    @GET("{lessonId}/teacher-judgement")
    fun getTeacherJudgement(
        @Path("lessonId") lessonId: String,
        @Query("lessonType") lessonType: Int = 2
    ): Flowable<HfsResult<TeacherJudge>>

    /**
     * 报告
     */
    @GET("{lessonId}/fd-report/questions-detail")
    fun getLessonInfoById(
        @Path("lessonId") lessonId: String,
        @Query("lessonType") lessonType: Int = 2,
        @Query("questionFields") questionFields: String = "full",
        @Query("deviceType") deviceType: String = "mobile"
    ): Flowable<HfsResult<ReportInfo>>

    /**
     * 历史课程
     */
    @GET("lite-historical-lessons")
    fun getLiteHistoricalLessons(
        @Query("subject") subject: String?,
        @Query("time") time: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<HfsResult<StudentHistoryLessonsNew>>


    /**
     * 获取学生端vid和凭证
     */
    @GET("students/video-auth")
    fun getStudentVideoAuth(@Query("teacherId") teacherId: String): Flowable<HfsResult<VideoAuth>>

    /**
     * 获取课堂互动统计
     */
    @GET("{lessonId}/interaction-statistics")
    fun getInteractionStatistics(
        @Path("lessonId") lessonId: String, @Query("lessonType") lessonType: Int = 2
    ): Flowable<HfsResult<InteractionStatistics>>

    /**
     * 获取课程报告基础信息
     */
    @GET("{lessonId}/fd-report/basic-info")
    fun getLessonReportBasicInfo(
        @Path("lessonId") lessonId: String, @Query("lessonType") lessonType: Int = 2
    ): Flowable<HfsResult<LessonReportInfo>>

    /**
     * 获取软件检测课vid和凭证
     */
    @GET("software-check-lessons/video-auth")
    fun getSoftwareCheckVideoAuth(): Flowable<HfsResult<VideoAuth>>

    /**
     * 诊断与建议
     */
    @GET("{lessonId}/diagnosis-and-suggestion")
    fun getDiagnosisAndSuggestion(@Path("lessonId") lessonId: String): Flowable<HfsResult<DiagnosisAndSuggestion>>

    /**
     * 获取积分信息
     */
    @GET("{lessonId}/credit-info")
    fun getCreditInfo(
        @Path("lessonId") lessonId: String, @Query("lessonType") lessonType: Int = 2
    ): Flowable<HfsResult<List<CreditInfo>>>


    /**
     * 获取励志语
     */
    @GET("says")
    fun getSays(): Flowable<HfsResult<Says>>

    /**
     * 获取课前信息
     */
    @GET("courseware/{coursewareId}")
    fun getPreCourseInfo(
        @Path("coursewareId") coursewareId: String
    ): Flowable<HfsResult<PreCourseInfo>>

    /**
     * 获取三色笔记
     */
    @GET("{lessonId}/three-color-note")
    fun getThreeColorNote(
        @Path("lessonId") lessonId: String, @Query("lessonType") lessonType: Int = 2
    ): Flowable<HfsResult<List<ThreeColorNote>>>


    /**
     * 获取课表时长
     */
    @GET("timetable-length")
    fun getTimetableLength(): Flowable<HfsResult<TimeTableLength>>

    /**
     * 获取知识点掌握进度信息
     */
    @GET("{lessonId}/knowledge-progress")
    fun getKnowledgeProgress(
        @Path("lessonId") lessonId: String,
        @Query("lessonType") lessonType: Int = 2
    ): Flowable<HfsResult<List<KnowledgeProgressInfo>>>
}
