/*
 * Room entity keyed by practiseId storing a duration, an answer list and a flag; also
 * Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.TypeConverters
import java.io.Serializable

@Entity(tableName = "recommendanswerinfo", primaryKeys = ["practiseId"])
@TypeConverters(AnswerInfoConverters::class)
data class RecommendAnswerInfo(var practiseId: String = "",
                               var duration: Long = 0,
                               var answerInfo: List<CommitAnswerInfo> = emptyList(),
                               var commitToCommented: Boolean = false,) : Serializable
