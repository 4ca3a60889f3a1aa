/*
 * Declares Room queries and writes for psychology test rows in psychology_test_table; Room
 * generates the implementation from these annotations.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.allalix.hfs.room.student.entities.PsychologyTestDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface PsychologyTestDbDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull List<PsychologyTestDb> request);

    /**
     * update and updateItem carry identical annotations, so both rewrite the stored row whose
     * primary key matches the entity.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(@NotNull PsychologyTestDb testItem);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateItem(@NotNull PsychologyTestDb testItem);

    /**
     * Orders by genTime descending, so the largest genTime comes first.
     */
    @Query("SELECT * FROM psychology_test_table ORDER BY genTime DESC")
    @Nullable
    List<PsychologyTestDb> getAll();

    /**
     * Returns every row with the given no; countByNo below counts the same rows without loading
     * them.
     */
    @Query("SELECT * FROM psychology_test_table WHERE psychology_test_table.`no`=:no")
    @Nullable
    List<PsychologyTestDb> getByNo(@NotNull String no);

    @Query("SELECT COUNT(*) FROM psychology_test_table WHERE psychology_test_table.`no`=:no")
    long countByNo(@Nullable String no);

    @Query("SELECT * FROM psychology_test_table WHERE genTime=:genTime")
    @Nullable
    List<PsychologyTestDb> getByGenTime(long genTime);

    @Query("DELETE FROM  psychology_test_table")
    void deleteAll();
}
