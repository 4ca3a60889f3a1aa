/*
 * Replays a classroom's whiteboard history by fetching it page by page from the whiteboard sync
 * service and applying each operation in order. startSync moves the work onto the send worker,
 * which requests a page. handleResult passes the page to applySyncResponse, which decodes each
 * base64 packet into BoardOps, hands it to processBoardOps and posts progress. It then requests
 * the next page, starting at the cache's server last ops id. Paging ends when the server returns
 * last with no ops, on an error, or when stopSync sets the stop flag. Every listener callback is
 * posted to the handler.
 */
package com.allalix.fudao.v1.classroom

import android.os.Handler
import android.util.Base64
import android.util.Log
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.v1.RtApiUmengEvent
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.WhiteboardService
import com.allalix.fudao.v1.api.entity.SyncReq
import com.allalix.fudao.v1.api.entity.SyncResp
import com.allalix.fudao.v1.util.NetErrorHelper
import com.allalix.network.YxHttpResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt
import liveroom.Whiteboard

class BoardSyncHelper(
    private val service: WhiteboardService,
    private val sendWorker: ExecutorService,
    private val roomInfo: RoomInfo,
    private val listener: ClassSession.Listener,
    private val handler: Handler,
    private val roomCache: ClassCache,
    private val compositeDisposable: CompositeDisposable,
    private val processBoardOps: (Whiteboard.BoardOps) -> Unit) {

    /**
     * Written from the worker, the response path and stopSync, so volatile keeps reads current
     * across threads. It is cleared on completion, on error and on interrupt.
     */
    @Volatile
    var isSyncing = false
    // Set by stopSync to abort the ops loop
    private val stopped = AtomicBoolean(false)

    /**
     * Counts operations applied so far across all pages of one sync. Only a start with reset
     * zeroes it, so progress keeps counting when later pages continue without reset.
     */
    private val processedCounter = AtomicInteger(0)

    /**
     * Does nothing once the worker is shut down. stopped is cleared inside the task, so a stopSync
     * issued before the task runs is undone when the task starts.
     */
    fun startSync(opsId: Int, limit: Int, reset: Boolean) {
        if (sendWorker.isShutdown) {
            return
        }
        sendWorker.submit {
            isSyncing = true
            stopped.set(false)
            handler.post {
                listener.onClassStart()
            }
            YxFudao.getClientLogApi()?.logSyncStart(opsId)
            syncBoard(opsId, limit, reset)
        }
    }

    fun stopSync() {
        isSyncing = false
        // The stop flag is checked before each op in applySyncResponse, so the current op finishes
        // and the rest of the page is skipped.
        stopped.set(true)
        compositeDisposable.a()
        YxFudao.getClientLogApi()?.logSyncStop()
    }

    /**
     * reset zeroes the counter only for the first request; the follow-up requests from
     * handleResult pass false, so percentages span all pages.
     */
    private fun syncBoard(opsId: Int, limit: Int, reset: Boolean) {
        if (reset) {
            processedCounter.set(0)
        }
        if (YxFudao.isDebugMode) {
            Log.i("fudao-sdk", "SyncBoard syncBoard opsId == $opsId,limit == $limit ,reset == $reset ,thread == ${Thread.currentThread().name}")
        }
        val disposable = service.sync(SyncReq(opsId, limit, roomInfo.sessionId)).subscribe({ handleResult(it, limit) }, { handleError(it) })
        disposable.addTo(compositeDisposable)
    }

    /**
     * A non-zero code or a missing body ends the sync with onClassEnd. Otherwise the page is
     * applied, and when applySyncResponse returns true the next page is requested.
     */
    private fun handleResult(result: YxHttpResult<SyncResp>, limit: Int) {
        RtApiUmengEvent.trackEvent("rt_api_whiteboard_sync", result.code)
        val data = result.data
        if (result.code != 0 || data == null) {
            isSyncing = false
            handler.post { listener.onClassEnd() }
            YxFudao.getClientLogApi()?.logSyncError(NetErrorHelper.formatResult(result))
        } else {
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "SyncBoard SyncResponse : last == ${data.last},remainCount == ${data.remainCount},opsListSize == ${data.ops.size}, thread == ${Thread.currentThread().name}")
            }
            if (applySyncResponse(data)) {
                // The next page starts from the server last ops id read from the cache, not from
                // the ops just received. Nothing in this class writes that value, so it must
                // advance elsewhere for paging to move forward.
                syncBoard(roomCache.getServerLastOpsId(), limit = limit, reset = false)
            }
        }
    }

    private fun handleError(e: Throwable) {
        isSyncing = false
        handler.post { listener.onClassEnd() }
        YxFudao.getClientLogApi()?.logSyncError("-1000,$e")
    }

    /**
     * Returns true only when every op of the page was applied. Returns false when the sync is
     * complete, stopped or interrupted.
     */
    private fun applySyncResponse(resp: SyncResp): Boolean {
        val opsList = resp.ops
        val last = resp.last
        if (last && opsList.isEmpty()) {//同步结束
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "SyncBoard syncCompleted thread == ${Thread.currentThread().name}")
            }
            isSyncing = false
            handler.post { listener.onClassStop() }
            YxFudao.getClientLogApi()?.logSyncComplete()
            return false
        }
        // Estimated total for progress. For example, a page of 5 ops after 20 already processed,
        // with 75 remaining, gives 100, so finishing the page reports 25/100.
        val total = opsList.size + processedCounter.get() + resp.remainCount
        for (msg in opsList) {
            if (stopped.get()) {
                return false
            }
            processedCounter.incrementAndGet()
            val src = decodePacket(msg).body as ByteArray
            val syncBoardItem = Whiteboard.BoardOps.parseFrom(src)
            processBoardOps(syncBoardItem)

            // Pauses 10 ms between ops. An interrupt ends the sync, restores the thread's
            // interrupt flag and drops the rest of the page without posting onClassEnd.
            try {
                Thread.sleep(10)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                isSyncing = false
                Thread.currentThread().interrupt()
                return false
            }

            if (YxFudao.isDebugMode) {
                val progress = processedCounter.toString()
                val percentage = (processedCounter.toFloat() / total.toFloat() * 100).roundToInt()
                Log.i("fudao-sdk", "ClassTransportImpl work progress == $progress/$total, 百分比： $percentage%   thread == ${Thread.currentThread().name}")
            }
            // The counter is read again when the posted block runs, so the listener may see a
            // later count than this iteration's.
            handler.post {
                listener.onCodePair(processedCounter.get(), total)
            }
        }
        return true
    }

    // Header: two single bytes, a value at offset 2, the body length at offset 4; the body starts at offset 8
    private fun decodePacket(s: String): Packet {
        if (YxFudao.isDebugMode) {
            Log.i("fudao-sdk", "ClassSessionImpl string2Packet msg == $s")
        }
        val buffer = Base64.decode(s, Base64.NO_WRAP)
        if (YxFudao.isDebugMode) {
            Log.i("fudao-sdk", "ClassSessionImpl string2Packet buffer size  == ${buffer.size}")
        }
        // Rejects buffers shorter than the 8-byte header before any field is read.
        if (buffer.size < 8) {
            throw IllegalArgumentException("packet too short: ${buffer.size}")
        }
        val packet = Packet()
        packet.type = buffer[0]
        packet.flags = buffer[1]
        packet.sequence = NumberUtils.readShort(buffer, 2)
        packet.length = NumberUtils.readInt(buffer, 4)
        // The length must fit in the bytes after the header. A 20-byte buffer accepts 0 to 12, so
        // 13 or a negative value throws.
        if (packet.length < 0 || packet.length > buffer.size - 8) {
            throw IllegalArgumentException("invalid packet length: ${packet.length}, buffer size: ${buffer.size}")
        }
        val bytes = ByteArray(packet.length)
        System.arraycopy(buffer, 8, bytes, 0, bytes.size)
        packet.body = bytes
        return packet
    }
}
