/*
 * Serializable error report pairing a required list of integers with an optional description.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class ErrorReport(val errReportPoints: List<Int>,
                       val errReportDescription: String = "") : Serializable
