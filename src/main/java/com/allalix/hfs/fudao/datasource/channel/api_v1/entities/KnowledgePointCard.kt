/*
 * Holds one serializable knowledge-point card; every constructor field has a default, so a card
 * can be built with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 知识点卡片
 * Knowledge Card
 */
data class KnowledgePointCard(
        val id: String = "",// 卡片id
        val title: String = "",
        val text: String = "",
        val image: String = "",
        val key: String = "",
        val type: Int = 1
) : Serializable {
    /**
     * Being declared in the body, index and listIndex start at 0 and are left out of equals,
     * hashCode, toString and copy.
     */
    var index: Int = 0
    var listIndex: Int = 0
}
