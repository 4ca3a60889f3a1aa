/*
 * Declares three whiteboard calls, each posting a request object with the config RT-ClientInfo
 * header: channel, front-cover refresh and sync.
 */
package com.allalix.fudao.v3.api

import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.ChannelReq
import com.allalix.fudao.v3.api.entity.FrontCoverReq
import com.allalix.fudao.v3.api.entity.SyncReq
import com.allalix.fudao.v3.api.entity.SyncResp
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 白板相关
 * - 刷新启动帧
 * - 白板同步
 * - 白板通道
 */
interface WhiteboardService {

    @POST("whiteboard/channel")
    fun channel(@Body req: ChannelReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>

    @POST("whiteboard/front-cover")
    fun frontCover(@Body req: FrontCoverReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>

    /**
     * Only sync returns a typed SyncResp payload. channel and frontCover yield YxHttpResult<Any>,
     * so their callers get no typed data back.
     */
    @POST("whiteboard/sync")
    fun sync(@Body req: SyncReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<SyncResp>>
}
