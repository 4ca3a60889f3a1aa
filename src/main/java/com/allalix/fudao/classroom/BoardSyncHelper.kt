/*
 * Pulls whiteboard operations from the server page by page and replays them in order through
 * processBoardOps. startSync queues the work on sendWorker, which marks the sync active, posts
 * onConnected2 through the handler and requests the first page. Each successful page is decoded op
 * by op (Base64, then packet, then BoardOps), and unless it is the final empty page the next page
 * is requested from the last-ops id held in roomCache. Progress, completion (onDisconnected2) and
 * failure (onReconnecting) reach the listener through handler posts. The syncing flag, the stopped
 * flag and processedCount are shared by the worker task, the response callbacks and stop, which
 * sets stopped and disposes outstanding requests.
 */
package com.allalix.fudao.classroom

import android.os.Handler
import android.util.Base64
import android.util.Log
import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.WhiteboardService
import com.allalix.fudao.api.entity.SyncReq
import com.allalix.fudao.api.entity.SyncResp
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.util.NetErrorHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import liveroom.Whiteboard
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

class BoardSyncHelper(private val service: WhiteboardService,
                      private val sendWorker: ExecutorService,
                      private val roomInfo: RoomInfo,
                      private val listener: ClassSession.Listener,
                      private val handler: Handler,
                      private val roomCache: ClassCache,
                      private val compositeDisposable: CompositeDisposable,
                      private val processBoardOps: (Whiteboard.BoardOps) -> Unit) {
    /**
     * Written by the worker task, the response callbacks and setSyncing, and read through
     * isSyncing; volatile so a write on one thread is seen on another without locking.
     */
    @Volatile
    private var syncing = false
    /**
     * Checked before each op in applyOps. stop sets it and the next startSync clears it, so a
     * stopped sync halts between ops, never in the middle of one.
     */
    private var stopped = AtomicBoolean(false)
    /**
     * Ops applied since the last reset; it is both the progress numerator and the base of the
     * progress total.
     */
    private var processedCount = AtomicInteger(0)
    fun setSyncing(syncing: Boolean) {
        this.syncing = syncing
    }

    fun isSyncing() = syncing

    fun startSync(opsId: Int, limit: Int, reset: Boolean) {
        // A shut-down executor would reject submit with an exception, so the call returns without
        // doing anything instead.
        if (sendWorker.isShutdown) {
            return
        }
        sendWorker.submit(Runnable {
            syncing = true
            stopped.set(false)
            handler.post {
                listener.onConnected2()
            }
            YxFudao.instance.clientLogApi?.onBoardSyncStart(opsId)
            fetchBoardOps(opsId, limit, reset)
        })
    }

    fun stop() {
        syncing = false
        stopped.set(true)
        // Disposes every subscription held in the shared container, so a page response still in
        // flight is dropped; the container stays usable for later additions.
        compositeDisposable.clear()
        YxFudao.instance.clientLogApi?.onBoardSyncStop()
    }

    private fun fetchBoardOps(opsId: Int, limit: Int, reset: Boolean) {
        // Only the first request of a sync may reset the counter; follow-up pages pass false, so
        // the count spans every page of one sync.
        if (reset) {
            processedCount.set(0)
        }
        if (YxFudao.instance.debugMode) {
            Log.i("fudao-sdk", "SyncBoard syncBoard opsId == " + opsId + ",limit == " + limit + " ,reset == " + reset + " ,thread == " + Thread.currentThread().name)
        }
        val disposable = service.sync(SyncReq(opsId, limit, roomInfo.sessionId))
                .subscribe({
                    RtApiUmengEvent.reportErrorCode("rt_api_whiteboard_sync", it.code)
                    if (it.code == 0 && it.data != null) {
                        if (YxFudao.instance.debugMode) {
                            Log.i("fudao-sdk", "SyncBoard SyncResponse : last == ${it.data!!.last},remainCount == ${it.data!!.remainCount},opsListSize == ${it.data!!.ops.size}, thread == ${Thread.currentThread().name}")
                        }
                        if (applyOps(it.data!!)) {
                            // The next page starts from the id stored in roomCache, not from
                            // anything in this response. applyOps returns false on completion,
                            // stop or interrupt, and that ends the chain of requests.
                            fetchBoardOps(roomCache.getServerLastOpsId(), limit, false)
                        }
                    } else {
                        syncing = false
                        handler.post {
                            listener.onReconnecting()
                        }
                        YxFudao.instance.clientLogApi?.onBoardSyncFailed(NetErrorHelper.instance.describeResult(it))
                    }
                }, {
                    syncing = false
                    handler.post {
                        listener.onReconnecting()
                    }
                    YxFudao.instance.clientLogApi?.onBoardSyncFailed("-1000,$it")
                })
        disposable.addTo(compositeDisposable)
    }

    private fun applyOps(resp: SyncResp): Boolean {
        val ops = resp.ops
        // Only an empty page flagged last counts as completion. A last page that still carries ops
        // is applied and returns true, so one more request follows.
        if (resp.last && ops.isEmpty()) {
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", "SyncBoard syncCompleted thread == ${Thread.currentThread().name}")
            }
            syncing = false
            handler.post {
                listener.onDisconnected2()
            }
            YxFudao.instance.clientLogApi?.onBoardSyncCompleted()
            return false
        }
        // The total is fixed for this page: with 100 ops already applied, 50 in this page and
        // remainCount 30, total is 180. After the first op the percent shown is 101 / 180 * 100,
        // which rounds to 56.
        val total = processedCount.get() + ops.size + resp.remainCount
        ops.forEach {
            if (stopped.get()) {
                return false
            }
            // Counted before decoding, so an op whose packet or protobuf fails to parse is still
            // included in processedCount.
            processedCount.incrementAndGet()
            val message = string2Packet(it)
            val boardOps: Whiteboard.BoardOps = Whiteboard.BoardOps.parseFrom(message.body as ByteArray)
            processBoardOps(boardOps)
            try {
                // Pauses 10 ms per op, so a 50-op page takes at least 0.5 s. An interrupt clears
                // syncing, keeps the thread's interrupt status and ends the sync.
                Thread.sleep(10)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                syncing = false
                Thread.currentThread().interrupt()
                return false
            }
            if (YxFudao.instance.debugMode) {
                val progress: String = processedCount.toString()
                val percent = (processedCount.toFloat() / total * 100).roundToInt()
                Log.i("fudao-sdk", "ClassTransportImpl work progress == $progress/$total, 百分比： $percent%   thread == ${Thread.currentThread().name}")
            }
            handler.post {
                listener.onPageChanged(processedCount.get(), total)
            }
        }
        return true
    }

    private fun string2Packet(msg: String): Packet {
        if (YxFudao.instance.debugMode) {
            Log.i("fudao-sdk", "ClassSessionImpl string2Packet msg == $msg")
        }
        val buffer: ByteArray = Base64.decode(msg, Base64.NO_WRAP)
        if (YxFudao.instance.debugMode) {
            Log.i("fudao-sdk", "ClassSessionImpl string2Packet buffer size  == ${buffer.size}")
        }
        // Header layout: byte 0 version, byte 1 type, bytes 2 and 3 sequence, bytes 4 to 7 body
        // length, then the body from byte 8.
        require(buffer.size >= 8) { "packet header too short: ${buffer.size}" }
        val packet = Packet()
        packet.version = buffer[0]
        packet.type = buffer[1]
        packet.sequence = NumberUtils.readShort(buffer, 2)
        val length = NumberUtils.readInt(buffer, 4)
        // The declared length must fit in the bytes after the header. A 20-byte buffer allows
        // lengths 0 to 12; with length 12 the body is bytes 8 to 19. Bytes past the declared
        // length are ignored.
        require(length >= 0 && length <= buffer.size - 8) { "invalid packet length: $length, buffer size: ${buffer.size}" }
        packet.length = length
        val buffer2 = ByteArray(length)
        System.arraycopy(buffer, 8, buffer2, 0, buffer2.size)
        packet.body = buffer2
        return packet
    }
}
