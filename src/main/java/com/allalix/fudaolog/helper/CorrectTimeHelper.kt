/*
 * Estimates the difference between a server's clock and the device clock over UDP. startSync
 * starts a SendThread, which sets awaitingReply, starts a ReceiveThread and sends 8 bytes holding
 * the device's current millis. The reply's first 8 bytes echo that value and the next 8 hold
 * server time. applyResponse turns the pair into timeOffset and clears awaitingReply, which ends
 * the receive loop. All of this runs on worker threads and shares one socket created in init, so
 * the two flags are volatile for callers that read them.
 */
package com.allalix.fudaolog.helper

import com.allalix.network.BaseUrl
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.UnknownHostException
import java.nio.Buffer
import java.nio.ByteBuffer

object CorrectTimeHelper {
    private const val TAG = "TimeCorrectionHelper"

    /**
     * Stays null if DatagramSocket() throws. Sending is then skipped, and the receive loop clears
     * awaitingReply and exits.
     */
    private var socket: DatagramSocket?=null

    @Volatile
    private var awaitingReply = false

    @Volatile
    private var timeOffset = 0L

    init {
        try {
            socket = DatagramSocket()
        } catch (e: SocketException) {
            e.printStackTrace()

        }
    }

    private fun buildRequest(): ByteArray {
        val clientTime = System.currentTimeMillis()
        // ByteBuffer writes big-endian, so the server must read the first 8 bytes as a big-endian
        // long.
        return encodeLong(clientTime)
    }

    fun startSync() {
        SendThread().start()
    }

    private fun readClientTime(data: ByteArray): Long {
        val clientTime = readLong(data, 0, 8)
        return clientTime
    }

    private fun readServerTime(data: ByteArray): Long {
        val serverTime = readLong(data, 8, 8)
        return serverTime
    }

    private fun applyResponse(data: ByteArray) {
        val requestTime = readClientTime(data)
        val responseTime = readServerTime(data)
        awaitingReply = false

        // Server time minus the echoed client time. The round trip is not subtracted, so network
        // delay adds to the result.
        var offset = responseTime - requestTime
        var finalOffset = 0L
        // only adopt offsets that are negative or larger than 500 ms
        if (finalOffset > offset || 500 < offset) {
            finalOffset = offset
        }

        timeOffset = finalOffset
    }

    fun getTimeOffset() = timeOffset

    /**
     * 接收服务器返回的数据的线程
     */
    private class ReceiveThread : Thread() {
        override fun run() {
            super.run()
            // Stops after the first reply handled, because applyResponse clears the flag. After an
            // IOException the flag stays true, so the loop blocks in receive again.
            while (awaitingReply) {
                var packet: DatagramPacket? = null
                val data = ByteArray(16)
                packet = DatagramPacket(data, data.size)
                try {
                    if(socket!=null){
                        socket?.receive(packet)
                        applyResponse(data)
                    }else{
                        awaitingReply = false
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 请求服务器的线程
     */
    private class SendThread : Thread() {
        override fun run() {
            super.run()
            // Set before the receiver starts; otherwise its loop could see false and exit before
            // the reply arrives.
            awaitingReply = true
            ReceiveThread().start()
            val sendBuf = buildRequest()
            try {
                // Where the backend stand-in is set (allalix.backend.url), the request goes to its host.
                val serverHost = BaseUrl.backend()?.host() ?: if (LogConfig.testMode) {
                    LogConfig.TEST_NTP_HOST
                } else {
                    LogConfig.NTP_HOST
                }
                val request: DatagramPacket? = DatagramPacket(
                    sendBuf, sendBuf.size, InetAddress.getByName(serverHost), if (LogConfig.testMode) {
                        LogConfig.TEST_NTP_PORT
                    } else {
                        LogConfig.NTP_PORT
                    }
                )
                socket?.send(request)
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 从[offset]开始从[bytes]中读取一个long[length]字节
     */
    private fun readLong(bytes: ByteArray, offset: Int, length: Int): Long {
        // Copies length bytes starting at offset into an 8-byte buffer. With fewer than 8 bytes,
        // reading the long fails with a buffer underflow.
        val resultBuffer = ByteBuffer.allocate(8)
            .put(bytes, offset, length)
        (resultBuffer as Buffer).flip()
        return resultBuffer.long
    }

    private fun encodeLong(long: Long): ByteArray {
        ByteBuffer.allocate(8).also {
            // An absolute put leaves position untouched, and array() returns the whole 8-byte
            // backing array.
            it.putLong(0, long)
            return it.array()
        }
    }
}
