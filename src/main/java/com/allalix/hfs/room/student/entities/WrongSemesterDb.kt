/*
 * Room row holding wrong and review counts for each subject and name.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "wrong_semester_table")
data class WrongSemesterDb(
    var subject: String? = null,
    var name: String? = null,
    var wrongNum: Int? = null,
    var reviewNum: Int? = null
) : Serializable {
    /**
     * This is a body property, so id is left out of equals, hashCode and copy.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
