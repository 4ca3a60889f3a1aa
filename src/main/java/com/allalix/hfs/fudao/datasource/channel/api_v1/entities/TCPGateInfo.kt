/*
 * Serializable value holding a gate id and two address strings, all defaulting to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TCPGateInfo(
        val gateId: String = "",
        val address: String = "",
        val audioAddr: String = ""
        ) : Serializable
