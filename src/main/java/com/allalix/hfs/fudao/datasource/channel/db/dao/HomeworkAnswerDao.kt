/*
 * Room data access for homework answers stored in the homeworkinfo table. Answers are inserted
 * with replacement and updated by primary key. They are read either one at a time per question
 * slot or as a whole homework sorted by position in ascending order.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import androidx.annotation.WorkerThread
import com.allalix.hfs.fudao.datasource.channel.db.entities.HomeworkAnswerInfo

@Dao
abstract class HomeworkAnswerDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @WorkerThread
    abstract fun insert(homeworkAnswerInfo: HomeworkAnswerInfo)

    @WorkerThread
    @Update
    abstract fun update(homeworkAnswerInfo: HomeworkAnswerInfo)

    /**
     * A question slot is identified by all four values together; the method returns null when no
     * row matches all of them.
     */
    @WorkerThread
    @Query("SELECT * FROM homeworkinfo WHERE homeworkId=:homeworkId and homeworkType=:homeworkType and position=:position and homeworkQuestionId=:homeworkQuestionId")
    abstract fun findByHomeworkQuestion(
            homeworkId: String,
            homeworkType: Int,
            position: Int,
            homeworkQuestionId: String
    ): HomeworkAnswerInfo?


    @Query("SELECT * FROM homeworkinfo WHERE homeworkId=:homeworkId ORDER BY position ASC")
    abstract fun findByHomeworkId(homeworkId: String): List<HomeworkAnswerInfo>
}
