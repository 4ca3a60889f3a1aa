/*
 * Serves lesson playback data by combining remote calls on several lesson services with a local
 * store of history lessons and downloaded session playbacks. Remote calls return Flowables of
 * HfsResult that pass through the filterMap helpers. Local reads are wrapped in
 * Flowable.fromCallable on the io scheduler. getLessonDownloadInfo and getSessionPlaybacks both
 * fetch playback info for a lesson's sessions and then write the lesson row and its playback rows
 * through the DAOs, so later local reads find them. Status 5 splits stored history lessons into
 * two lists: getLocalHistoryLessons returns those with it and getHistoryLessons those without.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.FormalLessonService
import com.allalix.hfs.fudao.datasource.channel.api_v1.FreeLessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.channel.api_v1.QALessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TestLessonService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.EvaluationStatus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackRecordInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Judgement
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PlaybackWrapper
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PostReward
import com.allalix.hfs.fudao.datasource.channel.db.dao.HistoryLessonDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.PlaybackDownloadDao
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.channel.db.entities.PlaybackRecord
import com.allalix.hfs.fudao.datasource.channel.db.entities.SessionPlaybackInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 回放业务
 */
class PlaybackRepository(private val playbacksService: PlaybacksService = kodeinConfig.direct.instance(),
                         private val qaLessonsService: QALessonsService = kodeinConfig.direct.instance(),
                         private val freeLessonsService: FreeLessonsService = kodeinConfig.direct.instance(),
                         private val testLessonsService: TestLessonService = kodeinConfig.direct.instance(),
                         private val formalLessonService: FormalLessonService = kodeinConfig.direct.instance(),
                         private val historyLessonDao: HistoryLessonDao = kodeinConfig.direct.instance(),
                         private val playbackDownloadDao: PlaybackDownloadDao = kodeinConfig.direct.instance()
) : PlaybackDataSource {

    /**
     * Returns before the write finishes, because the progress update runs on a background thread.
     */
    override fun updateHistoryLessonInfoProgress(lessonId: String, progress: Int) {
        doAsync { historyLessonDao.updateProgress(lessonId, progress) }
    }

    override fun postPraise(sid: String, reward: Int): Flowable<HfsResult<Any>> = playbacksService.submitPraise(sid, PostReward(reward)).filterMap(false) { Any() }

    override fun getLessonDownloadInfo(lesson: HistoryLessonInfo): Flowable<HfsResult<HistoryLessonInfo>> {
        // sessionIds is a comma-separated string that is split and trimmed, so "a, b" becomes
        // ["a", "b"]. result.data!! throws inside the mapping lambda if the response carries no
        // data.
        return playbacksService.fetchPlaybacksInfo(PlaybackWrapper(lesson.sessionIds.split(",").map { it.trim() })).filterMapWithDefault(HistoryLessonInfo()) { result ->
            result.data!!.run {
                // Copies the stored status and progress onto the incoming lesson before it may be
                // re-inserted, so the insert keeps them instead of the incoming values.
                val storedLesson = historyLessonDao.findByLessonId(lesson.lessonId)
                if (storedLesson != null) {
                    lesson.status = storedLesson.status
                    lesson.currentProgress = storedLesson.currentProgress
                }
                // Only sessions with status playbackSuccessGenerated count. The lesson is saved
                // only when at least one does, but it is returned either way, possibly with an
                // empty playbackInfos list.
                val effectiveInfo = filter { it.status == "playbackSuccessGenerated" }
                if (effectiveInfo.isNotEmpty()) historyLessonDao.insert(lesson)
                lesson.playbackInfos = effectiveInfo.mapTo(ArrayList()) {
                    PlaybackRecord(it.sessionId, it.expire, it.status, it.videoSize, it.videoUrl, it.webUrl)
                }
                lesson
            }
        }
    }

    override fun postReward(sid: String, reward: Int): Flowable<HfsResult<Any>> = playbacksService.submitReward(sid, PostReward(reward)).filterMap(false) { Any() }

    override fun getPlaybackRecords(sessionIds: List<String>): Flowable<HfsResult<List<PlaybackRecordInfo>>> = playbacksService.fetchPlaybacksInfo(PlaybackWrapper(sessionIds)).filterMap()

    /**
     * The query runs on the io scheduler when subscribed. Status 5 selects exactly the lessons
     * that getHistoryLessons excludes.
     */
    override fun getLocalHistoryLessons(): Flowable<List<HistoryLessonInfo>> = Flowable.fromCallable { historyLessonDao.findByStatus(5) }.subscribeOn(Schedulers.io())

    override fun saveHistoryLesson(lessonInfo: HistoryLessonInfo) {
        // Subscribes at once with empty handlers, so the insert runs in the background and its
        // result or error is discarded.
        Flowable.fromCallable { historyLessonDao.insert(lessonInfo) }.subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    /**
     * Runs synchronously on the caller's thread, unlike the background saves above.
     */
    override fun deleteHistoryLessons(lessonIds: List<String>) {
        historyLessonDao.deleteByLessonIds(lessonIds)
    }

    /**
     * The progress value is passed to updateStatus, so it becomes the lesson's status, which the
     * status-5 queries filter on.
     */
    override fun updatePlaybackProgress(lessonId: String, progress: Int) {
        historyLessonDao.updateStatus(lessonId, progress)
    }

    override fun getSessionPlaybacks(lesson: StudentHistoryLessonNew): Flowable<List<SessionPlaybackInfo>> {
        // Local source: emits the stored session playbacks once if any exist, and otherwise
        // completes empty so concat moves on to the remote source.
        val local = Flowable.create({ emitter: FlowableEmitter<List<SessionPlaybackInfo>> ->
            playbackDownloadDao.findByLessonId(lesson.lessonId).run {
                if (isNotEmpty()) {
                    emitter.onNext(this)
                    emitter.onComplete()
                } else emitter.onComplete()
            }
        }, BackpressureStrategy.DROP)
        // Remote source: maps each returned record to a SessionPlaybackInfo with the last flag
        // false. It stores the history lesson and these sessions before emitting the list.
        val remote = playbacksService.fetchPlaybacksInfo(PlaybackWrapper(lesson.sessionsInfo.map { it.id })).map { result ->
            result.data!!.run {
                val sessions = ArrayList<SessionPlaybackInfo>()
                forEach {
                    sessions.add(SessionPlaybackInfo(lesson.lessonId, it.sessionId, it.videoUrl, it.videoSize, false))
                }
                historyLessonDao.insert(HistoryLessonInfo(lesson.name,
                        lesson.lessonType,
                        SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(lesson.subject)),
                        lesson.lessonId, lesson.startTime, lesson.teacherInfo.familyName, lesson.order))
                playbackDownloadDao.insertAll(sessions)
                sessions
            }
        }
        // concat subscribes to remote only after local completes, and firstElement keeps the first
        // list emitted. A lesson with stored sessions therefore never reaches the network; with
        // none stored, the remote list is used.
        return Flowable.concat(local, remote).subscribeOn(Schedulers.io()).firstElement().toFlowable()
    }

    override fun postJudgement(sid: String, judgement: Judgement): Flowable<HfsResult<Any>> = playbacksService.submitJudgement(sid, judgement).filterMap(false) { Any() }


    /**
     * Type 1 selects free lessons, 2 formal and 3 QA. Any other value, including 0 or negatives,
     * falls to the test lesson service.
     */
    override fun getPlaybackInfo(type: Int, lessonId: String): Flowable<HfsResult<PlaybackInfo>> =
            when (type) {
                1 -> freeLessonsService.getFreeLessonPlaybacks(lessonId)
                2 -> formalLessonService.getLessonPlaybacks(lessonId)
                3 -> qaLessonsService.getPlaybacks(lessonId)
                else -> testLessonsService.getLessonPlaybacks(lessonId)
            }.filterMap()

    /**
     * Synchronous lookup that returns null when no lesson with that id is stored.
     */
    override fun getHistoryLesson(lessonId: String): HistoryLessonInfo? {
        return historyLessonDao.findByLessonId(lessonId)
    }

    override fun getHistoryLessons(): Flowable<List<HistoryLessonInfo>> {
        return Flowable.fromCallable { historyLessonDao.findByStatusNot(5) }.subscribeOn(Schedulers.io())
    }

    /**
     * Students query getJudgementStatus and others query getJudgementAlready. A response with null
     * data becomes EvaluationStatus(false) instead of an error.
     */
    override fun getEvaluationStatus(isStudent: Boolean, lessonId: String): Flowable<EvaluationStatus> =
            (if (isStudent) playbacksService.getJudgementStatus(lessonId) else
                playbacksService.getJudgementAlready(lessonId)).map { it.data ?: EvaluationStatus(false) }

}
