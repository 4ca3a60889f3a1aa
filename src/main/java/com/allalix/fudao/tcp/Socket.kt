package com.allalix.fudao.tcp

/**
 * 套接字。
 */
interface Socket {
    /**
     * 连接回调。
     */
    interface ConnectCallback {
        /**
         * 连接成功。
         *
         * @param address 地址。
         */
        fun onConnected(address: Address)

        /**
         * 异常。
         *
         * @param address 地址。
         * *
         * @param e 异常。
         */
        fun onConnectFailed(address: Address, e: Exception)

        /**
         * 多个连接失败（所有的连接失败）。
         *
         * @param failures 失败的连接列表。
         */
        fun onConnectionsFailed(failures: Map<Address, Exception>)

        /**
         * 执行结束。
         */
        fun onFinished()
    }

    /**
     * 传输层回调。
     */
    interface TransportCallback {
        /**
         * 发送完毕。
         *
         * @param packet 包。
         */
        fun onSent(packet: Packet)

        /**
         * 发送失败。
         *
         * @param packet 包。
         */
        fun onFailed(packet: Packet)

        /**
         * 收到包。
         *
         * @param packet 包。
         */
        fun onReceived(packet: Packet)

        /**
         * 关闭。
         */
        fun onClosed()
    }

    /**
     * 是否已连接。
     *
     * @return 结果。
     */
    fun isConnected(): Boolean

    /**
     * 连接。
     *
     * @param address 地址。
     * *
     * @param timeout 超时。
     */
    fun connect(address: Address, timeout: Int)

    /**
     * 批量连接。
     *
     * @param addresses 地址。
     */
    fun connectAll(addresses: List<Address>)

    /**
     * 批量连接。
     *
     * @param addresses 地址。
     * *
     * @param timeout 超时。
     */
    fun connectAll(addresses: List<Address>, timeout: Int)

    /**
     * 断开连接。
     */
    fun disconnect()

    /**
     * 断开连接。
     *
     * @param address 地址。
     */
    fun disconnect(address: Address)

    /**
     * 发送包。
     *
     * @param packet 包。
     */
    fun send(packet: Packet)

    /**
     * 输出。
     */
    fun flush()

    fun shutdown()
}
