/*
 * Room entity mapping one rateinfo row: a picture id and time span.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * The caller supplies pageIndex; Room never generates it.
 */
@Entity(tableName = "rateinfo")
data class RateInfo(@PrimaryKey(autoGenerate = false) val pageIndex: Int,
                    var picId: String = "",
                    var startTime: Long = 0,
                    var endTime: Long = 0)
