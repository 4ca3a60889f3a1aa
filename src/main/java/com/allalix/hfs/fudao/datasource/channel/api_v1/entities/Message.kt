/*
 * Holds one message; every field has a default, so it can be built without arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class Message(
        val id: String = "",
        val sender: String = "",
        val receiver: String = "",
        val content: String = "",
        val time: Long = 0
)
