/*
 * Room row in questionelement pairing a rectangle, given by left, top, right and bottom, with a
 * courseDetailJson string. Equality covers the rectangle and the JSON but not the generated id.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "questionelement")
data class QuestionElement(val left: Int,
                           val top: Int,
                           val right: Int,
                           val bottom: Int,
                           var courseDetailJson: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuestionElement) return false

        return left == other.left
                && top == other.top
                && right == other.right
                && bottom == other.bottom
                && courseDetailJson == other.courseDetailJson
    }

    /**
     * Declared in the body, so it is outside equals, hashCode and toString; the value 0 lets Room
     * assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
