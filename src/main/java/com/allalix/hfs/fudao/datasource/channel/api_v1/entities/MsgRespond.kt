/*
 * Serializable value pairing a message id with a limit; both fields have defaults.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class MsgRespond(
        val msgId: String = "",
        val limit: Int = 0) : Serializable
