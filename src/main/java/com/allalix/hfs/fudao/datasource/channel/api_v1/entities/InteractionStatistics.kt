/*
 * Holds two serializable lists of PraiseAndCount entries, teacher praises and student rewards,
 * each defaulting to an empty list when omitted.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class InteractionStatistics(
    val teacherPraises: List<PraiseAndCount> = emptyList(),
    val studentRewards: List<PraiseAndCount> = emptyList()
) : Serializable
