/*
 * Room row for one weak knowledge point, holding its subject, name, score, chance and level.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A null id lets Room generate the key on insert.
 */
@Entity(tableName = "weak_knowledge_point_table")
data class WeakKnowledgePointDb(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var knowledgeId: Int? = null,
    var subject: String? = null,
    var name: String? = null,
    var score: Float? = null,
    var chance: Float? = null,
    var level: Int? = null
) : Serializable
