package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class SubLink(
        val id: String,
        val name: String,
        val contents: List<Content> = emptyList()
) : Serializable {
    /**
     * Body properties are left out of equals, hashCode, copy and toString.
     */
    var index: Int = 0
    var secondIndex: Int = 0
    var range: SerializableIntRange = SerializableIntRange(-1, -1)

}
