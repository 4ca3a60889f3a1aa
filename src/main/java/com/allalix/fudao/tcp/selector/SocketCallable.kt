/*
 * Opens one TCP connection to an address when run; the Socket exists from construction so
 * selectors can match the winner by identity and close the others.
 */
package com.allalix.fudao.tcp.selector

import com.allalix.fudao.tcp.Address
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Callable

/**
 * 套接字任务。
 *
 * Primary constructor.
 *
 * @param address 地址。
 * *
 * @param connectTimeout 连接超时。
 * *
 * @param rwTimeout 读写超时。
 */
open class SocketCallable(val address: Address, val connectTimeout: Int, val rwTimeout: Int) : Callable<Socket> {
    val socket: Socket = Socket()
    var error: Exception? = null

    /**
     * 关闭。
     */
    fun close() {
        try {
            socket.close()
        } catch (ignored: Exception) {
        }
    }

    /**
     * 结果。
     *
     * @return 结果。
     */
    override fun call(): Socket {
        try {
            socket.tcpNoDelay = true
            socket.setSoTimeout(rwTimeout)
            // A linger of 10 seconds makes close wait up to that long for unsent data.
            socket.setSoLinger(true, 10)
            socket.connect(InetSocketAddress(address.ip, address.tcpPort), connectTimeout)
        } catch (e: IOException) {
            // Only IOException is kept; callers detect failure by checking isConnected on the
            // returned socket.
            error = e
            try {
                socket.close()
            } catch (ignored: IOException) {
            }

        }

        return socket
    }
}
