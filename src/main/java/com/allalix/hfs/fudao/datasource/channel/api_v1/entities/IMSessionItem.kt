/*
 * Describes one chat session for a username, with its unread count and last message; only username
 * and unReadSize have no defaults.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class IMSessionItem(var sessionId: String = "",
                         val username: String,
                         var realname: String = "",
                         var avatar: String = "",
                         var unReadSize: Int,
                         var displayName: String = "",
                         var lastMsg: IMSessionLastMessage = IMSessionLastMessage()
) : Serializable
