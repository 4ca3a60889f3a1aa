/*
 * Serializable pairing of an integer id with a display name.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

data class ConfigIdName(
        val id: Int,
        val name: String
) : Serializable
