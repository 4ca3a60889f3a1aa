/*
 * Defines a Room entity for rows of red_packet_table, keyed by couponId, and implements
 * Serializable so whole rows can go through Java serialization.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * All columns except couponId are nullable and default to null, so absent values are stored as
 * NULL, while couponId defaults to an empty string.
 */
@Entity(tableName = "red_packet_table")
data class RedPacketDb(
        @PrimaryKey
        var couponId: String = "",
        var type: Int? = null,
        var goodType: Int? = null,
        var goodNo: String? = null,
        var goodName: String? = null,
        var discountType: Int? = null,
        var discountValue: Float? = null,
        var expireTill: Long? = null,
        var receiveTime: Long? = null,
        var roleType: Int? = null,
        var useStatus: Int? = null,
        var till: Long? = null,
        var duration: String? = null,
        var subject: Int? = null,
        var goods: String? = null,
        var restrictType: Int? = null,
        var restrictValue: Float? = null,
        var availableStartTime: Long? = null
) : Serializable
