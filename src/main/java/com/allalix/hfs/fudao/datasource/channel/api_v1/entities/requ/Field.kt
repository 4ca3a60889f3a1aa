/*
 * Every property defaults to an empty string, so Field() needs no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class Field(
    val name: String = "",
    val type: String = "",
    val value: String = ""
) : Serializable
