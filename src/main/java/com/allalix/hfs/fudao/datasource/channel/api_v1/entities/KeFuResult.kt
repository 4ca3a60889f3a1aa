/*
 * Result holder whose fields all default to empty strings or zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class KeFuResult(
    val businessId: String = "",
    val code: Int = 0,
    val message: String = "",
    val number: String = ""
)
