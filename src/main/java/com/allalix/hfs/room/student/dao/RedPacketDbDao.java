/*
 * Declares queries on red_packet_table as a Room DAO, whose implementation Room builds from these
 * annotations; inserts and updates replace rows on conflict.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.allalix.hfs.room.student.entities.RedPacketDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface RedPacketDbDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull List<RedPacketDb> entities);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(@NotNull RedPacketDb... entities);

    @Query("DELETE FROM red_packet_table")
    void deleteAll();

    /**
     * Returns a row for couponId whose roleType is 0 or 2, whose useStatus equals the argument,
     * with expireTill strictly after and availableStartTime strictly before the given values, or
     * null when none match.
     */
    @Query("SELECT * FROM red_packet_table WHERE couponId=:couponId AND roleType IN (0,2) AND useStatus=:useStatus AND expireTill>:expireTill AND availableStartTime<:availableStartTime")
    @Nullable
    RedPacketDb findAvailable(@NotNull String couponId, int useStatus, long expireTill, long availableStartTime);

    @Query("SELECT * FROM red_packet_table WHERE couponId=:couponId")
    @Nullable
    RedPacketDb findByCouponId(@NotNull String couponId);
}
