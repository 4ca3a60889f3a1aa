/*
 * Serializable study summary whose current level can be shown as a single letter.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2.entities

import java.io.Serializable

data class StudyDatumV2(val studyProportion: Int = -1,
                          val province: String = "",
                          val city: String = "",
                          val curLevel: Int = 1,
                          val knowledges: List<KnowledgeV2> = listOf(),
) : Serializable {

    /**
     * Levels 1 to 4 map to E through B; any other value, including 0 or 5, gives A.
     */
    fun levelShow(): String {
        return when (curLevel) {
            1 -> "E"
            2 -> "D"
            3 -> "C"
            4 -> "B"
            else -> "A"
        }
    }
}
