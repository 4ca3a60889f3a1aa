/*
 * Wraps a list of CapsuleQuestion entries; when omitted it is empty, never null.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class CommitData(
        val questions: List<CapsuleQuestion> = emptyList()
): Serializable
