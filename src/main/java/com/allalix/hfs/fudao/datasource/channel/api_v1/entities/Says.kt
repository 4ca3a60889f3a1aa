package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Serializable pair of a saying and its author.
 */
data class Says(val say: String, val author: String) : Serializable
