/*
 * Room row in table judgeelement that holds one rectangle's edges within the image numbered
 * imageNumber.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Leaving rowId at 0 lets Room generate the key on insert.
 */
@Entity(tableName = "judgeelement")
data class JudgeElement(
        /** 在图片中的位置信息 */
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
        /** 该元素属于的图片 */
        var imageNumber: Int) {
    /** 自增主键 */
    @PrimaryKey(autoGenerate = true)
    var rowId: Long = 0
}
