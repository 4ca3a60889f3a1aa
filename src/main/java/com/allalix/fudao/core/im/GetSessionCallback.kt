/*
 * Receives the result of loading a session: either the loaded session or an error message.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.data.SessionItem

interface GetSessionCallback {
    /**
     * 会话加载完成
     */
    fun onSessionLoaded(session: SessionItem)

    /**
     * 会话加载失败
     */
    fun onSessionError(error: String)
}
