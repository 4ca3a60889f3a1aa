/*
 * Callbacks for the four IM connection states.
 */
package com.allalix.fudao.core.im

interface OnIMConnectionStatusListener {
    fun onConnecting()

    fun onDisconnected()

    fun onConnectFailed()

    fun onConnected()
}
