package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** The answer of credits/records: one batch of credit records and how many there are in all. */
data class CreditRecordTotal(
        val records: List<CreditRecord> = emptyList(),
        val total: Int = 0
) : Serializable
