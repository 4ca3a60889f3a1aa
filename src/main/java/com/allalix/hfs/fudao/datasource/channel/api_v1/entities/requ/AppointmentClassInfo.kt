package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * begin 开始时间
 * period 时长类型 1=45分钟课程 	2=90分钟课程  3=135分钟课程
 */
data class AppointmentClassInfo(
        var begin: Long = System.currentTimeMillis(),
        @Transient var isNewPeriod: Boolean = false, //为真时1、3类课程时长各少5分钟
        var period: Int = 1,
        @Transient var startTimeType: Int = 1 //不参与序列化
) : Serializable {
    /**
     * Duration is in milliseconds. Period 1 gives 45 min (2700000), or 40 min when isNewPeriod.
     * Unknown periods fall back to period 1 values.
     */
    val duration: Long
        get() = when (period) {
            1 -> if (isNewPeriod) 2400000L else 2700000L
            2 -> if (isNewPeriod) 5400000L else 5400000L
            // Period 3 gives 135 min, or 130 min (7800000) when isNewPeriod.
            3 -> if (isNewPeriod) 7800000L else 8100000L
            else -> if (isNewPeriod) 2400000L else 2700000L
        }
}
