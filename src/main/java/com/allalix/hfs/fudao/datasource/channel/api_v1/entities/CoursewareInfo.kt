/*
 * Serializable courseware of knowledge points and categories; all fields default to empty,
 * allowing a no-argument instance.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CoursewareInfo(
        val id: String = "",
        val name: String = "",
        val knowledgePoints: List<KnowledgePoint> = listOf(),
        val categories: List<ExamMethod> = listOf()
) : Serializable
