/*
 * Room row for each subject, holding its unreviewed count, rank, read flag and exam list text.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "wrong_subject_table")
data class WrongSubjectDb(
    var subject: String?=null,
    var noReview: Int?=null,
    var rank: String?=null,
    var isNewWrongRead: Boolean?=null,
    var examList: String?=null
): Serializable{
    /**
     * Declared outside the constructor, so data-class equality ignores id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
