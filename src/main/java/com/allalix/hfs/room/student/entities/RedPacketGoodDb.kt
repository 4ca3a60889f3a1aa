/*
 * Defines a Room entity for red_packet_good_table; couponId is not the key, so several rows may
 * share one couponId.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Every constructor field is nullable, and Room fills in id on insert while it is null.
 */
@Entity(tableName = "red_packet_good_table")
data class RedPacketGoodDb(
        var couponId: String? = null,
        var limitation: Int? = null,
        var goodType: Int? = null,
        var goodNo: String? = null,
        var goodName: String? = null
) : Serializable {
    /**
     * Auto-generated row id; kept out of equals, hashCode and toString.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
}
