/*
 * Serializable pairing of an Int type with a count.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Omitting count gives 1.
 */
data class PraiseAndCount(val type: Int, val count: Int = 1) : Serializable
