/*
 * Serializable pairing of a string grade id gid with its name.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

data class GradeInfo(
        val gid: String,
        val name: String
) : Serializable
