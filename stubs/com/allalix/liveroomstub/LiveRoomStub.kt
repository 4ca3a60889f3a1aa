// Stand-in for the tutoring classroom's gate server (the live-room TCP service the classroom SDK
// connects to), which can't be had: a local TCP server that speaks the same framing (8-byte header:
// service byte, group byte, 16-bit type, 32-bit body length, big-endian; then the protobuf body) and
// answers what the client sends: the gate's sign-in and heartbeat, the IM service's sign-in,
// sign-out and messages; live-room packets are passed on to the other connections.
package com.allalix.liveroomstub

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every packet it gets is recorded in [received]. Answers (service/group/type):
 * gate 4/1/101 auth -> 4/1/102 auth ack (success), 4/1/103 heartbeat -> 4/1/104, 4/1/105 logout ->
 * closes the connection; IM 3/1/100 auth -> 3/1/101 ack (success), 3/1/102 cancel auth -> 3/1/103
 * (success), 3/2/1 message -> 3/2/2 response (success, with a server message id); live room
 * (service 2) -> the same packet to every other connection.
 */
class LiveRoomStub {

    /** One packet as the stand-in got it. */
    class Received(val service: Int, val group: Int, val type: Int, val body: ByteArray)

    private var server: ServerSocket? = null
    private val connections = Collections.synchronizedList(mutableListOf<Connection>())
    private val receivedList = Collections.synchronizedList(mutableListOf<Received>())
    private val serverMsgIds = AtomicInteger()

    val received: List<Received>
        get() = synchronized(receivedList) { receivedList.toList() }

    /** Starts on a free port of the loopback address and returns the port; the host is "127.0.0.1". */
    fun start(): Int {
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        this.server = server
        Thread({
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: IOException) { break }
                val connection = Connection(socket)
                connections.add(connection)
                Thread(connection::serve, "liveroom-stub-connection").apply { isDaemon = true }.start()
            }
        }, "liveroom-stub-accept").apply { isDaemon = true }.start()
        return server.localPort
    }

    fun stop() {
        server?.close()
        server = null
        synchronized(connections) { connections.toList() }.forEach { it.close() }
    }

    /** Sends a packet to every connection, as the server does for another client's op. */
    fun sendToAll(service: Int, group: Int, type: Int, body: ByteArray) =
            synchronized(connections) { connections.toList() }.forEach { it.send(service, group, type, body) }

    private inner class Connection(val socket: Socket) {
        private val output = DataOutputStream(socket.getOutputStream())

        fun serve() {
            val input = DataInputStream(socket.getInputStream())
            try {
                while (true) {
                    val service = input.readByte().toInt()
                    val group = input.readByte().toInt()
                    val type = input.readShort().toInt()
                    val body = ByteArray(input.readInt()).also { input.readFully(it) }
                    receivedList.add(Received(service, group, type, body))
                    if (!answer(service, group, type, body)) break
                }
            } catch (e: IOException) {
                // the client went away
            } finally {
                close()
            }
        }

        /** Answers one packet; false ends the connection. */
        private fun answer(service: Int, group: Int, type: Int, body: ByteArray): Boolean {
            when (service) {
                4 -> when (type) {
                    gate.Base.Type.BH_Auth_VALUE -> send(4, 1, gate.Base.Type.BH_AuthAck_VALUE, gate.Behavior.AuthAck.newBuilder()
                            .setResult(gate.Behavior.AuthAck.AuthResult.Succ).build().toByteArray())
                    gate.Base.Type.BH_Heartbeat_VALUE -> send(4, 1, gate.Base.Type.BH_HeartbeatAck_VALUE, ByteArray(0))
                    gate.Base.Type.BH_Logout_VALUE -> return false
                }
                3 -> when (type) {
                    im.Base.Type.CTR_Auth_VALUE -> send(3, 1, im.Base.Type.CTR_AuthAck_VALUE, im.Control.AuthAck.newBuilder()
                            .setResult(im.Control.AuthAck.Result.Succ).build().toByteArray())
                    im.Base.Type.CTR_CancelAuth_VALUE -> send(3, 1, im.Base.Type.CTR_CancelAuthAck_VALUE, im.Control.CancelAuthAck.newBuilder()
                            .setRes(success()).build().toByteArray())
                    im.Base.Type.Msg_Item_VALUE -> {
                        val item = im.Message.MsgItem.parseFrom(body)
                        send(3, 2, im.Base.Type.Msg_Resp_VALUE, im.Message.MsgResp.newBuilder().setRes(success())
                                .setServerMsgID("s-" + serverMsgIds.incrementAndGet()).setClientMsgID(item.clientMsgID)
                                .setTimestamp((System.currentTimeMillis() / 1000).toInt()).build().toByteArray())
                    }
                }
                2 -> synchronized(connections) { connections.filter { it !== this } }.forEach { it.send(service, group, type, body) }
            }
            return true
        }

        private fun success() = im.Message.ResultResp.newBuilder().setResult(im.Message.ResultResp.Result.SUCC).build()

        fun send(service: Int, group: Int, type: Int, body: ByteArray) {
            try {
                synchronized(output) {
                    output.writeByte(service)
                    output.writeByte(group)
                    output.writeShort(type)
                    output.writeInt(body.size)
                    output.write(body)
                    output.flush()
                }
            } catch (e: IOException) {
                close()
            }
        }

        fun close() {
            connections.remove(this)
            try { socket.close() } catch (e: IOException) { }
        }
    }
}
