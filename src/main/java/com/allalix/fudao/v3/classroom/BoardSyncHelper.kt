/*
 * Replays whiteboard operations fetched from the server in pages. startSync submits a job to
 * sendWorker that marks syncing and posts onPaused; fetchBoard then requests a page, and each
 * successful page is decoded op by op (base64 to packet to BoardOps) and passed to
 * processBoardOps, with progress posted through handler. The next page is requested from
 * roomCache.serverLastOpsId until the server returns last with no ops. A failed request clears
 * syncing and posts onMuted, and stop() sets the stopped flag, which ends replay between ops.
 */
package com.allalix.fudao.v3.classroom

import android.os.Handler
import android.util.Base64
import com.google.protobuf.InvalidProtocolBufferException
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.v3.RtApiUmengEvent
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.WhiteboardService
import com.allalix.fudao.v3.api.entity.SyncReq
import com.allalix.fudao.v3.api.entity.SyncResp
import com.allalix.fudao.v3.util.NetErrorHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import liveroom.Whiteboard
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

class BoardSyncHelper(private val service: WhiteboardService, private val sendWorker: ExecutorService, private val roomInfo: RoomInfo, private val listener: ClassSession.Listener, private val handler: Handler, private val roomCache: ClassCache, private val compositeDisposable: CompositeDisposable, private val processBoardOps: (Whiteboard.BoardOps) -> Unit) {


    @Volatile
    private var syncing = false
    /**
     * Checked before each op in applySyncResp, so stop() can end a replay partway through a page;
     * each startSync sets it back to false.
     */
    private var stopped = AtomicBoolean(false)


    /**
     * Counts ops applied across all pages of one sync, so progress totals span pages; only a
     * fetchBoard call with reset true sets it back to zero.
     */
    private var processedCount = AtomicInteger(0)


    fun stop() {
        syncing = false
        stopped.set(true)
        // Disposes pending sync subscriptions, so no later page is requested through them.
        compositeDisposable.clear()
        YxFudao.clientLogApi?.logClassEnterC0()
    }

    fun isSyncing() = syncing

    fun setSyncing(syncing: Boolean) {
        this.syncing = syncing
    }

    /**
     * 开始同步画板
     */
    fun startSync(opsId: Int, limit: Int, reset: Boolean) {
        //执行每次同步；
        if (sendWorker.isShutdown) return
        // startSync returns at once and the sync runs on sendWorker; a worker that has been shut
        // down skips the sync entirely.
        sendWorker.submit {
            setSyncing(true)
            stopped.set(false)
            handler.post {
                listener.onPaused()
            }
            YxFudao.clientLogApi?.logClassWCode(opsId)
            fetchBoard(opsId, limit, reset)
        }
    }


    private fun fetchBoard(opsId: Int, limit: Int, reset: Boolean) {
        if (reset) {
            processedCount.set(0)
        }
        if (YxFudao.debugEnabled) {
            val message = "SyncBoard syncBoard opsId == $opsId,limit == $limit ,reset == $reset ,thread == ${Thread.currentThread().name}"
        }
        service.sync(SyncReq(opsId, limit, roomInfo.getSessionId()))
                .subscribe(Consumer { result ->
                    RtApiUmengEvent.report("rt_api_whiteboard_sync", result.code)
                    //1.网络错误处理：只要网络请求的结果不成功，那么不在重试
                    if (result.code == 0 && result.data != null) {
                        if (YxFudao.debugEnabled) {
                            val message = "SyncBoard SyncResponse : last == ${result.data!!.last},remainCount == ${result.data!!.remainCount},opsListSize == ${result.data!!.ops.size}, thread == ${Thread.currentThread().name}"
                        }
                        //2.业务错误处理
                        if (applySyncResp(result.data!!)) {
                            // The next page starts from the cached server ops id, not from this
                            // response, and passes reset false so processedCount keeps adding up.
                            fetchBoard(roomCache.serverLastOpsId, limit, false)
                        }
                    } else {
                        // Any non-zero code or null data ends the sync here with no retry.
                        setSyncing(false)
                        handler.post {
                            listener.onMuted()
                        }
                        YxFudao.clientLogApi?.logRtcCallText(NetErrorHelper.describeResult(result))
                    }
                }, Consumer { e ->
                    setSyncing(false)
                    handler.post {
                        listener.onMuted()
                    }
                    YxFudao.clientLogApi?.logRtcCallText("${-1000},${e}")
                }).addTo(compositeDisposable)
    }

    @Throws(InvalidProtocolBufferException::class)
    private fun applySyncResp(resp: SyncResp): Boolean {
        //同步完成
        return if (resp.last && resp.ops.isEmpty()) {
            if (YxFudao.debugEnabled) {
                val message = "SyncBoard syncCompleted thread == ${Thread.currentThread().name}"
            }
            syncing = false
            handler.post {
                listener.onSyncCompleted()
            }
            YxFudao.clientLogApi?.logClassEnterV()
            false
        } else {
            //同步中..
            val count = resp.ops.size + processedCount.get() + resp.remainCount
            resp.ops.forEach { opt ->
                if (stopped.get()) {
                    return false
                }
                processedCount.incrementAndGet()
                val packet = string2Packet(opt)
                val syncBoardItem = Whiteboard.BoardOps.parseFrom(packet.body as ByteArray)
                processBoardOps(syncBoardItem)
                try {
                    // A 10 ms pause per op, so a page of 20 ops takes at least 200 ms; on
                    // interrupt the flag is restored and replay stops.
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    syncing = false
                    Thread.currentThread().interrupt()
                    return false
                }
                if (YxFudao.debugEnabled) {
                    val message = "ClassTransportImpl work progress == $processedCount/$count, 百分比： ${(processedCount.toFloat() / count * 100).roundToInt()}%   thread == ${Thread.currentThread().name}"
                }
                handler.post {
                    // Reads processedCount when the posted task runs, which may already be past
                    // this op.
                    listener.onRangeChanged(processedCount.get(), count)
                }
            }
            true
        }
    }

    /**
     * Byte 0 is the service, byte 1 the group, bytes 2–3 the type, bytes 4–7 the body length, and
     * the body starts at offset 8; a length longer than the remaining bytes makes arraycopy throw.
     */
    private fun string2Packet(base64EncodedString: String): Packet {
        if (YxFudao.debugEnabled) {
            val message = "ClassSessionImpl string2Packet msg == $base64EncodedString"
        }
        val buffer = Base64.decode(base64EncodedString, Base64.NO_WRAP)
        if (YxFudao.debugEnabled) {
            val message = "ClassSessionImpl string2Packet buffer size  == ${buffer.size}"
        }
        val packet = Packet()
        packet.service = buffer[0].toInt()
        packet.group = buffer[1].toInt()
        packet.type = NumberUtils.readShort(buffer, 2)
        packet.bodyLength = NumberUtils.readInt(buffer, 4)
        val body = ByteArray(packet.bodyLength)
        System.arraycopy(buffer, 8, body, 0, body.size)
        packet.body = body
        return packet
    }

}
