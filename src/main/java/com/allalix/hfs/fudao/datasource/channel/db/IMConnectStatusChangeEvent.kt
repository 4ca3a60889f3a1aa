/*
 * Event carrying the IM connection state: 1 for connected, 2 for disconnected.
 */
package com.allalix.hfs.fudao.datasource.channel.db

class IMConnectStatusChangeEvent(val value: Int) {
    companion object {
        val connected = IMConnectStatusChangeEvent(1)
        val disconnected = IMConnectStatusChangeEvent(2)
    }
}
