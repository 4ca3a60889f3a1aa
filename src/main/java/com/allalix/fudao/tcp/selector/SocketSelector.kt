package com.allalix.fudao.tcp.selector

import com.allalix.fudao.tcp.Address
import java.net.Socket

/**
 * 套接字选择器。
 */
interface SocketSelector {

    /**
     * 结果。
     *
     * Primary constructor.
     *
     * @param winner 优胜者。
     * *
     * @param losers 失败者列表。
     */
    class Result(var winner: Pair<Address, Socket>?, val losers: Map<Address, Exception>)

    /**
     * 选择。
     *
     * @param src 地址列表。
     * *
     * @param connectTimeout 连接超时。
     * *
     * @param rwTimeout 读写超时。
     *
     * @return 结果。
     */
    fun select(src: List<Address>, connectTimeout: Int, rwTimeout: Int): Result

    /**
     * 选择。
     *
     * @param tasks 任务。
     * *
     * @param keep 要保存的。
     *
     * @return 结果。
     */
    fun select(tasks: List<SocketCallable>, keep: Socket): SocketSelector.Result {
        val losers: MutableMap<Address, Exception> = mutableMapOf()
        var winner: Pair<Address, Socket>? = null
        for (task in tasks) {
            // This compares by identity, since java.net.Socket keeps Object equality. A fresh
            // Socket() matches no task, so winner stays null.
            if (task.socket == keep) {
                // The winner is the only socket this loop leaves open.
                winner = task.address to task.socket
                continue
            }
            // Tasks still pending or never started have no error and get EmptyException. A
            // repeated address overwrites its earlier entry.
            losers[task.address] = if (task.error != null) task.error!! else EmptyException()
            // 其余的套接字都强制关闭。
            task.close()
        }
        return Result(winner, losers)
    }

    /**
     * 创建任务。
     *
     * @param src 地址列表。
     * *
     * @param connectTimeout 连接超时。
     * *
     * @param rwTimeout 读写超时。
     *
     * @return 任务。
     */
    fun createCallables(src: List<Address>, connectTimeout: Int, rwTimeout: Int): List<SocketCallable> {
        // One task per address, in the same order and with the same timeouts.
        val callables: MutableList<SocketCallable> = ArrayList(src.size)
        for (address in src) {
            callables.add(SocketCallable(address, connectTimeout, rwTimeout))
        }
        return callables
    }
}
