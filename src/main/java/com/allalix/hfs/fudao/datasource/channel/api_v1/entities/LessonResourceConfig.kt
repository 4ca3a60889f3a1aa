/*
 * Serializable grouping of lesson resource settings into primary, middle and high school lists,
 * each empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class LessonResourceConfig(val primarySchool: List<LessonResourceInfo> = emptyList(),
                                    val middleSchool: List<LessonResourceInfo> = emptyList(),
                                    val highSchool: List<LessonResourceInfo> = emptyList()

) : Serializable
