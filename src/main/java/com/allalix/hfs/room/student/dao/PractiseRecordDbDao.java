/*
 * Declares access to practise_record_table: a varargs insert that replaces conflicting rows,
 * lookup and deletion by practiseType, deletion by subject, lookup by practiceId, and clearing the
 * whole table.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.PractiseRecordDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface PractiseRecordDbDao {

    /**
     * Several records can be passed in one call, and each one that clashes on a unique key
     * replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull PractiseRecordDb... param);

    @Nullable
    @Query("SELECT * FROM practise_record_table WHERE practiseType=:type")
    List<PractiseRecordDb> getByType(int type);

    @Query("DELETE FROM practise_record_table WHERE practiseType=:type")
    void deleteByType(int type);

    /**
     * Removes only the rows of that subject whose practiseType is 1; records of other types with
     * the same subject remain.
     */
    @Query("DELETE FROM practise_record_table WHERE SUBJECT=:subject AND practiseType=1")
    void deleteBySubject(int subject);

    @Nullable
    @Query("SELECT * FROM practise_record_table WHERE practiceId=:practiseID")
    List<PractiseRecordDb> getByPracticeId(@NotNull String practiseID);

    @Query("DELETE FROM practise_record_table")
    void deleteAll();
}
