/*
 * Holds a session id that may be null but defaults to an empty string.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class TaskData(
    val sessionId: String? = ""
) : Serializable
