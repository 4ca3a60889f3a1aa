/*
 * One serializable report entry with a name, id, answer time, status and type; defaults are empty
 * text, zero time and status 3.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class SmartReportBean(val name:String = "",
                           val id:String = "",
                           val respondenceTime:Long =0L,//作答时间
                           val status:Int = 3,
                           val type:String = ""
                           ):Serializable
