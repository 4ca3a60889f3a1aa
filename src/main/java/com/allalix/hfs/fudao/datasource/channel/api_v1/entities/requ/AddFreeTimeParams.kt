package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * @param startOffsetMilliseconds : 00:00为基准
 * @param endOffsetMilliseconds :00:00为基准
 */
data class AddFreeTimeParams(val dayOfWeek: Int = 1,
                             val startOffsetMilliseconds: Long = 0L,
                             val endOffsetMilliseconds: Long = 0L,
                             val teacherId: String = "") : Serializable
