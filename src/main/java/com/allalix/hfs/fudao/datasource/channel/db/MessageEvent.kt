/*
 * Wraps one LocalMessage as an event; equality follows the message's.
 */
package com.allalix.hfs.fudao.datasource.channel.db

data class MessageEvent(
    val message: LocalMessage
)
