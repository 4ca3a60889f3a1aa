/*
 * Declares Room operations on the error exercise count table, which is written in batches and read
 * or cleared by a pair of dateType and targetType values.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.ErrorExerciseCountDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface ErrorExerciseCountDao {

    /**
     * Returns one row id per inserted entity, in input order; a clashing row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @NotNull
    List<Long> insertErrorExerciseCounts(@NotNull List<ErrorExerciseCountDb> errorExerciseCounts);

    @Nullable
    @Query("SELECT * FROM error_exercise_count_table WHERE dateType =:type and targetType =:targetsType")
    List<ErrorExerciseCountDb> getErrorExerciseCounts(int type, int targetsType);

    /**
     * Returns how many rows were removed, zero when no row matches both values.
     */
    @Query("DELETE FROM error_exercise_count_table WHERE  dateType =:dateType AND targetType =:targetsType")
    int deleteErrorExerciseCounts(int dateType, int targetsType);


}
