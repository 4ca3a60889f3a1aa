/*
 * Starts the addresses one after another in list order, giving each a head start before the next,
 * while earlier attempts keep running; the first completion that is connected wins.
 */
package com.allalix.fudao.tcp.selector

import com.allalix.fudao.tcp.Address
import java.net.Socket
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 分阶段执行的套接字选择器。
 */
open class StageSocketSelector : SocketSelector {

    override fun select(src: List<Address>, connectTimeout: Int, rwTimeout: Int): SocketSelector.Result {
        val threadPool = Executors.newFixedThreadPool(src.size)
        val timeout = connectTimeout / src.size
        val service = ExecutorCompletionService<Socket>(threadPool)
        val callables = createCallables(src, timeout, rwTimeout)
        var consumeTime = 0L
        for (i in callables.indices) {
            val start = System.currentTimeMillis()
            service.submit(callables[i])
            // 最后一次，等待完成。
            val wait = if (i < callables.size - 1) Math.round((timeout.toDouble()) / 2) else connectTimeout - consumeTime
            val future =
                    // 等待最大允许的时间。
                    service.poll(wait + 100, TimeUnit.MILLISECONDS)
            if (future != null) {
                if (future.isDone) {
                    val res = future.get()
                    if (res.isConnected) {
                        threadPool.shutdown()
                        return select(callables, res)
                    }
                }
                // Only rounds where some attempt finished add their time.
                consumeTime += System.currentTimeMillis() - start
            }
        }

        threadPool.shutdown()
        return select(callables, Socket())
    }
}
