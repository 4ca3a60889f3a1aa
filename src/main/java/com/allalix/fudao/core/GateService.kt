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
     * Keyed by service enum; putting a key that is already present replaces the old service
     * without notifying it.
     */
    private val services = ConcurrentHashMap<ServiceOuterClass.Service, Service>()
    private val connectManager = ConnectManager(config.app, SocketCallbackHandler(), gateManager)
    private val authSocket: AuthSocket
    private val encoder = GateEncoder(config.config)
    private val packetProcessor = PacketProcessor()
    /**
     * Gson is built only on first use, which is the first gate exception packet.
     */
    private val gsonDelegate = lazy {
        Gson()
    }

    fun start() {
        authSocket.send(encoder.buildLogout())
        connectManager.stop()

    }

    fun disconnect() {
        connectManager.disconnect()
    }

    init {
        packetProcessor.register(41102) { processAuthAck(it) }
        packetProcessor.register(41104) { processHeartbeatAck(it) }
        packetProcessor.register(41106) { processException(it) }
        packetProcessor.register(41107) { processKickout(it) }
        // connectManager must be declared above this block, since its property initializer runs
        // before this init.
        authSocket = connectManager.authSocket()
    }

    fun clearServices() = services.clear()

    fun registerService(key: ServiceOuterClass.Service, service: Service) {
        services[key] = service
        service.init(config, SenderProxy())
    }

    fun unregisterService(key: ServiceOuterClass.Service) {
        services.remove(key)
    }

    /**
     * Each service runs in its own try, so one throwing service does not stop the rest; errors are
     * logged only in debug builds.
     */
    private fun forEachService(work: (Service) -> Unit) =
        services.values.forEach {
            try {
                work(it)
            } catch (t: Exception) {
                if (FDClient.instance.config.isDebug)
                    Log.e("fudao-sdk", "", t)
            }
        }

    private fun dispatchToService(packet: Packet, work: (Service) -> Unit) {
        // Packets whose service number has no registered service are dropped silently.
        val service = services[ServiceOuterClass.Service.forNumber(packet.service)]
        service?.let {
            try {
                work(it)
            } catch (t: Exception) {
                if (FDClient.instance.config.isDebug)
                    Log.e("fudao-sdk", "", t)
            }
        }
    }

    private inner class SocketCallbackHandler : ConnectManager.Callback {
        override fun onReceived(packet: Packet) {
            if (FDClient.instance.config.isDebug)
                debug { "onReceived:${packet.describe()}" }
            // Every incoming packet counts as activity, including those that reach no handler.
            connectManager.markActive()
            // Service 4 packets go to the handlers registered in init; all other numbers go to the
            // matching registered service.
            when (packet.service) {
                4 -> packetProcessor.dispatch(packet)
                else -> dispatchToService(packet) { it.onReceived(packet) }
            }
        }

        override fun onSent(packet: Packet) {
            if (FDClient.instance.config.isDebug)
                debug { "onSent:${packet.describe()}" }
            dispatchToService(packet) { it.onSent(packet) }
        }

        override fun onDisconnected() {
            if (FDClient.instance.config.isDebug)
                debug { "onDisconnected" }
            forEachService { it.onDisconnected() }
        }

        override fun onConnected() {
            if (FDClient.instance.config.isDebug)
                debug { "onConnected" }
            // Only the auth request goes out on connect; services hear authorize() after a
            // successful auth ack.
            authSocket.send(encoder.buildAuth(config.clientInfo()))
        }

        override fun onFailed(packet: Packet) {
            if (FDClient.instance.config.isDebug)
                debug { "onSendFail:${packet.describe()}" }
            dispatchToService(packet) { it.onSendFail(packet) }
        }

        override fun onUnauthorized(packet: Packet) {
            if (FDClient.instance.config.isDebug)
                debug { "onUnauthorized:${packet.describe()}" }
            dispatchToService(packet) { it.onSendFail(packet) }
        }

        override fun onClosed() {
            authSocket.send(encoder.buildHeartbeat())
        }
    }

    inner class SenderProxy : Sender {
        override fun send(packet: Packet) {
            // The socket is looked up on every send rather than held in a field.
            connectManager.authSocket().sendServicePacket(packet)
        }
    }

    private fun processException(packet: Packet) {
        val exception = Behavior.Exception.parseFrom(packet.body as ByteArray)
        FDClient.instance.rtLog?.receiveCmd(cmd = "gateException", content = gson.toJson(exception))
        if (FDClient.instance.config.isDebug)
            debug { "processException:${exception.code},${exception.msg}" }
        when (exception.code) {
            // Each handled code returns early, so only unhandled codes reach the generic log
            // below.
            Behavior.Exception.Code.UnAuth -> {//鉴权无效，通知相应的服务，重新走鉴权
                services[exception.service]?.authorize()
                return
            }
            Behavior.Exception.Code.UnUsable -> {//没有通道可用，通知相应的服务，让其进行重试
                services[exception.service]?.retry()
                return
            }
            else -> Unit
        }
        if (FDClient.instance.config.isDebug)
            debug { "gate其他异常${exception.msg}" }
    }

    // the message is only built, it is not written anywhere
    private inline fun debug(lambda: () -> String) {
        lambda()
    }

    private fun processKickout(packet: Packet) {
        // The connection is stopped before the body is parsed.
        connectManager.stop()
        FDClient.instance.rtLog?.gateKickout()
        val kickout = Behavior.Kickout.parseFrom(packet.body as ByteArray)
        val code = kickout.reason
        var errStr = "被踢出(${code.number})"
        // Posted to the main looper, so the listener runs on the main thread.
        Handler(Looper.getMainLooper()).post {
            messageListener?.invoke(errStr)
        }
    }

    private fun processAuthAck(packet: Packet) {
        val authAck = Behavior.AuthAck.parseFrom(packet.body as ByteArray)

        if (authAck.result == Behavior.AuthAck.AuthResult.Succ) {
            if (FDClient.instance.config.isDebug)
                debug { "auth success" }
            authSocket.markAuthorized()
            if (config.isDebug) {
                connectManager.handler().post {
                    val toast =
                        Toast.makeText(config.app, "gate auth success", Toast.LENGTH_SHORT).also {
                            it.show()
                        }
                }
            }
            FDClient.instance.rtLog?.gateAuthSuccess()
            forEachService { it.authorize() }
        } else {
            if (FDClient.instance.config.isDebug)
                debug { "auth fail:${authAck.msg}" }
            FDClient.instance.rtLog?.gateAuthFailed(authResult = authAck.resultValue,failReason = authAck.msg,accessToken = config.config.token)
            connectManager.stop()
            // This listener call goes through connectManager's handler, not the main looper as in
            // kickout.
            connectManager.handler().post {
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

    var messageListener: ((String) -> Unit)? = null

    private val gson: Gson
        get() {
            return gsonDelegate.value
        }
}
