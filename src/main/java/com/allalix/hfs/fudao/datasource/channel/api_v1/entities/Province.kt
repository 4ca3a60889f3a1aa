/*
 * Serializable region record; every field has a default, so a no-argument instance works.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Province(
    val id: String = "",
    val lid: Int = 0,
    val name: String = "",
    val parentId: Int = 0,
    val type: Int = 0
) : Serializable
