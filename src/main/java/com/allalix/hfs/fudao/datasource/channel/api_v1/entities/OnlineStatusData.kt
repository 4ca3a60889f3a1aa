/*
 * Serializable holder whose onlineStatus defaults to null, so readers must null-check it.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OnlineStatusData(
        val onlineStatus: SelfOnlineStatus? = null
): Serializable
