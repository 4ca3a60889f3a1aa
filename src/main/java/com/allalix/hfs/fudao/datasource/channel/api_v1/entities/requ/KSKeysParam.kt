/*
 * Serializable request that wraps a list of string keys.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class KSKeysParam(
        val keys: List<String>
) : Serializable
