/*
 * Room data access for historylessoninfo rows, keyed by lessonId. Lessons are inserted with
 * replacement, listed by matching or excluding one status value, patched in status or
 * currentProgress, updated whole, or deleted in a batch of ids.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import androidx.annotation.WorkerThread
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo

@Dao
abstract class HistoryLessonDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(historyLessonInfo: HistoryLessonInfo)


    @WorkerThread
    @Query("SELECT * FROM historylessoninfo WHERE status =:status")
    abstract fun findByStatus(status: Int): List<HistoryLessonInfo>

    /**
     * Complement of findByStatus: returns every row whose status differs from the given value.
     */
    @WorkerThread
    @Query("SELECT * FROM historylessoninfo WHERE status !=:status")
    abstract fun findByStatusNot(status: Int): List<HistoryLessonInfo>

    /**
     * Like updateProgress, this changes the column on each row with that lessonId and does nothing
     * when no row matches.
     */
    @Query("UPDATE historylessoninfo SET status=:state WHERE lessonId=:lessonId")
    abstract fun updateStatus(lessonId: String, state: Int)


    @WorkerThread
    @Query("SELECT * FROM historylessoninfo WHERE lessonId =:lessonId")
    abstract fun findByLessonId(lessonId: String): HistoryLessonInfo?


    @WorkerThread
    @Query("DELETE FROM historylessoninfo WHERE lessonId IN (:lessonIds)")
    abstract fun deleteByLessonIds(lessonIds: List<String>)


    /**
     * Updates the stored row that has the same primary key; if no such row exists, nothing is
     * written.
     */
    @Update
    abstract fun update(historyLessonInfo: HistoryLessonInfo)


    @Query("UPDATE historylessoninfo SET currentProgress=:progress WHERE lessonId=:lessonId")
    abstract fun updateProgress(lessonId: String, progress: Int)
}
