/*
 * Serializable wrapper around a single string id, empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class BossCardId(
        val id: String = ""
) : Serializable
