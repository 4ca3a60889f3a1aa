/*
 * Describes one section with its contents, order, stage, type and station.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 环节计数
 */
data class SubLink(
        val id: String = "",
        val name: String = "",
        val contents: List<Content> = emptyList(),
        val sequence: Int = 0,
        val studyStage: Int = 0,
        val type: String = "",
        val station: String = ""
) : Serializable {
    /**
     * index, secondIndex and range sit outside the constructor, so equals, hashCode, toString and
     * copy ignore them.
     */
    var index: Int = 0
    var secondIndex: Int = 0
    /**
     * Starts as (-1, -1) until assigned.
     */
    var range: SerializableIntRange = SerializableIntRange(-1, -1)

}
