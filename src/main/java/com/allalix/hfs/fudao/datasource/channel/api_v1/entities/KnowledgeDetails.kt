/*
 * Serializable mastery summary; levelShow maps the numeric level to a letter grade.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KnowledgeDetails(val studyProportion:Int = 0 ,val province:String = "",val city:String = "",
                        val curLevel:Int = 1 , val knowledge:List<KnowledgeInfoDetail> = emptyList()):Serializable{
    /**
     * 掌握等级
     */
    fun levelShow():String{
        // Levels 1 to 4 give E through B; any other value, including 0 or negatives, gives A.
        return when(curLevel){
            1 -> "E"
            2 -> "D"
            3 -> "C"
            4 -> "B"
            else -> "A"
        }
    }
}
