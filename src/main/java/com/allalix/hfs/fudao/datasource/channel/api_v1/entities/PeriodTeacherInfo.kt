/*
 * Serializable pair of an id and a name, neither with a default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodTeacherInfo(
        val id: String,
        val name: String
): Serializable
