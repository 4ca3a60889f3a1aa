/*
 * Declares the Room access for wrong_semester_table. Callers can list one subject's rows, fetch
 * the row with a given subject and name, clear the table, bulk insert with replacement on a key
 * clash, and update a single row.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.allalix.hfs.room.student.entities.WrongSemesterDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface WrongSemesterDbDao {

    @Query("SELECT * FROM wrong_semester_table WHERE subject=:subject")
    @Nullable
    public List<WrongSemesterDb> getBySubject(@NotNull String subject);

    @Query("SELECT * FROM wrong_semester_table WHERE subject=:subject AND name=:name")
    @Nullable
    public WrongSemesterDb getBySubjectAndName(@NotNull String subject, @NotNull String name);

    @Query("DELETE FROM wrong_semester_table")
    public void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(@NotNull List<WrongSemesterDb> dbList);

    /**
     * With no conflict strategy given, a constraint clash aborts this update instead of replacing,
     * unlike insertAll.
     */
    @Update
    public void update(@NotNull WrongSemesterDb semesterDb);
}
