/*
 * Room data access for session playback rows grouped by lessonId. Rows are inserted singly or in
 * bulk with replacement and updated by primary key. They are read for one lesson or for several
 * lessons at once.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import androidx.annotation.WorkerThread
import com.allalix.hfs.fudao.datasource.channel.db.entities.SessionPlaybackInfo

@Dao
abstract class PlaybackDownloadDao {

    @Query("SELECT * FROM sessionplaybackinfo WHERE lessonId =:lessonId")
    abstract fun findByLessonId(lessonId: String): List<SessionPlaybackInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(sessionPlaybackInfos: List<SessionPlaybackInfo>)


    /**
     * Each id in the list is bound as its own parameter of the IN clause, so the rows for all the
     * given lessons come back in one query.
     */
    @WorkerThread
    @Query("SELECT * FROM sessionplaybackinfo WHERE lessonId IN (:lessonids)")
    abstract fun findByLessonIds(lessonids: List<String>): List<SessionPlaybackInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(sessionPlaybackInfo: SessionPlaybackInfo)

    @Update()
    abstract fun update(sessionPlaybackInfo: SessionPlaybackInfo)
}
