/*
 * Declares Room access to practice_answers_table, whose answers are filtered by practice id
 * together with a question id or a score. getByPracticeIdAndScore needs an exact float match,
 * while getByPracticeIdBelowScore uses strict less-than, so passing 5 excludes answers that scored
 * exactly 5.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.PracticeAnswersDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface PracticeAnswersDbDao {

    @Query("SELECT * FROM practice_answers_table WHERE practiceId =:praId AND questionId =:quesId")
    @Nullable
    public List<PracticeAnswersDb> getByPracticeIdAndQuestionId(@NotNull String praId, long quesId);

    @Query("SELECT * FROM practice_answers_table WHERE practiceId=:praId")
    @Nullable
    public List<PracticeAnswersDb> getByPracticeId(@NotNull String praId);

    @Query("SELECT * FROM practice_answers_table WHERE practiceId =:praId AND SCORE =:score")
    @NotNull
    public List<PracticeAnswersDb> getByPracticeIdAndScore(@NotNull String praId, float score);

    @Query("SELECT * FROM practice_answers_table WHERE practiceId =:praId AND SCORE <:score")
    @NotNull
    public List<PracticeAnswersDb> getByPracticeIdBelowScore(@NotNull String praId, float score);


    /**
     * A key that appears twice in the list replaces the earlier row, so the later entity wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(@NotNull List<PracticeAnswersDb> answersDbs);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(@NotNull PracticeAnswersDb data);

    /**
     * Removes the rows whose primary keys match the given entities, and an entity with no matching
     * row is passed over without error.
     */
    @Delete
    public void delete(@NotNull List<PracticeAnswersDb> logDbs);

    @Query("DELETE FROM practice_answers_table")
    public void deleteAll();
}
