/*
 * Callback reporting either the loaded session list or an error message.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.data.SessionItem

interface LoadSessionCallback {
    fun onSessionsLoaded(sessions: List<SessionItem>)
    fun onError(errorMessage: String)
}
