package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.EvaluationStatus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackRecordInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Judgement
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.channel.db.entities.SessionPlaybackInfo

import io.reactivex.Flowable

// 直播回放
interface PlaybackDataSource {
    /**
     * Returns a Flowable of the HfsResult; status is an Int passed alongside the String id.
     */
    fun getPlaybackInfo(status: Int, id: String): Flowable<HfsResult<PlaybackInfo>>

    /**
     * Called synchronously rather than through a Flowable, and the nullable return means callers
     * must handle a missing lesson.
     */
    fun getHistoryLesson(id: String): HistoryLessonInfo?

    //获取历史课程
    fun getHistoryLessons(): Flowable<List<HistoryLessonInfo>>

    fun getSessionPlaybacks(params: StudentHistoryLessonNew): Flowable<List<SessionPlaybackInfo>>

    fun getEvaluationStatus(public: Boolean, lessonKey: String): Flowable<EvaluationStatus>

    fun getLocalHistoryLessons(): Flowable<List<HistoryLessonInfo>>

    /**
     * Returns nothing, so the caller gets no result back from the save.
     */
    fun saveHistoryLesson(lesson: HistoryLessonInfo)

    /**
     * Returns nothing; the progress is an Int keyed by lessonKey.
     */
    fun updatePlaybackProgress(lessonKey: String, progress: Int)

    fun deleteHistoryLessons(ids: List<String>)

    fun submitHistoryLesson(lesson: HistoryLessonInfo): Flowable<HfsResult<HistoryLessonInfo>>

    fun submitJudgement(id: String, judgement: Judgement): Flowable<HfsResult<Any?>>

    /**
     * Takes several lesson keys so records for all of them come back in one result.
     */
    fun getPlaybackRecords(lessonKeys: List<String>): Flowable<HfsResult<List<PlaybackRecordInfo>>>

    fun clearPlaybackState(studentId: String, phaseId: Int)

    fun reportPlayback(lessonKey: String, progress: Int): Flowable<HfsResult<Any?>>

    fun markPlaybackFinished(lessonKey: String, progress: Int): Flowable<HfsResult<Any?>>
}
