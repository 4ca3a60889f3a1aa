/*
 * Serializable goal summary of target and completed counts, progress, and knowledge-point lists
 * keyed by String, all defaulting to zero or empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class LearningGoalDetail(
        val targetCount: Int = 0,
        val completeCount: Int = 0,

        val progress: Int = 0,

        val knowledgePoints: Map<String, ArrayList<String>> = emptyMap()) : Serializable
