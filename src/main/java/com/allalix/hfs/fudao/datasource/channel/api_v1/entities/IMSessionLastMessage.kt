/*
 * Holds one chat session's last message as a serializable value with empty-string and zero
 * defaults.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * With every parameter defaulted, Kotlin also generates a no-argument constructor.
 */
data class IMSessionLastMessage(
        val msgId: String = "",
        val sender: String = "",
        val receiver: String = "",
        val content: String = "",
        val msgType: String = "",
        val msgTime: Long = 0
) : Serializable
