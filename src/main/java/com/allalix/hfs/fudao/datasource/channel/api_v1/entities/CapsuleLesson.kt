/*
 * Serializable lesson record holding an id, name, type label, five boolean flags and two
 * LessonKnowledge lists; every field has a default, so an instance can be built with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CapsuleLesson(
         val id: Long = 0,
         val lessonName: String = "",
         val capsuleType: String = "同步学习胶囊",
         val isPrepared: Boolean = false,
         val isBeforeClass: Boolean = false,
         val isSmartPractice: Boolean = false,
         val isBeforeExam: Boolean = false,
         val isMistake: Boolean = false,
         val kbKnowledges: List<LessonKnowledge> = emptyList(),
         val preKnowledges: List<LessonKnowledge> = emptyList())
    : Serializable
