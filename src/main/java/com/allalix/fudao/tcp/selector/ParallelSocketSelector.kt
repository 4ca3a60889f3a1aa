/*
 * Tries every address at once, one pool thread each, and returns the first socket that finishes
 * connected; select(tasks, keep) closes the rest and records their errors. If none connects, a
 * fresh Socket matches no task, so winner is null.
 */
package com.allalix.fudao.tcp.selector

import com.allalix.fudao.tcp.Address
import java.net.Socket
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 并行执行的套接字选择器。
 */
open class ParallelSocketSelector : SocketSelector {

    override fun select(src: List<Address>, connectTimeout: Int, rwTimeout: Int): SocketSelector.Result {
        val threadPool = Executors.newFixedThreadPool(src.size)
        val service = ExecutorCompletionService<Socket>(threadPool)
        val callables = createCallables(src, connectTimeout, rwTimeout)
        for (callable in callables) {
            service.submit(callable)
        }
        for (ignored in callables) {
            // A null means no attempt finished within connectTimeout plus 100 ms, so the loop
            // stops waiting.
            val future = service.poll(connectTimeout + 100L, TimeUnit.MILLISECONDS)
                    ?: // 超时了。
                    break
            if (future.isDone) {
                val res = future.get()
                if (res.isConnected) {
                    threadPool.shutdown()
                    return select(callables, res)
                }
            }
        }

        threadPool.shutdown()
        return select(callables, Socket())
    }
}
