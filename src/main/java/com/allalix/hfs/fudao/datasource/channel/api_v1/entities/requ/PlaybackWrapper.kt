/*
 * Serializable request body holding a list of session ids, empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class PlaybackWrapper(
        val sessionIds: List<String> = emptyList()
) : Serializable
