/*
 * Replays whiteboard history that WhiteboardService returns one page at a time. startSync moves
 * the work onto sendWorker. requestSync fetches a page, and processOps decodes each Base64 entry
 * with decodePacket, parses its body as BoardOps and passes it to processBoardOps. requestSync
 * then runs again until a page comes back marked last and empty. Start, progress, failure and
 * completion reach the listener only through handler posts, and release can stop the loop from
 * another thread.
 */
package com.allalix.fudao.v4.newui

import android.os.Handler
import android.util.Base64
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.WhiteboardService
import com.allalix.fudao.v4.api.entity.SyncReq
import com.allalix.fudao.v4.api.entity.SyncResp
import com.allalix.fudao.v4.classroom.ClassCache
import com.allalix.fudao.v4.classroom.RoomInfo
import com.allalix.fudao.v4.util.NetErrorHelper
import com.allalix.fudao.v4.util.logMessage
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import liveroom.Whiteboard
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

class NewUIBoardSyncHelper(
        private val service: WhiteboardService,
        private val sendWorker: ExecutorService,
        private val roomInfo: RoomInfo,
        private val listener: NewUIClassSession.Listener,
        private val handler: Handler,
        private val roomCache: ClassCache,
        private val compositeDisposable: CompositeDisposable,
        private val processBoardOps: (Whiteboard.BoardOps) -> Unit
) {

    /**
     * Volatile because the submitted task and the response consumers write it and callers may read
     * it. It stays true from startSync's task until completion, failure, interrupt or release.
     */
    @Volatile
    var isSyncing = false
    /**
     * processOps checks it before each op. release sets it, and each startSync task clears it
     * again.
     */
    private var stopped = AtomicBoolean(false)
    /**
     * Counts ops applied since the last reset and is kept across pages, so progress covers the
     * whole replay.
     */
    private var processedCount = AtomicInteger(0)


    fun release() {
        isSyncing = false
        stopped.set(true)
        // Clears the whole container passed in, so a reply still in flight no longer reaches its
        // consumers.
        compositeDisposable.clear()
        YxFudao.clientLogApi?.syncBoardStop()
    }

    fun startSync(opsId: Int, limit: Int, reset: Boolean) {
        if (sendWorker.isShutdown) {
            return
        }
        sendWorker.submit(Runnable {
            isSyncing = true

            stopped.set(false)
            handler.post {
                listener.onStop()
            }
            YxFudao.clientLogApi?.syncBoardStart(opsId)
            requestSync(opsId, limit, reset)

        })
    }

    private fun requestSync(opsId: Int, limit: Int, reset: Boolean) {
        // Only a startSync with reset true zeroes the count. Follow-up pages pass false.
        if (reset) {
            processedCount.set(0)
        }
        logMessage {
            "SyncBoard syncBoard opsId == $opsId,limit == $limit ,reset == $reset ,thread == " + Thread.currentThread().name
        }
        // The code is reported for every reply, success or not. A non-zero code or missing data
        // ends the sync and posts onJoin, and the error consumer does the same and logs -1000.
        val disposable = service.sync(SyncReq(opsId, limit, roomInfo.sessionId))
                .subscribe(Consumer { result ->
                    RtApiUmengEvent.report("rt_api_whiteboard_sync", result.code)

                    if (result.code == 0 && result.data != null) {
                        logMessage {
                            "SyncBoard SyncResponse : last == ${result.data!!.last},remainCount == ${result.data!!.remainCount},opsListSize == ${result.data!!.ops.size}, thread == ${Thread.currentThread().name}"
                        }
                        // The next page starts from roomCache.serverLastOpsId as read at this
                        // moment, not from the opsId passed in.
                        if (processOps(result.data!!)) {
                            //数据处理完，但是没结束，继续拉取
                            requestSync(roomCache.serverLastOpsId, limit, false)
                        }
                    } else {
                        isSyncing = false
                        handler.post { listener.onJoin() }
                        YxFudao.clientLogApi?.syncBoardFail(NetErrorHelper.describeResult(result))
                    }
                }, Consumer { e ->
                    isSyncing = false
                    handler.post {
                        listener.onJoin()
                    }
                    YxFudao.clientLogApi?.syncBoardFail("-1000,$e")
                })
        disposable.addTo(compositeDisposable)

    }

    private fun processOps(resp: SyncResp): Boolean {
        val opsList = resp.ops
        val isLast = resp.last
        // Only a last page with no ops ends the replay. A last page that still holds ops returns
        // true and triggers one more request.
        if (isLast && opsList.isEmpty()) {
            //数据处理完，结束
            logMessage {
                "SyncBoard syncCompleted thread == ${Thread.currentThread().name}"
            }
            isSyncing = false
            handler.post {
                listener.onLeave()
            }
            YxFudao.clientLogApi?.syncBoardCompleted()
            return false
        }

        val opsListSize = opsList.size
        val remainCount = resp.remainCount
        // Example: 100 already processed, a page of 50 and remainCount 200 give allCount 350.
        // After this page's first op, progress is 101/350, about 29%.
        val allCount = processedCount.get() + opsListSize + remainCount

        opsList.forEach {
            // Stopping mid-page returns false, so no further page is fetched. Ops already applied
            // stay applied.
            if (stopped.get()) {
                return false
            }
            processedCount.incrementAndGet()
            val packet = decodePacket(it)
            // decodePacket always stores a ByteArray body, so this cast holds.
            val body = packet.body as ByteArray
            val syncBoardItem = Whiteboard.BoardOps.parseFrom(body)
            processBoardOps(syncBoardItem)
            try {
                // 10 ms per op, so 500 ops take at least 5 seconds; an interrupt clears isSyncing,
                // keeps the thread's interrupt status and ends the replay.
                Thread.sleep(10L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                isSyncing = false
                Thread.currentThread().interrupt()
                return false
            }
            logMessage {
                val fraction = (processedCount.toFloat() / allCount) * 100
                "ClassTransportImpl work progress == ${processedCount.toString()}/$allCount, 百分比： ${fraction.roundToInt()}%   thread == ${Thread.currentThread().name}"
            }
            handler.post {
                // processedCount is read when the posted block runs, so it can be ahead of the
                // count at posting time.
                listener.onRange(processedCount.get(), allCount)
            }
        }
        return true
    }

    /**
     * Layout: byte 0 is service, byte 1 is group, bytes 2-3 are type and bytes 4-7 are body
     * length, followed by the body.
     */
    private fun decodePacket(string: String): Packet {
        logMessage {
            "ClassSessionImpl string2Packet msg == $string"
        }
        val buffer = Base64.decode(string, Base64.NO_WRAP)
        logMessage {
            "ClassSessionImpl string2Packet buffer size  == ${buffer.size}"
        }
        require(buffer.size >= 8) { "packet header too short: ${buffer.size}" }
        val packet = Packet()
        // Byte.toInt keeps the sign, so a byte of 0xFF becomes -1.
        packet.service = buffer[0].toInt()
        packet.group = buffer[1].toInt()
        packet.type = NumberUtils.readShort(buffer, 2)
        packet.bodyLength = NumberUtils.readInt(buffer, 4)
        // Example: a 20-byte buffer allows lengths 0 to 12. A length of 13, or a negative one,
        // throws IllegalArgumentException. Bytes past the body are ignored.
        require(packet.bodyLength in 0..(buffer.size - 8)) {
            "packet body length ${packet.bodyLength} out of range, buffer size ${buffer.size}"
        }
        val bodyBuffer = ByteArray(packet.bodyLength)
        System.arraycopy(buffer, 8, bodyBuffer, 0, bodyBuffer.size)
        packet.body = bodyBuffer
        return packet
    }
}
