/*
 * Declares access to practice_status_table: a replacing insert of one status record, lookups by
 * practice alone or by practice and question together, and a wipe of the whole table.
 * PracticeStatusDbDao_Impl implements it, and LIMIT 1 means getByPracticeAndQuestion yields at
 * most one row.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.PracticeStatusDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface PracticeStatusDbDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull PracticeStatusDb param);

    @Nullable
    @Query("SELECT * FROM practice_status_table WHERE practiceId=:practiceId AND questionId=:questionId LIMIT 1")
    PracticeStatusDb getByPracticeAndQuestion(@NotNull String practiceId,long questionId);

    @Nullable
    @Query("SELECT * FROM practice_status_table WHERE practiceId=:pracId")
    List<PracticeStatusDb> getByPracticeId(@NotNull String pracId);

    @Query("DELETE FROM practice_status_table")
    void deleteAll();
}
