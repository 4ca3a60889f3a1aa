package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

/** The instruction servers given for a class: how many, and their addresses. */
data class MsmFpServer(val count: Int, val servers: List<MsmIpPort>) : Serializable
