/*
 * A knowledge point with its star value, subject and related lessons.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class WeakKnowledgePoint(val id: String = "",
                              val name: String = "",
                              val star: Int = 0,
                              val subject: String = "",
                              val relLessons: List<RelLesson> = listOf()) : Serializable{
    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and it starts as false.
     */
    var showLessons: Boolean = false
}
