/*
 * Tries addresses one by one in list order and keeps the first that connects.
 */
package com.allalix.fudao.tcp.selector

import com.allalix.fudao.tcp.Address
import java.net.Socket

/**
 * 串行执行的套接字选择器。
 */
class SerialSocketSelector : SocketSelector {
    override fun select(src: List<Address>, connectTimeout: Int, rwTimeout: Int): SocketSelector.Result {
        // 3000 ms over 3 addresses gives 1000 ms each; an empty list divides by zero.
        val callables = createCallables(src, connectTimeout / src.size, rwTimeout)
        for (callable in callables) {
            callable.call()
            if (callable.socket.isConnected) {
                return select(callables, callable.socket)
            }
        }

        return select(callables, Socket())
    }
}
