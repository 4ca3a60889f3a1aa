/*
 * Serializable report record whose formatted answerTime is derived from respondenceTime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.fudaoutil.extensions.domain.formatDate
import java.io.Serializable
import java.util.Date

data class PeacticeReportInfo(
        val id: String = "",
        val name : String = "",
        val type : String = "",
        val respondenceTime: Long = 0,
        val duration : Int  = 0,
        val correctNum : Int =  0,
        val status: Int = 0
) : Serializable{
    /**
     * Declared in the body, so it is computed once at construction and left out of equals,
     * hashCode, toString and copy.
     */
    val answerTime = Date(respondenceTime).formatDate( "yyyy.MM.dd HH:mm")
}
