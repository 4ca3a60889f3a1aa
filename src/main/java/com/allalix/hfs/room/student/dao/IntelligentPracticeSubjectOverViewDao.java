/*
 * Declares the Room data-access contract for intelligent_practice_subject_over_view_table: read
 * every row, bulk-insert rows with replacement on key conflict, and clear the table, with the
 * implementing class supplying the SQL execution.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.IntelligentPracticeSubjectOverViewDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface IntelligentPracticeSubjectOverViewDao {

    @Query("SELECT * FROM intelligent_practice_subject_over_view_table")
    @Nullable
    public List<IntelligentPracticeSubjectOverViewDb> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @NotNull
    public List<Long> insertAll(@NotNull List<IntelligentPracticeSubjectOverViewDb> dataList);

    @Query("DELETE FROM intelligent_practice_subject_over_view_table")
    public void deleteAll();
}
