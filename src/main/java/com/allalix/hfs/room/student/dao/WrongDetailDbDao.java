/*
 * Declares the Room access for wrong_detail_table_v1. Lookups filter by subject combined with
 * master, semester name, exam id, exam time, question id or paper id. Two COUNT queries cover the
 * same kind of filters, and bulk insert, update and delete operate on lists. master is passed as
 * an int and matched by equality, and examTime as a long. The single-entity lookups return null
 * when no row matches.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.allalix.hfs.room.student.entities.WrongDetailDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface WrongDetailDbDao {

    @Query("SELECT * FROM wrong_detail_table_v1 WHERE subject=:subject")
    @Nullable
    public List<WrongDetailDb> getBySubject(@NotNull String subject);

    @Query("SELECT * FROM wrong_detail_table_v1 WHERE subject=:subject AND master=:master")
    @Nullable
    public List<WrongDetailDb> getBySubjectAndMaster(@NotNull String subject, int master);

    /**
     * COUNT(*) always yields one row, so when nothing matches the result is 0, not null.
     */
    @Query("SELECT COUNT(*) FROM wrong_detail_table_v1 WHERE semesterName=:semesterName AND subject=:subject AND master=:master")
    @Nullable
    public Long countBySemesterSubjectMaster(@NotNull String semesterName, @NotNull String subject, int master);

    @Query("SELECT COUNT(*) FROM wrong_detail_table_v1 WHERE examId=:examId AND subject=:subject AND master=:master")
    @Nullable
    public Long countByExamSubjectMaster(@NotNull String examId, @NotNull String subject, int master);


    /**
     * MASTER in upper case still names the master column, because SQLite column names are
     * case-insensitive.
     */
    @Query("SELECT * FROM wrong_detail_table_v1 WHERE subject=:subject AND MASTER=:master AND semesterName=:semesterName")
    @Nullable
    public List<WrongDetailDb> getBySubjectMasterSemester(@NotNull String subject,int master, @NotNull String semesterName);

    @Query("SELECT * FROM wrong_detail_table_v1 WHERE examTime=:examTime AND subject=:subject AND master=:master")
    @Nullable
    public List<WrongDetailDb> getByExamTime(long examTime, @NotNull String subject, int master);

    @Query("SELECT * FROM wrong_detail_table_v1 WHERE examId=:examId AND subject=:subject AND master=:master")
    @Nullable
    public List<WrongDetailDb> getByExamSubjectMaster(@NotNull String examId, @NotNull String subject, int master);

    /**
     * Returns one entity. If several rows share the question id, only one of them comes back.
     */
    @Query("SELECT * FROM wrong_detail_table_v1 WHERE questionId=:quesId")
    @Nullable
    public WrongDetailDb getByQuestionId(@NotNull String quesId);

    @Query("SELECT * FROM wrong_detail_table_v1 WHERE paperId=:paperId")
    @Nullable
    public List<WrongDetailDb> getByPaperId(@NotNull String paperId);

    @Query("SELECT * FROM wrong_detail_table_v1 WHERE subject=:subject AND questionId=:quesId")
    @Nullable
    public WrongDetailDb getBySubjectAndQuestionId(@NotNull String subject, @NotNull String quesId);

    @Query("DELETE FROM wrong_detail_table_v1")
    public void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(@NotNull List<WrongDetailDb> dbList);

    /**
     * Rows are matched by primary key. REPLACE resolves a constraint clash during the update by
     * replacing the clashing row instead of failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void updateAll(@NotNull List<WrongDetailDb> dbList);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void update(@NotNull WrongDetailDb dbList);

    /**
     * Removes the listed entities by primary key. An entity with no matching row deletes nothing.
     */
    @Delete
    public void deleteList(@NotNull List<WrongDetailDb> dbList);

}
