/*
 * Declares the Room operations on intelligent_exercise_count_table: a replacing bulk insert, plus
 * a query and a delete filtered by the same dateType and targetType pair.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.IntelligentExerciseCountDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface IntelligentExerciseCountDao {

    /**
     * A conflicting row is replaced, not rejected; the returned row ids follow input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @NotNull
    public List<Long> insertAll(@NotNull List<IntelligentExerciseCountDb> dataList);

    @Query("SELECT * FROM intelligent_exercise_count_table WHERE dateType = :dateTypeParameter AND targetType = :targetTypeParameter")
    @Nullable
    public List<IntelligentExerciseCountDb> queryByDateAndTarget(int dateTypeParameter, int targetTypeParameter);

    /**
     * Returns the count of deleted rows, which is 0 when no row matches.
     */
    @Query("DELETE FROM intelligent_exercise_count_table WHERE dateType = :dateTypeParameter AND targetType =:targetTypeParameter")
    public int deleteByDateAndTarget(int dateTypeParameter, int targetTypeParameter);

}
