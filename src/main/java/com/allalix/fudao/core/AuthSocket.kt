/*
 * Wraps a blocking socket so that dispatched packets are written only after the caller has marked
 * the session authorized; until then they are handed to onUnauthorized. The wrapper registers
 * itself as both the connect and the transport callback of the inner socket, and forwards each
 * event to the callbacks it was given. Every connect and disconnect path here clears the flag, so
 * markAuthorized must be called again after each new connection.
 */
package com.allalix.fudao.core

import com.allalix.fudao.tcp.Address
import com.allalix.fudao.tcp.BioSocket
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.Socket
import com.allalix.fudao.tcp.selector.StageSocketSelector

/**
 * 封装socket，解决只有在tcp连接成功且登录成功之后才能发送数据的问题
 */
class AuthSocket(private val connectCallback: Socket.ConnectCallback,
                 private val transportCallback: TransportCallback) : Socket, Socket.ConnectCallback, Socket.TransportCallback {
    /**
     * Each Socket override in this class delegates to this inner socket.
     */
    val socket: Socket
    /**
     * Volatile so that a write made on one thread is seen by dispatch running on another.
     */
    @Volatile
    private var authorized = false
    init {
        // Passing this wrapper as both callbacks lets it reset the flag on failure before
        // forwarding the event.
        socket = BioSocket.Builder()
                .selector(StageSocketSelector())
                .connectCallback(this)
                .transportCallback(this)
                .heartbeatInterval(30_000)
                .rwTimeout(60_000)
                .build()
    }

    /** Callback method on connecting failed. */
    override fun onConnectFailed(address: Address, error: Exception) {
        // A failed connection leaves the session unauthorized before the caller is told about it.
        authorized = false
        connectCallback.onConnectFailed(address, error)
    }

    override fun disconnect(address: Address) {
        authorized = false
        socket.disconnect(address)
    }

    fun markAuthorized() {
        authorized = true
    }

    /**
     * Disconnect immediately.
     */
    override fun disconnect() {
        authorized = false
        socket.disconnect()
    }

    /**
     * Flush entire cached data.
     */
    override fun flush() {
        socket.flush()
    }

    /**
     * Tells whether this connection is still alive.
     *
     */
    override fun isConnected(): Boolean {
            return socket.isConnected()
        }

    /**
     * Shutdown this client.
     */
    override fun shutdown() {
        socket.shutdown()
    }

    /**
     * send writes straight through whatever the flag says; only dispatch checks authorization.
     */
    override fun send(packet: Packet) {
        socket.send(packet)
    }

    /**
     * With the flag false the packet is not written. It is handed to onUnauthorized, so the
     * callback decides what becomes of it.
     */
    fun dispatch(packet: Packet) {
        if (authorized) {
            socket.send(packet)
        } else {
            transportCallback.onUnauthorized(packet)
        }
    }

    /**
     * Clearing the flag before connecting means a new connection never inherits the previous
     * session's authorization.
     */
    override fun connect(address: Address, timeout: Int) {
        authorized = false
        socket.connect(address, timeout)
    }

    override fun connectAll(addresses: List<Address>) {
        authorized = false
        socket.connectAll(addresses)
    }

    override fun connectAll(addresses: List<Address>, timeout: Int) {
        authorized = false
        socket.connectAll(addresses, timeout)
    }

    /**
     * A successful connection does not set the flag; only markAuthorized does.
     */
    override fun onConnected(address: Address) {
        connectCallback.onConnected(address)
    }

    override fun onConnectionsFailed(e: Map<Address, Exception>) {
        connectCallback.onConnectionsFailed(e)
    }

    override fun onFinished() {
        connectCallback.onFinished()
    }

    override fun onReceived(packet: Packet) {
        transportCallback.onReceived(packet)
    }

    override fun onClosed() {
        transportCallback.onClosed()
    }

    override fun onSent(packet: Packet) {
        transportCallback.onSent(packet)
    }

    override fun onFailed(packet: Packet) {
        transportCallback.onFailed(packet)
    }

    /**
     * Adds a single hook for packets dispatched before authorization.
     */
    interface TransportCallback : Socket.TransportCallback {
        fun onUnauthorized(packet: Packet): Unit
    }
}
