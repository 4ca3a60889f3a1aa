/*
 * Room data access for recommendanswerinfo rows addressed by practiseId. Insert replaces on
 * conflict and update goes by primary key. A row can be read, deleted or have its duration patched
 * by practiseId.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import androidx.annotation.WorkerThread
import com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo

@Dao
abstract class RecommendAnswerDao {

    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(recommendAnswerInfo: RecommendAnswerInfo)


    @WorkerThread
    @Update
    abstract fun update(recommendAnswerInfo: RecommendAnswerInfo)


    /**
     * Returns null when nothing matches; if several rows share the id, Room returns the first one.
     */
    @Query("SELECT * FROM recommendanswerinfo WHERE practiseId=:practiseId ")
    abstract fun findByPractiseId(practiseId: String): RecommendAnswerInfo?

    @Query("DELETE  FROM recommendanswerinfo where practiseId=:practiseId")
    abstract fun deleteByPractiseId(practiseId: String): Int


    /**
     * The practiceId parameter is bound to the practiseId column.
     */
    @WorkerThread
    @Query("UPDATE recommendanswerinfo SET duration=:duration WHERE practiseId=:practiceId")
    abstract fun updateDuration(practiceId: String, duration: Long)
}
