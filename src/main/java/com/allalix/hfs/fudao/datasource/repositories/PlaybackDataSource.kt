/*
 * Declares the playback contract, which mixes remote-style calls returning
 * Flowable<HfsResult<...>> with calls on HistoryLessonInfo and SessionPlaybackInfo, which are
 * imported from a db entities package rather than api_v1. Methods with no return value, or with a
 * plain return value, complete synchronously from the caller's view. The Flowable list queries
 * here carry no HfsResult wrapper.
 */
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

interface PlaybackDataSource {
    /**
     * Takes the same (lessonId, progress) pair as updatePlaybackProgress. Neither method returns
     * anything, so the caller gets no result or error back through this interface.
     */
    fun updateHistoryLessonInfoProgress(lessonId: String, progress: Int)
    /**
     * Has the same (sid, reward) signature as postReward, so the two can be mixed up at a call
     * site without any compiler error.
     */
    fun postPraise(sid: String, reward: Int): Flowable<HfsResult<Any>>
    fun getLessonDownloadInfo(lesson: HistoryLessonInfo): Flowable<HfsResult<HistoryLessonInfo>>
    fun postReward(sid: String, reward: Int): Flowable<HfsResult<Any>>
    fun getPlaybackRecords(sessionIds: List<String>): Flowable<HfsResult<List<PlaybackRecordInfo>>>
    fun getLocalHistoryLessons(): Flowable<List<HistoryLessonInfo>>
    fun saveHistoryLesson(lessonInfo: HistoryLessonInfo)
    fun deleteHistoryLessons(lessonIds: List<String>)
    fun updatePlaybackProgress(lessonId: String, progress: Int)
    /**
     * Turns an api_v1 StudentHistoryLessonNew into db-side SessionPlaybackInfo entries.
     */
    fun getSessionPlaybacks(lesson: StudentHistoryLessonNew): Flowable<List<SessionPlaybackInfo>>
    fun postJudgement(sid: String, judgement: Judgement): Flowable<HfsResult<Any>>
    fun getPlaybackInfo(type: Int, lessonId: String): Flowable<HfsResult<PlaybackInfo>>
    /**
     * This is a blocking lookup, and callers must handle null.
     */
    fun getHistoryLesson(lessonId: String): HistoryLessonInfo?
    fun getHistoryLessons(): Flowable<List<HistoryLessonInfo>>
    /**
     * EvaluationStatus is emitted directly, with no HfsResult wrapper.
     */
    fun getEvaluationStatus(isStudent: Boolean, lessonId: String): Flowable<EvaluationStatus>
}
