/*
 * Callback for a session that was created or refreshed.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.data.SessionItem

interface OnSessionChangeListener {
    fun onSessionUpdated(session: SessionItem)
}
