/*
 * Serializable wrapper around a single string value, empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Knowledge(
    val value: String = ""
) : Serializable
