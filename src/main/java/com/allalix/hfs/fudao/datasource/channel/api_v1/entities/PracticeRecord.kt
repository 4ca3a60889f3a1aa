/*
 * Wraps a list of practise record entries, empty by default, as a Serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PracticeRecord(
        val list: List<PractiseRecordInfo> = listOf()
) : Serializable
