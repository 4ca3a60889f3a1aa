/*
 * Room entity for the course table, storing one courseware record with its JSON payload, rotation
 * angle and current index.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "course")
data class CourseWare(
        val courseType: Int,
        val rotateAngle: Float,
        val currentIndex: Int,
        val title: String,
        val originId: String,
        val courseJsonStr: String
) {
    /**
     * With autoGenerate, a courseId of 0 counts as unset, so an insert gets a fresh id from
     * SQLite. An existing id, such as 5, is overwritten when inserted under REPLACE.
     */
    @PrimaryKey(autoGenerate = true)
    var courseId: Int = 0
}
