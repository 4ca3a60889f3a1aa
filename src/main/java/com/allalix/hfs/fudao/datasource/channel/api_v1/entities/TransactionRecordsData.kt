/*
 * Holds transaction records with a total and a remaining value, each defaulting to zero or empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TransactionRecordsData(
    val remainValue: Int = 0,
    val records: List<TransactionRecord> = emptyList(),
    val total: Int = 0
) : Serializable
