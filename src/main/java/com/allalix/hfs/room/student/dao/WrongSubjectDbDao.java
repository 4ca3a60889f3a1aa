/*
 * Declares the Room queries for wrong_subject_table: a replace-on-conflict batch insert, lookups
 * by subject with or without the isNewWrongRead flag, an update of one row, reading every row and
 * deleting all of them. Method parameters fill the :subject and :isNewWrongRead placeholders.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.allalix.hfs.room.student.entities.WrongSubjectDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface WrongSubjectDbDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<WrongSubjectDb> wrongSubjectDbList);

    @Query("SELECT * FROM wrong_subject_table WHERE subject=:subject LIMIT 1 ")
    @Nullable
    WrongSubjectDb findBySubject(@NotNull String subject);

    /**
     * The query has no LIMIT, but a single entity is returned even if more rows match.
     */
    @Query("SELECT * FROM wrong_subject_table WHERE subject=:subject AND isNewWrongRead=:isNewWrongRead")
    @Nullable
    WrongSubjectDb findBySubjectAndIsNewWrongRead(@NotNull String subject, boolean isNewWrongRead);

    @Update
    void update(@NotNull WrongSubjectDb wrongSubjectDb);

    @Query("SELECT * FROM wrong_subject_table")
    @Nullable
    List<WrongSubjectDb> getAll();

    @Query("DELETE  FROM wrong_subject_table")
    void deleteAll();

}
