/*
 * Callbacks for message changes: single additions and updates, batch updates, batch status changes
 * that share one status code, and deletions keyed by server id.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.data.MessageItem

interface OnMessageListener {
    /**
     * 新消息添加
     */
    fun onMessageAdded(message: MessageItem)

    /**
     * 消息更新
     */
    fun onMessageUpdated(message: MessageItem)

    /**
     * 多个消息更新
     */
    fun onMessagesUpdated(messages: List<MessageItem>)


    /**
     * 多条消息状态变化
     */
    fun onMessagesChanged(messages: List<MessageItem>, status: Int)

    /**
     * 消息删除
     */
    fun onMessagesDeleted(serverIds: List<String>)
}
