package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** One credit gained or spent: what for, when (epoch milliseconds) and how many credits (spent ones below 0). */
data class CreditRecord(
        val remark: String = "",
        val time: Long = 0,
        val credit: Int = 0
) : Serializable
