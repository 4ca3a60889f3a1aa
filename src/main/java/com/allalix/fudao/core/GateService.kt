/*
 * Routes traffic between one gate connection and a set of registered services. ConnectManager
 * reports socket events to the inner callback handler. Received packets with service number 4 go
 * to PacketProcessor's registered handlers, and other packets go to the service registered under
 * their number. Services send through SenderProxy. Each connect sends an auth packet, and its
 * acknowledgement either marks the socket authorized or stops the connection and reports a message
 * through messageListener.
 */
package com.allalix.fudao.core

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.allalix.fudao.core.gateping.GateManager
import com.allalix.fudao.tcp.Packet

import gate.Behavior

import gen.ServiceOuterClass

import java.util.concurrent.ConcurrentHashMap

class GateService(
    val config: FDClientConfig,
    gateManager: GateManager
) {
    /**
     * Registering a second service under the same key replaces the first without calling anything
     * on the old one.
     */
    private val services = ConcurrentHashMap<ServiceOuterClass.Service, Service>()
    private val connectManager = ConnectManager(config.context, SocketCallbackHandler(), gateManager)
    private val authSocket: AuthSocket
    private val encoder = GateEncoder(config.userInfo)
    private val packetProcessor = PacketProcessor()
    /**
     * Gson is built only on first use, through the gson getter at the end of the class.
     */
    private val gsonDelegate = lazy {
        Gson()
    }

    fun start() {
        connectManager.start()
    }

    /**
     * Logout is handed to the auth socket before the connection manager is stopped.
     */
    fun disconnect() {
        authSocket.send(encoder.buildLogout())
        connectManager.stop()

    }

    /**
     * This block runs after the property initializers above, so connectManager already exists when
     * authSocket is read from it.
     */
    init {
        packetProcessor.register(41102) { processAuthAck(it) }
        packetProcessor.register(41104) { processHeartbeatAck(it) }
        packetProcessor.register(41106) { processException(it) }
        packetProcessor.register(41107) { processKickout(it) }
        authSocket = connectManager.authSocket
    }

    fun clearServices() = services.clear()

    /**
     * init runs after the map insert, so dispatch can already reach the service while it is being
     * initialized.
     */
    fun registerService(key: ServiceOuterClass.Service, service: Service) {
        services[key] = service
        service.init(config, SenderProxy())
    }

    fun unregisterService(key: ServiceOuterClass.Service) {
        services.remove(key)
    }

    /**
     * Catching per service lets the remaining services still run when one throws. The exception is
     * only logged when debug is on.
     */
    private fun forEachService(work: (Service) -> Unit) =
        services.values.forEach {
            try {
                work(it)
            } catch (t: Exception) {
                if (FDClient.config.debug)
                    Log.e("fudao-sdk", "", t)
            }
        }

    private fun dispatchToService(packet: Packet, work: (Service) -> Unit) {
        // forNumber yields null for an unknown number, so such packets are dropped silently, like
        // packets for an unregistered key.
        val service = services[ServiceOuterClass.Service.forNumber(packet.service)]
        service?.let {
            try {
                work(it)
            } catch (t: Exception) {
                if (FDClient.config.debug)
                    Log.e("fudao-sdk", "", t)
            }
        }
    }

    private inner class SocketCallbackHandler : ConnectManager.Callback {
        override fun onReceived(packet: Packet) {
            if (FDClient.config.debug)
                debug { "onReceived:${packet.describePacket()}" }
            // Every received packet, whatever its service, refreshes the activity mark before it
            // is dispatched.
            connectManager.markActive()
            // For example, service 4 goes to packetProcessor, while service 7 goes to onReply of
            // the service registered under forNumber(7).
            when (packet.service) {
                4 -> packetProcessor.dispatch(packet)
                else -> dispatchToService(packet) { it.onReply(packet) }
            }
        }

        override fun onSent(packet: Packet) {
            if (FDClient.config.debug)
                debug { "onSent:${packet.describePacket()}" }
            dispatchToService(packet) { it.onPacket(packet) }
        }

        override fun onDisconnected() {
            if (FDClient.config.debug)
                debug { "onDisconnected" }
            forEachService { it.start() }
        }

        override fun onConnected() {
            if (FDClient.config.debug)
                debug { "onConnected" }
            // The ack to this auth packet arrives later as a gate reply handled by processAuthAck.
            authSocket.send(encoder.buildAuth(config.buildClientInfo()))
        }

        override fun onFailed(packet: Packet) {
            if (FDClient.config.debug)
                debug { "onSendFail:${packet.describePacket()}" }
            dispatchToService(packet) { it.parsePacket(packet) }
        }

        override fun onUnauthorized(packet: Packet) {
            if (FDClient.config.debug)
                debug { "onUnauthorized:${packet.describePacket()}" }
            dispatchToService(packet) { it.parsePacket(packet) }
        }

        override fun onClosed() {
            authSocket.send(encoder.buildHeartbeat())
        }
    }

    inner class SenderProxy : Sender {
        override fun send(packet: Packet) {
            connectManager.authSocket.dispatch(packet)
        }
    }

    private fun processException(packet: Packet) {
        // The body is cast to ByteArray, so a body of any other type throws here.
        val exception = Behavior.Exception.parseFrom(packet.body as ByteArray)
        FDClient.rtLog?.receiveCmd(cmd = "gateException", info = gson.toJson(exception))
        if (FDClient.config.debug)
            debug { "processException:${exception.code},${exception.msg}" }
        // UnAuth and UnUsable return after notifying the named service, and only other codes reach
        // the message below.
        when (exception.code) {
            Behavior.Exception.Code.UnAuth -> {//鉴权无效，通知相应的服务，重新走鉴权
                services[exception.service]?.stop()
                return
            }
            Behavior.Exception.Code.UnUsable -> {//没有通道可用，通知相应的服务，让其进行重试
                services[exception.service]?.reset()
                return
            }
            else -> Unit
        }
        if (FDClient.config.debug)
            debug { "gate其他异常${exception.msg}" }
    }

    // the message is only built, it is not written anywhere
    private inline fun debug(lambda: () -> String) {
        lambda()
    }

    private fun processKickout(packet: Packet) {
        // Stopping first means the connection is already stopped even if parsing the body throws.
        connectManager.stop()
        FDClient.rtLog?.gateKickout()
        val kickout = Behavior.Kickout.parseFrom(packet.body as ByteArray)
        val code = kickout.reason
        var errStr = "被踢出(${code.number})"
        // For example, a reason whose number is 3 produces 被踢出(3), delivered on the main looper.
        Handler(Looper.getMainLooper()).post {
            messageListener?.invoke(errStr)
        }
    }

    private fun processAuthAck(packet: Packet) {
        val authAck = Behavior.AuthAck.parseFrom(packet.body as ByteArray)

        // On success, the socket is marked authorized before each service's stop() runs. On
        // failure, the connection stops and the listener is called on connectManager's handler.
        if (authAck.result == Behavior.AuthAck.AuthResult.Succ) {
            if (FDClient.config.debug)
                debug { "auth success" }
            authSocket.markAuthorized()
            if (config.debug) {
                connectManager.handler.post {
                    val toast =
                        Toast.makeText(config.context, "gate auth success", Toast.LENGTH_SHORT).also {
                            it.show()
                        }
                }
            }
            FDClient.rtLog?.gateAuthSuccess()
            forEachService { it.stop() }
        } else {
            if (FDClient.config.debug)
                debug { "auth fail:${authAck.msg}" }
            FDClient.rtLog?.gateAuthFailed(code = authAck.resultValue, msg = authAck.msg, token = config.userInfo.token)
            connectManager.stop()
            connectManager.handler.post {
                messageListener?.let { it ->
                    val errStr = "gate auth fail:${authAck.msg}"
                    it(errStr)
                }
            }
        }
    }

    private fun processHeartbeatAck(packet: Packet) {
        //心跳响应
    }

    /**
     * This receives the kickout and auth-failure messages. While it is null, those messages are
     * discarded.
     */
    var messageListener: ((String) -> Unit)? = null

    private val gson: Gson
        get() {
            return gsonDelegate.value
        }
}
