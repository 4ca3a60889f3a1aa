/*
 * Retrofit endpoints for a user's presence: going online, user heartbeats, fetching an RTM token,
 * going offline and uploading network information. Every method sends RT-ClientInfo, whose default
 * is YxFudao.config.getClientInfo(), evaluated on each call.
 */
package com.allalix.fudao.v4.api

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.OnlineReq
import com.allalix.fudao.v4.api.entity.OnlineResp
import com.allalix.fudao.v4.api.entity.RtmTokenResp
import com.allalix.fudao.v4.api.entity.UserHeartBeatReq
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface UserStateService {

    /**
     * Only online and getRtmToken declare typed payloads. The rest return Any.
     */
    @POST("user/online")
    fun online(
            @Body req: OnlineReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<OnlineResp>>

    @POST("user/heartbeat")
    fun userHeartbeat(
            @Body req: UserHeartBeatReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<Any>>

    @GET("user/rtm-token")
    fun getRtmToken(@Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()): Flowable<YxHttpResult<RtmTokenResp>>

    @POST("user/offline")
    fun offline(@Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()): Flowable<YxHttpResult<Any>>

    @POST("user/upload-network")
    fun uploadNetwork(@Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()): Flowable<YxHttpResult<Any>>
}
