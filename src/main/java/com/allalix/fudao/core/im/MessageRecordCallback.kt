/*
 * Callback returning loaded message records, or an error message string instead.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.data.MessageItem

interface MessageRecordCallback {
    fun onMessagesLoaded(messages: List<MessageItem>)
    fun onError(errorMessage: String)
}
