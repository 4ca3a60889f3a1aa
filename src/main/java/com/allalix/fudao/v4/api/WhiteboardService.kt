/*
 * Retrofit endpoints for the whiteboard: sync, front-cover and channel. Each posts its own request
 * entity with the RT-ClientInfo header, which defaults to the value from YxFudao.config.
 */
package com.allalix.fudao.v4.api

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.ChannelReq
import com.allalix.fudao.v4.api.entity.FrontCoverReq
import com.allalix.fudao.v4.api.entity.SyncReq
import com.allalix.fudao.v4.api.entity.SyncResp
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface WhiteboardService {
    /**
     * Only sync parses a typed response (SyncResp). frontCover and channel declare Any, so nothing
     * specific is read back from them.
     */
    @POST("whiteboard/sync")
    fun sync(
            @Body req: SyncReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<SyncResp>>

    @POST("whiteboard/front-cover")
    fun frontCover(
            @Body req: FrontCoverReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<Any>>

    @POST("whiteboard/channel")
    fun channel(
            @Body req: ChannelReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<Any>>
}
