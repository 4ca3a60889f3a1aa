/*
 * Callback reporting read messages as MessageItem objects, or an error message.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.data.MessageItem

interface MessageReadStatusCallback {
    fun onMessagesRead(msgServerIds: List<MessageItem>)
    fun onError(errorMessage: String)
}
