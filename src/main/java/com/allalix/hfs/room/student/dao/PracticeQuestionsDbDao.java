/*
 * Declares the Room operations on practice_questions_table: clearing it, inserting with replace on
 * a key collision, deleting given entities, and fetching rows by practice id or by practice and
 * question id.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.PracticeQuestionsDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface PracticeQuestionsDbDao {

    @Query("DELETE FROM practice_questions_table")
    void deleteAll();

    /**
     * REPLACE swaps out a row that collides on a key instead of failing, and Room returns one row
     * id per inserted element.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @NotNull
    List<Long> insertAll(@NotNull List<PracticeQuestionsDb> praQuestions);

    @Delete
    void deleteList(@NotNull List<PracticeQuestionsDb> praQuestions);

    @Query("SELECT * FROM practice_questions_table WHERE practiceId=:practiceId")
    @Nullable
    List<PracticeQuestionsDb> getByPracticeId(@NotNull String practiceId);

    @Query("SELECT * FROM practice_questions_table WHERE practiceId=:practiceId And questionId=:questionId")
    @Nullable
    List<PracticeQuestionsDb> getByPracticeIdAndQuestionId(@NotNull String practiceId, long questionId);

}
