/*
 * Keeps one TCP connection to a gate alive and drives every connect attempt through a main-looper
 * handler. A connect message first checks the network. It then refetches the gate list from
 * GateManager when the last fetch is over a minute old; otherwise it connects to all cached
 * addresses through AuthSocket. The socket callbacks clear the connecting flag and reschedule on
 * failure. The stopped flag makes messages no-ops after stop, and a connectivity receiver forces
 * an immediate connect with a fresh gate fetch whenever the network is available again.
 */
package com.allalix.fudao.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.gson.Gson
import com.allalix.fudao.core.gateping.GateManager
import com.allalix.fudao.tcp.Address
import com.allalix.fudao.tcp.Socket
import com.allalix.fudao.tcp.util.NetUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean

class ConnectManager(private val context: Context, private val callback: Callback, private val gateManager: GateManager) :
        Socket.ConnectCallback {

    private var networkReceiver: NetworkChangeReceiver? = null

    private companion object {
        const val MSG_GATES_LOADED = 0
        const val MSG_CONNECT = 1
        const val MSG_RETRY = 2
        /**
         * 60,000 ms. It serves both as the maximum age of the gate list and as the delay used by
         * delayReconnect.
         */
        const val RECONNECT_INTERVAL_MS = 1 * 60 * 1000
    }
    /**
     * These are the message kinds that may trigger a gate refetch. MSG_GATES_LOADED is left out,
     * so the connect that follows a fetch uses the new list.
     */
    private val reconnectWhats = mutableSetOf<Int>()

    init {
        reconnectWhats.add(MSG_CONNECT)
        reconnectWhats.add(MSG_RETRY)
    }
    private val gson: Gson by lazy {
        Gson()
    }

    private val disposables = CompositeDisposable()
    private var lastGateFetchTime = 0L
    /**
     * True while an attempt or a gate fetch is in flight. handleMessage takes it with
     * compareAndSet; the socket callbacks, the fetch result and the early returns set it back to
     * false.
     */
    private val connecting = AtomicBoolean(false)
    /**
     * When a packet last came in from the gate.
     */
    @Volatile
    private var lastActiveTime = 0L
    private val stopped = AtomicBoolean(false)
    /**
     * Holds the gate addresses from the last successful fetch. Vector methods are synchronized, so
     * the fetch subscriber and the handler can share it.
     */
    private val currAddressList = Vector<Address>()
    val authSocket = AuthSocket(this, callback)

    override fun onConnected(address: Address) {
        "ConnectManager onConnected:$address".d()
        connecting.set(false)
        // Removes every pending connect or retry message, because the connection is now up.
        handler.removeCallbacksAndMessages(null)
        callback.onConnected()

        FDClient.rtLog?.tcpConnectSuccess(gateUrl = address.ip, port = address.tcpPort.toString())
    }

    override fun onConnectFailed(address: Address, error: Exception) {
        "ConnectManager onDisConnected$error".d()
        connecting.set(false)
        // The cached gate list is kept, so unless it is over a minute old the next attempt reuses
        // it.
        scheduleConnect()
        callback.onDisconnected()

        FDClient.rtLog?.tcpDisconnect(gateUrl = error.message ?: "")
    }

    override fun onConnectionsFailed(e: Map<Address, Exception>) {
        e.forEach {
            "ConnectManager onConnectError:${it.value.message}".d()
        }
        connecting.set(false)
        // Zeroing the fetch time makes the next MSG_CONNECT refetch gates, since every cached
        // address just failed.
        lastGateFetchTime = 0

        scheduleConnect()
        if (e.isNotEmpty()) {
            FDClient.rtLog?.tcpConnectFailed(gateUrl = gson.toJson(e))
        }
    }


    override fun onFinished() {
        "ConnectManager onFinished".d()
    }

    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            // Messages that arrive after stop are ignored.
            if (msg == null || stopped.get()) {
                return
            }
            if (msg.what == MSG_RETRY) {
                FDClient.config.debug
            }

            // Only one attempt runs at a time. A message that finds connecting already true is
            // dropped, not requeued.
            if (connecting.compareAndSet(false, true)) {
                if (!NetUtils.isNetworkAvailable(context)) {
                    connecting.set(false)
                    scheduleConnect()
                    return
                } else if (reconnectWhats.contains(msg.what) && (System.currentTimeMillis() - lastGateFetchTime) > RECONNECT_INTERVAL_MS) {
                    fetchGates()
                    return
                }
                // Snapshot the vector atomically before connecting
                @Suppress("UNCHECKED_CAST")
                val addresses = currAddressList.toArray().toList() as List<Address>
                // An empty list means the fetch returned no gates. Zeroing the fetch time makes
                // the next scheduled attempt fetch again.
                if (addresses.isEmpty()) {
                    connecting.set(false)
                    lastGateFetchTime = 0
                    scheduleConnect()
                    return
                }
                // Drops any current connection first; this also clears the authorized flag.
                authSocket.disconnect()
                authSocket.connectAll(addresses)
            }
        }
    }

    fun start() {
        // Because start always calls stop first, repeated start calls never register the receiver
        // twice.
        stop()
        stopped.set(false)
        authSocket.flush()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        networkReceiver = NetworkChangeReceiver()
        context.registerReceiver(networkReceiver, filter)
        // The first attempt runs at once. Since stop zeroed lastGateFetchTime, it begins by
        // fetching gates when the network is up.
        handler.sendEmptyMessage(MSG_CONNECT)
    }

    fun stop() {
        "ConnectManager stop".d()
        stopped.set(true)
        lastGateFetchTime = 0
        // Cancels a pending gate fetch so that its result cannot post MSG_GATES_LOADED after stop.
        disposables.clear()
        handler.removeCallbacksAndMessages(null)
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver)
            networkReceiver = null
        }
        authSocket.disconnect()
        authSocket.shutdown()
        connecting.set(false)
    }

    fun markActive() {
        lastActiveTime = System.currentTimeMillis()
    }

    fun delayReconnect() {
        handler.removeMessages(MSG_CONNECT)
        // Pushes the next connect a full minute out and replaces any pending MSG_CONNECT.
        handler.sendEmptyMessageDelayed(MSG_CONNECT, RECONNECT_INTERVAL_MS.toLong())
    }


    private fun scheduleConnect() {
        "ConnectManager scheduleConnect".d()
        // Keeps at most one pending MSG_CONNECT. The retry waits 3 s when the network is up and 10
        // s when it is not.
        handler.removeMessages(MSG_CONNECT)
        if (NetUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessageDelayed(MSG_CONNECT, 3 * 1000)
        } else {
            handler.sendEmptyMessageDelayed(MSG_CONNECT, 10 * 1000)
        }
    }

    private fun fetchGates() {
        FDClient.config.debug
        // Drops any earlier fetch subscription, so only the newest result updates the list.
        disposables.clear()
        gateManager.gateList.subscribe({ gateInfo ->
            val newAddressList = gateInfo.map {
                Address(it.ip(), it.tcpPort(), it.udpPort())
            }
            currAddressList.clear()
            currAddressList.addAll(newAddressList)
            lastGateFetchTime = System.currentTimeMillis()
            // connecting is released before MSG_GATES_LOADED is posted, so the handler can take it
            // again and connect to the new list.
            connecting.set(false)
            handler.sendEmptyMessage(MSG_GATES_LOADED)
        }, { error ->
            "ConnectManager fetchGates error:${error.message}".d()
            connecting.set(false)
            // lastGateFetchTime is left unchanged and therefore still stale, so the next
            // MSG_CONNECT tries fetching again.
            scheduleConnect()
        }).addTo(disposables)
    }

    /**
     * Receives transport events through AuthSocket, plus plain connected and disconnected notices
     * from this manager.
     */
    interface Callback : AuthSocket.TransportCallback {
        fun onDisconnected()

        fun onConnected()
    }

    inner class NetworkChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (NetUtils.isNetworkAvailable(context)) {
                // The network is available again: force a gate refetch and replace any delayed
                // connect with an immediate one.
                lastGateFetchTime = 0
                handler.removeMessages(MSG_CONNECT)
                handler.sendEmptyMessage(MSG_CONNECT)
            }
        }
    }
}
