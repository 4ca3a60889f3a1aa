/*
 * Declares the Room operations on exercise_result_count_table: a bulk insert that replaces
 * conflicting rows, plus a lookup and a removal filtered by dateType and targetType.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.ExerciseResultCountDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface ExerciseResultCountDao {

    /**
     * Conflicting rows are replaced instead of failing; returns the row ids in input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @NotNull
    public List<Long> insertAll(@NotNull List<ExerciseResultCountDb> dataList);

    @Query("SELECT * FROM exercise_result_count_table WHERE dateType =:dateType and targetType =:targetType")
    @Nullable
    public List<ExerciseResultCountDb> queryByDateAndTarget(int dateType, int targetType);

    /**
     * Returns how many rows were removed.
     */
    @Query("DELETE FROM exercise_result_count_table WHERE  dateType =:dateTypeParameter AND targetType =:targetTypeParameter")
    public int deleteByDateAndTarget(int dateTypeParameter, int targetTypeParameter);

}
