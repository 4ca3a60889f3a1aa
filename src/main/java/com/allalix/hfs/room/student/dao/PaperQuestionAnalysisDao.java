/*
 * Declares Room access to paper_question_analysis_table_v2, whose rows are looked up by a paperId
 * and examId pair. The lookup returns null when no row matches, insert replaces a conflicting row,
 * updateQuestionStat changes only questionStatUnlocked, and deleteByPaperId clears a paper's rows
 * across all exams.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.PaperQuestionAnalysisDb;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface PaperQuestionAnalysisDao {

    @Query("SELECT * FROM paper_question_analysis_table_v2 WHERE paperId = :paperId AND examId = :examId")
    @Nullable
    public PaperQuestionAnalysisDb getByPaperAndExam(@NotNull String paperId, @NotNull String examId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(@NotNull PaperQuestionAnalysisDb data);

    @Query("UPDATE paper_question_analysis_table_v2 SET questionStatUnlocked=:stat WHERE paperId=:paperId AND examId=:examId")
    public void updateQuestionStat(int stat, @NotNull String paperId, @NotNull String examId);

    @Query("DELETE FROM paper_question_analysis_table_v2 WHERE paperId= :paperId")
    public void deleteByPaperId(@NotNull String paperId);

}
