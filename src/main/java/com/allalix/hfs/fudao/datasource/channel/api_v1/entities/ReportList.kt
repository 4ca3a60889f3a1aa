/*
 * Serializable report count plus report entries, both defaulting to zero or empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

public data class ReportList(
    /* 报告总数量 */
    val total: Int = 0,
    val list: List<PeacticeReportInfo> = emptyList()
) : Serializable
