/*
 * Immutable, serializable holder of a type string and two integer totals, all defaulted.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodChangeData(
        val type: String = "",
        val totalPeriod: Int = 0,
        val mount: Int = 0
) : Serializable
