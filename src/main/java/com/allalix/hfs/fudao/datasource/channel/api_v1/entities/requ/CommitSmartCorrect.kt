/*
 * Wraps SmartCorrect entries in the question field, which defaults to an empty list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class CommitSmartCorrect(
        val question: List<SmartCorrect> = emptyList()
): Serializable
