/*
 * Replays a classroom whiteboard from the server one page at a time. start runs on sendWorker,
 * marks the sync as running and calls requestSync. Each successful service.sync response goes to
 * applySyncOps, which turns every Base64 op into a Packet, parses its body as Whiteboard.BoardOps
 * and passes it to processBoardOps. When more pages remain, requestSync runs again from
 * roomCache.serverLastOpsId. Failures clear isSyncing, stop clears the shared subscriptions and
 * the stopped flag, and every listener callback is posted through handler.
 */
package com.allalix.fudao.v4.classroom

import android.os.Handler
import android.util.Base64
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.WhiteboardService
import com.allalix.fudao.v4.api.entity.SyncReq
import com.allalix.fudao.v4.api.entity.SyncResp
import com.allalix.fudao.v4.util.NetErrorHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import liveroom.Whiteboard
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

class BoardSyncHelper(
        private val service: WhiteboardService,
        private val sendWorker: ExecutorService,
        private val roomInfo: RoomInfo,
        private val listener: ClassSession.Listener,
        private val handler: Handler,
        private val roomCache: ClassCache,
        private val compositeDisposable: CompositeDisposable,
        private val processBoardOps: (Whiteboard.BoardOps) -> Unit
) {

    @Volatile
    var isSyncing = false
    /**
     * Checked before each op in applySyncOps. start resets it, so an earlier stop does not cancel
     * a new run.
     */
    private var stopped = AtomicBoolean(false)
    /**
     * Counts ops applied across all pages of one run; only a reset request sets it back to zero.
     */
    private var processedCount = AtomicInteger(0)


    fun stop() {
        isSyncing = false
        stopped.set(true)
        // Disposes every subscription added to the shared compositeDisposable, so later sync
        // responses are dropped.
        compositeDisposable.clear()
        YxFudao.clientLogApi?.syncBoardStop()

    }

    private fun requestSync(opsId: Int, limit: Int, isReset: Boolean) {
        if (isReset) {
            processedCount.set(0)
        }
        if (YxFudao.isLoginEnabled) { val message = "SyncBoard syncBoard opsId == ${opsId},limit == $limit ,reset == $isReset ,thread == ${Thread.currentThread().name}" }
        service.sync(SyncReq(opsId, limit, roomInfo.sessionId))
                .subscribe({
                    RtApiUmengEvent.report("rt_api_whiteboard_sync", it.code)
                    // Only code 0 with data counts as success; any other result is handled as a
                    // disconnect.
                    if (it.code == 0 && it.data != null) {
                        if (YxFudao.isLoginEnabled) {
                            val message = "SyncBoard SyncResponse : last == ${it.data!!.last},remainCount == ${it.data!!.remainCount},opsListSize == ${it.data!!.ops.size}, thread == ${Thread.currentThread().name}"

                        }
                        if (applySyncOps(it.data!!)) {
                            //没有同步完成，就继续同步
                            requestSync(roomCache.serverLastOpsId, limit, false)
                        }
                    } else {
                        isSyncing = false
                        handler.post {
                            listener.onDisconnected()
                        }
                        YxFudao.clientLogApi?.syncBoardFail(NetErrorHelper.describeResult(it))

                    }

                }, {
                    isSyncing = false
                    handler.post {
                        listener.onDisconnected()
                    }
                    YxFudao.clientLogApi?.syncBoardFail("-1000," + it)

                }).addTo(compositeDisposable)
    }

    fun start(opsId: Int, limit: Int, isReset: Boolean) {
        // If the worker is already shut down, the request is dropped without calling any listener.
        if (sendWorker.isShutdown) {
            return
        }
        sendWorker.submit {
            //每次开始先重置为false
            isSyncing = true
            stopped.set(false)
            handler.post {
                listener.onStarted()
            }
            // 请求同步列表
            YxFudao.clientLogApi?.syncBoardStart(opsId)
            requestSync(opsId, limit, isReset)
        }
    }


    /**
     * Returns true only after it has applied every op in a page that is not the final empty one. A
     * page with last true that still holds ops also returns true, so one more request follows. It
     * returns false on completion, stop or interrupt.
     */
    private fun applySyncOps(resp: SyncResp): Boolean {
        val opsList = resp.ops
        val isLast = resp.last
        return if (isLast && opsList.isEmpty()) {
            if (YxFudao.isLoginEnabled) { val message = "SyncBoard syncCompleted thread == ${Thread.currentThread().name}" }
            isSyncing = false
            handler.post {
                listener.onMuted()
            }
            YxFudao.clientLogApi?.syncBoardCompleted()
            false
        } else {
            val listSize = opsList.size
            val serverPacketSize = resp.remainCount
            // Expected total for the progress bar. Example: 20 already processed, 10 in this page
            // and remainCount 30 give 60; the first op here then reports 21/60, about 35%.
            val total = processedCount.get() + listSize + serverPacketSize
            for (f in opsList) {
                if (stopped.get()) {
                    return false
                }
                processedCount.incrementAndGet()
                // decodePacket always stores a ByteArray body, so the cast holds for any packet
                // that decodes.
                val body = f.decodePacket().body as ByteArray
                val boardOps = Whiteboard.BoardOps.parseFrom(body)
                processBoardOps.invoke(boardOps)
                try {
                    // Pauses 10 ms between ops; an interrupt clears isSyncing, keeps the
                    // thread's interrupt status and ends the sync.
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    isSyncing = false
                    Thread.currentThread().interrupt()
                    return false
                }

                if (YxFudao.isLoginEnabled) {
                    val process = processedCount.toString()
                    val progress = (processedCount.toFloat() / total * 100).roundToInt()
                    val message = "ClassTransportImpl work progress == $process/$total, 百分比： $progress%   thread == ${Thread.currentThread().name}"
                }
                handler.post {
                    listener.onRangeChanged(processedCount.get(), total)
                }
            }
            return true
        }
    }

    /**
     * Layout: byte 0 is service, byte 1 is group, bytes 2–3 are type, bytes 4–7 are body length
     * and the body follows. A bad header or length throws IllegalArgumentException.
     */
    private fun String.decodePacket(): Packet {
        if (YxFudao.isLoginEnabled) { val message = "ClassSessionImpl string2Packet msg == $this" }
        val buffer = Base64.decode(this, Base64.NO_WRAP)
        if (YxFudao.isLoginEnabled) { val message = "ClassSessionImpl string2Packet buffer size  == ${buffer.size}" }
        require(buffer.size >= PACKET_HEADER_SIZE) { "packet too short: ${buffer.size}" }
        val packet = Packet()
        packet.service = buffer[0].toInt()
        packet.group = buffer[1].toInt()
        packet.type = NumberUtils.readShort(buffer, 2)
        val bodyLength = NumberUtils.readInt(buffer, 4)
        // Example: a 20-byte buffer allows lengths 0–12; length 12 copies bytes 8–19, and length
        // 13 fails.
        require(bodyLength >= 0 && bodyLength <= buffer.size - PACKET_HEADER_SIZE) {
            "invalid packet body length: $bodyLength, buffer size: ${buffer.size}"
        }
        packet.bodyLength = bodyLength
        val packetBody = ByteArray(packet.bodyLength)
        System.arraycopy(buffer, PACKET_HEADER_SIZE, packetBody, 0, packetBody.size)
        packet.body = packetBody

        return packet
    }

    private companion object {
        const val PACKET_HEADER_SIZE = 8
    }
}
