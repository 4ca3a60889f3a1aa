/*
 * Holds an optional online status number, which is null when omitted.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class OnlineStatusData(
        val onlineStatus: Int? = null
) : Serializable
