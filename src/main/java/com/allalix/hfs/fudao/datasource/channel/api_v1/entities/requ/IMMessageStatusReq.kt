/*
 * Serializable request that carries a list of message ids as strings.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class IMMessageStatusReq(
        val msgIds: List<String>
) : Serializable
