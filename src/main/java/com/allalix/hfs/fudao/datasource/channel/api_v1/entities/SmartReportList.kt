/*
 * Pairs a total count with a list of report entries; total is stored separately and isn't derived
 * from the list size.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class SmartReportList(val total:Int = 0,
                           val list:List<SmartReportBean> = emptyList()): Serializable
