/*
 * Serializable parameters: a name plus integer grade and subject codes, all required.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderFreeParam(
        val name: String,
        val grade: Int,
        val subject: Int
) : Serializable
