/*
 * Serializable courseware payload for a class; every constructor field defaults to empty or zero,
 * so an instance can be built without arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClassCoursewareInfo(
        val id: String = "",
        val name: String = "",
        val cards: List<KnowledgePointCard> = emptyList(),
        val coursewareDifficulty: String = "",
        val solutions: List<Solution> = emptyList(),
        val total: Int = 0,
        val categories: List<ExamMethod> = emptyList(),
        val target: List<TargetSummaryInfo> = emptyList(),
        val summary: List<TargetSummaryInfo> = emptyList()
): Serializable {
        /**
         * Declared in the body rather than the constructor, so equals, hashCode, copy and toString
         * ignore it, and it stays mutable.
         */
        var currIndex: Int = 0
}
