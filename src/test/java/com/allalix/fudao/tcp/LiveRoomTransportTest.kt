/*
 * Checks one round trip over the TCP transport against a local live-room stub: a BioSocket built
 * with a stage selector and two callbacks connects to the stub's port, sends a gate sign-in
 * packet, and the test reads what came back. The callbacks run off the test thread, so each
 * outcome lands in a blocking queue that the test polls with a ten-second limit, and the socket
 * and stub are held so tearDown can close both.
 */
package com.allalix.fudao.tcp

import com.allalix.fudao.tcp.selector.StageSocketSelector
import com.allalix.liveroomstub.LiveRoomStub
import gate.Base
import gate.Behavior
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import scheduling.Room
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class LiveRoomTransportTest {

    private val stub = LiveRoomStub()
    /**
     * onSent and onReceived feed separate queues, so the test can tell its own outgoing packet
     * from the server's answer.
     */
    private val sent = LinkedBlockingQueue<Packet>()
    private val received = LinkedBlockingQueue<Packet>()
    /**
     * Kept only for tearDown; stays null if the test fails before build, and then only the stub is
     * stopped.
     */
    private var socket: Socket? = null

    @After
    fun tearDown() {
        socket?.shutdown()
        socket?.disconnect()
        stub.stop()
    }

    /**
     * The gate sign-in goes out framed as the server reads it and its answer comes back to
     * onReceived (not onSent), parsed by its own message class.
     */
    @Test
    fun signInGoesOutAndItsAnswerComesBackAsReceived() {
        // start returns the port the stub listens on, used both for the connect address and for
        // checking which address connected.
        val port = stub.start()
        val connected = LinkedBlockingQueue<Address>()
        val socket = BioSocket.Builder()
                .selector(StageSocketSelector())
                .connectCallback(object : Socket.ConnectCallback {
                    override fun onConnected(address: Address) { connected.add(address) }
                    override fun onConnectFailed(address: Address, e: Exception) {}
                    override fun onConnectionsFailed(failures: Map<Address, Exception>) {}
                    override fun onFinished() {}
                })
                .transportCallback(object : Socket.TransportCallback {
                    override fun onSent(packet: Packet) { sent.add(packet) }
                    override fun onFailed(packet: Packet) {}
                    override fun onReceived(packet: Packet) { received.add(packet) }
                    override fun onClosed() {}
                })
                .build()
        this.socket = socket
        // The timeout is 5000 ms; with a single address onConnected hands it back, and the poll's
        // !! turns a missed callback within ten seconds into a failure.
        socket.connectAll(listOf(Address("127.0.0.1", port)), 5_000)
        assertEquals(port, connected.poll(10, TimeUnit.SECONDS)!!.tcpPort)

        val clientInfo = Room.ClientInfo.newBuilder().setDevice(Room.Device.AndroidPhone).setDeviceId("d-1").build()
        // The body goes out as a protobuf message but comes back as bytes, hence parseFrom on
        // answer.body as ByteArray below.
        socket.send(Packet(4, 1, Base.Type.BH_Auth_VALUE).apply {
            body = Behavior.Auth.newBuilder().setToken("t-1").setClientInfo(clientInfo).build()
        })

        assertEquals(Base.Type.BH_Auth_VALUE, sent.poll(10, TimeUnit.SECONDS)!!.type)
        val answer = received.poll(10, TimeUnit.SECONDS)!!
        // The answer keeps the request's service 4 and group 1 and carries the AuthAck type.
        assertEquals(listOf(4, 1, Base.Type.BH_AuthAck_VALUE), listOf(answer.service, answer.group, answer.type))
        assertEquals(Behavior.AuthAck.AuthResult.Succ, Behavior.AuthAck.parseFrom(answer.body as ByteArray).result)
        // single() also checks the stub got exactly one packet, whose body is parsed back to
        // confirm the token and device id arrived intact.
        val auth = Behavior.Auth.parseFrom(stub.received.single().body)
        assertEquals("t-1", auth.token)
        assertEquals("d-1", auth.clientInfo.deviceId)
    }
}
