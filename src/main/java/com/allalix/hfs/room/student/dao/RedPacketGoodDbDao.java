/*
 * Declares Room queries on red_packet_good_table: two filtered lookups by limitation and goodType,
 * one of which also filters by goodNo, a bulk insert that replaces conflicting rows, and a delete
 * of all rows.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.RedPacketGoodDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>红包卡limitation商品列表</p>
 */
@Dao
public interface RedPacketGoodDbDao {

    @Query("SELECT * FROM red_packet_good_table WHERE limitation=:limitation AND goodType=:goodType")
    @Nullable List<RedPacketGoodDb> findByLimitationAndGoodType(int limitation, int goodType);

    @Query("SELECT * FROM red_packet_good_table WHERE limitation=:limitation AND goodType=:goodType AND goodNo=:goodNo")
    @Nullable List<RedPacketGoodDb> findByLimitationGoodTypeAndGoodNo(int limitation, int goodType, @NotNull String goodNo);

    /**
     * With REPLACE, any existing row that clashes on a unique key is deleted before the new row is
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<RedPacketGoodDb> goods);

    @Query("DELETE FROM red_packet_good_table")
    void deleteAll();

}
