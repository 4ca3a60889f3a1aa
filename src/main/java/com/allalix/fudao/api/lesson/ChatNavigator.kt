/*
 * Callback that shows a chat screen for a given user.
 */
package com.allalix.fudao.api.lesson

interface ChatNavigator {
    fun showChatScreen(username: String, displayName: String)
}
