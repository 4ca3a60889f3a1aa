/*
 * Serializable lesson record whose defaults make an empty lesson free and practice-enabled.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import java.io.Serializable

data class LessonDetailInfo(
    val lessonId: String ="",
    val isFree: Boolean = true,
    val name: String = "",
    val canDoPractice: Boolean = true


) : Serializable
