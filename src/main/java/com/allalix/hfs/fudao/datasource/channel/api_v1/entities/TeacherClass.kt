/*
 * Serializable teacher list with class-hour counters and a level code, plus a derived total.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TeacherClass(val teachers: List<Teacher> = emptyList(),//	老师列表
                        val remainValue	: Int = 0, //	负责老师剩余课时
                        val freezeValue	: Int=0,//	负责老师排课课时
                        val afterSale: Int = 0,
                        val level : Int = 0//负责老师级别,高级:0,特级:1
) : Serializable {
    /**
     * Sums remaining, scheduled and after-sale hours; for example, 10, 4 and 1 give 15.
     */
    val totalPeriod: Int
        get() = remainValue + freezeValue + afterSale
}
