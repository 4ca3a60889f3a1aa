/*
 * ARouter service contract for messaging. It covers connection and login state, unread counts per
 * lesson or overall, marking read, notifications and building chat Intents.
 */
package com.allalix.fudao.api.message

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider

interface MessageApi : IProvider {

    /**
     * 获取未读条数
     */
    fun getMessageCount(lessonId: String): Int

    fun setNotifyEnabled(value: Boolean)

    /**
     * 标记已读
     */
    fun markRead(lessonId: String)

    /**
     * 退出登录
     */
    fun disconnect()

    /**
     * 去聊天页面
     */
    fun newChatIntent(context: Context, from: String, to: String): Intent

    fun isConnected(): Boolean

    fun setForeground(foreground: Boolean)
    fun clearUnread()
    /**
     * Takes no lesson id, unlike getMessageCount.
     */
    fun getUnreadCount(): Int
    fun isLoggedIn(): Boolean
}
