/*
 * Models one question record; every constructor field has a default, so it can be built with no
 * arguments, and Serializable lets it go through java.io serialization.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class QuestionsBean(val elite: Int = 0,
                         val description: List<KbLatex> = emptyList(),
                         var type: String = "",
                         val comment: List<KbLatex> = emptyList(),
                         val difficulty: Float = 0f,
                         val period: String = "",
                         val subject: String = "",
                         val ctime: String = "",
                         val from: String = "",
                         val year: Int = 0,
                         val refer_times: Int = 0,
                         val id: Long = 0,
                         val score: Float = 0f,
                         val blocks: BlocksBean = BlocksBean(),
                         val knowledges: List<KnowledgesBeanX> = emptyList()) : Serializable {
    /**
     * Being declared in the body, this flag and title are left out of equals, hashCode, toString
     * and copy, and copy resets both to their defaults.
     */
    var isNewAdded: Boolean = false
    var title: String = ""
}
