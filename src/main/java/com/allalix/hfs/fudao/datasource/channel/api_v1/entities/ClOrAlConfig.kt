/*
 * Serializable holder of one integer, after, which defaults to 120.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClOrAlConfig(
        val after: Int = 120
) : Serializable
