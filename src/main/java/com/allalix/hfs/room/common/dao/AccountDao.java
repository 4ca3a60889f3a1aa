/*
 * Declares the account operations. Both inserts upsert on userId, the two updates touch only
 * existing rows, lookups go by userId or by the newest time, and two deletes are provided.
 */
package com.allalix.hfs.room.common.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.allalix.hfs.room.common.entities.AccountDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface AccountDao {
    /**
     * On a userId clash the old row is replaced instead of the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<AccountDb> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull AccountDb accountDb);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateOrReplace(@NotNull AccountDb accountDb);

    @Update
    void update(@NotNull AccountDb accountDb);

    @Nullable
    @Query("SELECT * FROM account_table where userId=:uid")
    AccountDb findByUserId(@NotNull String uid);

    @Nullable
    @Query("SELECT * FROM account_table ORDER BY time DESC")
    List<AccountDb> findAll();

    /**
     * Rows with NULL time sort last under DESC, so one comes back only when no row has a time.
     */
    @Nullable
    @Query("SELECT * FROM account_table ORDER BY time DESC LIMIT 1")
    AccountDb findLatest();

    @Query("DELETE FROM account_table")
    void deleteAll();

    @Query("DELETE FROM account_table WHERE userId=:uid")
    void deleteByUserId(@NotNull String uid);
}
