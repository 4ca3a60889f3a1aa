/*
 * Declares Room access to paper_question_detail_table_v1, which holds per-question rows grouped by
 * paperId and examId and addressable by questionId. Callers can fetch every question of a
 * paper-exam pair, or only those whose isWrong is 1, replace questions in bulk, and rewrite a
 * question's note. deleteByPaperAndExam returns how many rows it removed, and insertAll returns
 * one row id per entity.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.PaperQuestionDetailDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface PaperQuestionDetailDao {

    @Query("SELECT * FROM paper_question_detail_table_v1 WHERE paperId = :paperId AND examId = :examId")
    @Nullable
    public List<PaperQuestionDetailDb> getByPaperAndExam(@NotNull String paperId, @NotNull String examId);

    @Query("SELECT * FROM paper_question_detail_table_v1 WHERE questionId = :questionId")
    @Nullable
    public PaperQuestionDetailDb getByQuestionId(@NotNull String questionId);

    @Query("SELECT * FROM paper_question_detail_table_v1 WHERE paperId = :paperId AND examId = :examId AND isWrong =1")
    @Nullable
    public List<PaperQuestionDetailDb> getWrongByPaperAndExam(@NotNull String paperId, @NotNull String examId);

    @Query("DELETE FROM paper_question_detail_table_v1 WHERE paperId = :paperId AND examId = :examId")
    public int deleteByPaperAndExam(@NotNull String paperId, @NotNull String examId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @NotNull
    public List<Long> insertAll(@NotNull List<PaperQuestionDetailDb> PaperQuestionDetailDb);

    /**
     * Both note columns are overwritten together, so passing null for either one clears that
     * column.
     */
    @Query("UPDATE paper_question_detail_table_v1 SET noteText=:noteText ,notePics =:notePics WHERE questionId=:questionId")
    public void updateNote(@Nullable String noteText, @Nullable String notePics,@NotNull String questionId);

    @Query("DELETE FROM paper_question_detail_table_v1")
    public void deleteAll();


}
