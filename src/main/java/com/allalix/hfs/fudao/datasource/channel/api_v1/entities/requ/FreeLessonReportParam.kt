/*
 * Groups report data; every property has a default, so nested objects are built without arguments
 * and the list starts empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class FreeLessonReportParam(
    val suggestion: String = "",
    val learningBehavior: LearningBehavior = LearningBehavior(),
    val knowledgePoints: List<KnowledgePointDegree> = emptyList(),
    val lessonComprehensive: LessonComprehensive = LessonComprehensive()
): Serializable
