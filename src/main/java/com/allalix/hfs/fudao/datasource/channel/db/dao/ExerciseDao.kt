/*
 * Room data access for the local_exercise_info table: rows are written whole through insert or
 * insertAll, then single columns are patched by questionId, and rows are read, counted or deleted
 * by practiceId or questionId. Room generates the bodies of these abstract methods, and each is
 * marked to be called off the main thread.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import androidx.annotation.WorkerThread
import com.allalix.hfs.fudao.datasource.channel.db.entities.LocalExerciseInfo

@Dao
abstract class ExerciseDao {


    /**
     * REPLACE means that a row clashing on the primary key or a unique index is deleted and the
     * new row is inserted, so the insert does not fail.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(exerciseInfo: LocalExerciseInfo)


    /**
     * Changes every row with this questionId; if no row matches, nothing changes and no error is
     * raised.
     */
    @WorkerThread
    @Query("UPDATE local_exercise_info SET duration=:duration WHERE questionId=:questionId")
    abstract fun updateDuration(questionId: String, duration: Long)


    @WorkerThread
    @Query("UPDATE local_exercise_info SET commentResult=:commentResult WHERE questionId=:questionId")
    abstract fun updateCommentResult(questionId: String, commentResult: Int)


    @WorkerThread
    @Query("UPDATE local_exercise_info SET studentAnswer=:studentAnswer WHERE questionId=:questionId")
    abstract fun updateStudentAnswer(questionId: String, studentAnswer: String)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @WorkerThread
    abstract fun insertAll(exerciseInfos: List<LocalExerciseInfo>)


    @WorkerThread
    @Query("SELECT * FROM local_exercise_info WHERE practiceId=:practiceId")
    abstract fun findByPracticeId(practiceId: String): List<LocalExerciseInfo>

    /**
     * Returns how many rows were removed, which is 0 when the practice has none.
     */
    @Query("DELETE  FROM local_exercise_info where practiceId=:practiceId")
    @WorkerThread
    abstract fun deleteByPracticeId(practiceId: String): Int

    @Query("DELETE  FROM local_exercise_info where questionId=:questionId")
    @WorkerThread
    abstract fun deleteByQuestionId(questionId: String): Int

    @Query("SELECT count(*) FROM local_exercise_info where practiceId=:practiceId")
    @WorkerThread
    abstract fun countByPracticeId(practiceId: String): Int


    /**
     * Returns null when no row matches; if several rows match, Room returns the first one.
     */
    @WorkerThread
    @Query("SELECT * FROM local_exercise_info WHERE questionId=:questionId")
    abstract fun findByQuestionId(questionId: String): LocalExerciseInfo?
}
